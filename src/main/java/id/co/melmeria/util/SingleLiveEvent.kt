/*
 * A LiveData that hands each value it is set to at most one delivery.
 */
package id.co.melmeria.util

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-off events (navigation, dialogs): each value set is delivered once, to one
 * observer, and not again after a configuration change.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Set on every setValue and cleared by the first observer that receives the value.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // compareAndSet lets only one wrapped observer consume a value. Other observers find
        // pending false and are skipped, and so is a re-observe after rotation that replays the
        // last value.
        super.observe(owner, Observer { if (pending.compareAndSet(true, false)) observer.onChanged(it) })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Fires the event without data; may be called from any thread. */
    fun call() {
        // setValue needs the main thread. postValue hands off to it and later passes through
        // setValue, which marks the event pending.
        if (Looper.myLooper() == Looper.getMainLooper()) value = null else postValue(null)
    }
}
