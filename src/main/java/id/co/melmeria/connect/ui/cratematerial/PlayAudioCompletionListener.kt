/*
 * Completion listener that clears the completion listener on the player given at construction, not
 * on the callback's p0 argument.
 */
package id.co.melmeria.connect.ui.cratematerial

import android.media.MediaPlayer

internal class PlayAudioCompletionListener(
    private val mediaPlayer: MediaPlayer
) : MediaPlayer.OnCompletionListener {

    // Detaches itself once playback has finished
    override fun onCompletion(p0: MediaPlayer?) {
        mediaPlayer.setOnCompletionListener(null)
    }

}
