/*
 * Calls HomeViewModel.checkStatus whenever the observed lifecycle resumes, so the status is
 * rechecked each time it comes back to ON_RESUME. Other events and the onAny pass are ignored.
 */
package id.co.melmeria.connect.ui.home;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HomeViewModel_LifecycleAdapter implements GeneratedAdapter
{
    final HomeViewModel mReceiver;
    
    HomeViewModel_LifecycleAdapter(final HomeViewModel mReceiver) {
        this.mReceiver = mReceiver;
    }
    
    @Override
    public void callMethods(final LifecycleOwner lifecycleOwner, final Lifecycle.Event event, final boolean onAny, final MethodCallsLogger methodCallsLogger) {
        final boolean hasLogger = methodCallsLogger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // A null logger means no bookkeeping, so the call goes straight through; otherwise the
            // logger decides.
            if (!hasLogger || methodCallsLogger.approveCall("checkStatus", 1)) {
                this.mReceiver.checkStatus();
            }
        }
    }
}
