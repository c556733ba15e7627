/*
 * Subclasses androidx FileProvider with no added behavior, so all provider logic is inherited.
 */
package id.co.melmeria.user.iot

import androidx.core.content.FileProvider

class ImageFileProvider : FileProvider()
