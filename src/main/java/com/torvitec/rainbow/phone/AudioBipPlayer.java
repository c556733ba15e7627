/*
 * Plays a short notification sound, routed as voice-communication audio, when the ringer is in
 * normal mode, and vibrates twice otherwise; the class offers only this static method.
 */
package com.torvitec.rainbow.phone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Class to play the bip sound.
 */
public final class AudioBipPlayer {

    /**
     * Throws so that the class cannot be instantiated, even through reflection.
     */
    private AudioBipPlayer() {
        // Constructor not implemented
        throw new UnsupportedOperationException("AudioBipPlayer");
    }

    /**
     * Vibration timings in milliseconds: wait 0, vibrate 200, pause 250, vibrate 200, giving two
     * short pulses.
     */
    private static final long[] PATTERN = {0L, 200L, 250L, 200L};

    /**
     * PlayS the bip sound.
     *
     * @param context The context
     */
    public static void playAudioBip(Context context) {
        final AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Play sound only if it is in normal mode
        if (mgr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            Uri notificationClickedSound =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notificationClickedSound);
            if (r != null) {
                r.setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                .build()
                );
                r.play();
            }
        } else {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once; this branch runs for both silent and
            // vibrate ringer modes.
            vibrator.vibrate(PATTERN, -1);
        }
    }
}
