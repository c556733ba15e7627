/*
 * Runs ActivasiSerialViewModel.checkStatus each time the observed lifecycle reaches ON_RESUME.
 * Every other event does nothing, and so does the catch-all pass flagged by onAny.
 */
package id.co.melmeria.connect.ui.activasi;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ActivasiSerialViewModel_LifecycleAdapter implements GeneratedAdapter
{
    final ActivasiSerialViewModel mReceiver;
    
    ActivasiSerialViewModel_LifecycleAdapter(final ActivasiSerialViewModel mReceiver) {
        this.mReceiver = mReceiver;
    }
    
    @Override
    public void callMethods(final LifecycleOwner lifecycleOwner, final Lifecycle.Event event, final boolean onAny, final MethodCallsLogger methodCallsLogger) {
        final boolean hasLogger = methodCallsLogger != null;
        // The any-event pass has no handler here, so it exits before the event is checked.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // Without a logger the call always happens. With a logger, checkStatus runs only if
            // the logger approves it, which lets the logger block a duplicate call.
            if (!hasLogger || methodCallsLogger.approveCall("checkStatus", 1)) {
                this.mReceiver.checkStatus();
            }
        }
    }
}
