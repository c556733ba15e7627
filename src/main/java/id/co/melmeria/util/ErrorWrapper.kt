/*
 * Holds an error as raw text or as a string resource id, and turns it into display text once a
 * Context is available. The companion invoke overloads act as constructors: a String picks
 * DefaultError, a plain Int picks ResourceError, and nullable or named arguments pick
 * ErrorStateError. Callers check isNoError and then call withContext, which returns null when
 * there is nothing to show.
 */
package id.co.melmeria.util

import android.content.Context

import androidx.annotation.StringRes

sealed class ErrorWrapper {
    abstract fun isNoError(): Boolean
    abstract fun withContext(context: Context): String?

    companion object {
        operator fun invoke(errorMessage: String): ErrorWrapper =
                DefaultError(errorMessage)

        operator fun invoke(resourceId: Int): ErrorWrapper =
                ResourceError(resourceId)

        operator fun invoke(resourceId: Int? = null, errorMessage: String? = null): ErrorWrapper =
                ErrorStateError(resourceId, errorMessage)
    }

    private data class DefaultError(val errorMessage: String?) : ErrorWrapper() {
        override fun isNoError(): Boolean = errorMessage.isNullOrBlank()

        override fun withContext(context: Context): String? {
            return if (!errorMessage.isNullOrBlank()) errorMessage else null
        }
    }

    private data class ResourceError(@StringRes val resourceId: Int?) : ErrorWrapper() {
        override fun isNoError(): Boolean = resourceId == null || resourceId <= 0

        override fun withContext(context: Context): String? {
            return if (resourceId != null && resourceId > 0) context.getString(resourceId) else null
        }
    }

    private data class ErrorStateError(
            @StringRes val resourceId: Int? = null,
            val errorMessage: String? = null
    ) : ErrorWrapper() {
        /**
         * Here only null or zero counts as no resource. When both fields are set, the text wins
         * over the resource; for example, a resource id together with "Timeout" yields "Timeout".
         */
        override fun isNoError(): Boolean = (resourceId == null || resourceId == 0) && errorMessage.isNullOrBlank()

        override fun withContext(context: Context): String? {
            return if (!isNoError()) {
                when {
                    !errorMessage.isNullOrBlank() -> errorMessage
                    resourceId != null && resourceId > 0 -> context.getString(resourceId)
                    else -> null
                }
            } else null
        }
    }
}
