/*
 * Declares three distinct integer codes named for gallery and camera actions.
 */
package id.co.melmeria.user.commons

//Open Camera
const val ACTION_OPEN_GALLERY = 103
const val ACTION_OPEN_CAMERA = 102
const val ACTION_OPEN_CAMERA_IN_APP = 104
