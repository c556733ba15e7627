/*
 * Swaps in the video layout and answers with video; everything else comes from WebRTCActivity.
 */
package id.co.melmeria.connect.ui.activity

import id.co.melmeria.connect.R

/**
 * The screen of the current video call: the audio call's screen, answering with video.
 */
class WebRTCVideoActivity : WebRTCActivity() {
    override val layoutId = R.layout.activity_webrtc_video
    override val withVideo = true
}
