/*
 * Subclasses the AndroidX FileProvider unchanged under this package.
 */
package id.co.melmeria.connect.utils

class FileProvider : androidx.core.content.FileProvider()
