/*
 * Fixtures for the band tests: a logged-in UserRepository, a start that clears Hawk and binds it
 * in Koin, looper helpers, and pair. pair calls startBand itself, scans, lets the band advertise,
 * connects to the single device found and runs the connection with its sync. Tests therefore
 * configure the StandInBand first, for example its records, and then call pair.
 */
package id.co.melmeria.user.iot

import android.os.Looper
import com.orhanobut.hawk.Hawk
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.model.Balance
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.Result
import java.time.Duration
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import id.co.melmeria.user.iot.smart.band.PairingActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import standin.band.StandInBand

/** A logged-in member: the profile check before a scan succeeds. */
object LoggedIn : UserRepository {
    /**
     * Apart from refreshProfile, getBalance and createPin always fail with Result.Exception(null),
     * and updateUser returns its argument without keeping it.
     */
    override suspend fun refreshProfile(): Result<User> = Result.Ok(User("081234567890", "Sari"))
    override fun clearUser() {}
    override fun setLocation(latitude: Double, longitude: Double) {}
    override val latitude = 0.0
    override val longitude = 0.0
    override val userData = User("081234567890", "Sari")
    override val headers = emptyMap<String, String>()
    override var imei = ""
    override fun updateUser(user: User) = user
    override fun getFavorite(category: String) = emptyList<String>()
    override fun addToFavorite(category: String, value: String) {}
    override suspend fun getBalance(): Result<Balance> = Result.Exception(null)
    override suspend fun getFcm() = ""
    override suspend fun createPin(mobilePhoneNumber: String, pin: String): Result<User> = Result.Exception(null)
}

/** The app as MainApp starts it, with a logged-in member and the stand-in band. */
fun startBand(band: StandInBand): StandInBand {
    // Clears Hawk storage, so band settings from earlier tests do not carry over.
    Hawk.deleteAll()
    // override = true replaces the UserRepository binding already loaded, so everything that
    // resolves it gets LoggedIn.
    loadKoinModules(module(override = true) { single<UserRepository> { LoggedIn } })
    return band.install()
}

/** Runs the main looper for [seconds] of band traffic. */
fun runFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Waits for background posts (the scan list is merged off the main thread). */
fun settle() {
    // Twenty rounds of 25 ms, about half a second, each followed by an idle pass that runs what
    // background threads have posted.
    repeat(20) {
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

fun bandRepository(): BandRepository = GlobalContext.get().get()

/** Scans as a logged-in member, pairs [band] and lets the connection sequence (with its sync) run. */
fun pair(band: StandInBand): PairingActivity {
    startBand(band)
    val pairing = Robolectric.buildActivity(PairingActivity::class.java).setup().get()
    pairing.pairingvm.scan()
    // The scan runs for a second before advertise, so the advertisement arrives while scanning.
    runFor(1)
    band.advertise()
    settle()
    val found = pairing.pairingvm.listDevice.value.orEmpty()
    // Exactly the band's address must be found, which single below depends on.
    assertEquals(listOf(band.address), found.map { it.address })
    pairing.pairingvm.connect(found.single())
    // Ten seconds of looper time for the connection sequence and its sync.
    runFor(10)
    return pairing
}
