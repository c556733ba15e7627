/*
 * Shared setup for the auth tests. testUser adds a user to the backend state and writes the
 * matching User into the app's UserRepository. waitUntil pumps Robolectric's main looper until a
 * condition holds or a deadline passes. Tests call testUser first, then act, then waitUntil.
 */
package id.co.melmeria.user.auth

import android.os.Looper
import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.StubUser
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The PIN of the user the tests add to the stand-in backend. */
const val PIN = "246810"

/** A user the stand-in knows, stored in the app as after the number check (and, with [session], logged in). */
fun testUser(session: Boolean, otp: Boolean = false): StubUser {
    val state = Backend.start().state
    val stub = state.addUser("081355550001", "Dewi Lestari", "dewi@contoh.id", PIN).apply { otpRequired = otp }
    // The stored User gets a token only when session is true, so session = false leaves the app
    // needing a login.
    GlobalContext.get().get<UserRepository>().updateUser(
        User(stub.phone, fullName = stub.fullName, userId = stub.userId, userType = "USER_REG",
            token = if (session) state.newSession(stub) else null)
    )
    return stub
}

/** Runs the main looper until [done] holds: the view models call the backend on IO and answer on Main. */
fun waitUntil(millis: Long = 5000, done: () -> Boolean) {
    // Wall-clock deadline; on timeout the loop just ends without failing, so callers assert
    // afterwards.
    val end = System.currentTimeMillis() + millis
    do {
        // what the screen queued runs first; the view models' delays run on the main looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The short sleep lets IO threads post their answers before the next idle pass.
        Thread.sleep(20)
    } while (!done() && System.currentTimeMillis() < end)
}
