/*
 * A singleton Glide request listener that logs every load failure and every successful load at
 * debug level under the "Glide" tag.
 */
package id.co.melmeria.util

import android.graphics.drawable.Drawable
import android.util.Log

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import org.jetbrains.anko.AnkoLogger

object GlideLogger : RequestListener<Drawable> {
    private val logger = AnkoLogger("Glide")

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        val loggerTag = logger.loggerTag
        // isLoggable gates the message, so nothing is written unless debug logging is enabled for
        // this tag.
        if (Log.isLoggable(loggerTag, Log.DEBUG)) {
            Log.d(loggerTag, "onException(%$e, $model, $target, $isFirstResource)")
        }
        // Returning false leaves the event unhandled, so Glide still passes it on to the target as
        // usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val loggerTag = logger.loggerTag
        if (Log.isLoggable(loggerTag, Log.DEBUG)) {
            Log.d(
                loggerTag,
                "onResourceReady($resource, $model, $target, $dataSource, $isFirstResource)"
            )
        }
        // As in onLoadFailed, false lets Glide set the loaded drawable on the target normally.
        return false
    }

}
