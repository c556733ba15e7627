/*
 * Tracks whether the screen is on. The constructor seeds the flag from PowerManager's interactive
 * state, then registers this receiver for the screen-on and screen-off broadcasts so each later
 * change overwrites it.
 */
package com.torvitec.infra.platformservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Keeps whether the screen is on, from the system's screen on/off broadcasts.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Volatile because onReceive writes it on the broadcast thread while isScreenOn may read it on
     * others.
     */
    private volatile boolean m_screenOn;

    public ScreenStateReceiver(Context context) {
        m_screenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than screen-on sets false, and given the filter that means screen-off.
        m_screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }

    public boolean isScreenOn() {
        return m_screenOn;
    }
}
