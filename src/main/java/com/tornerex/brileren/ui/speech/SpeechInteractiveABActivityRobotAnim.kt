package com.tornerex.brileren.ui.speech

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.brileren.social.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs on the main thread because it touches views and starts Glide loads. Types 3 and 4 hold
 * their animation about 3.9 s, then return to the idle animation; other types do nothing.
 */
internal suspend fun SpeechInteractiveABActivity.showRobotAnimOnMain(type: Int) {
    withContext(Dispatchers.Main) {
        when (type) {
            1 -> loadRobotAnim(R.mipmap.ic_speech_anim)
            2 -> loadRobotAnim(R.mipmap.ic_speech_recording_anim)
            3 -> {
                loadRobotAnim(R.mipmap.ic_speech_success_anim)
                delay(3900)
                showRobotAnim(1)
            }

            4 -> {
                mViewBiding.l.setText(R.string.say_again)
                loadRobotAnim(R.mipmap.ic_speech_failed_anim)
                delay(3900)
                showRobotAnim(1)
            }
        }
    }
}

private fun SpeechInteractiveABActivity.loadRobotAnim(anim: Int) {
    Glide.with(this)
        .load(anim)
        .optionalTransform(circleCrop)
        .optionalTransform(WebpDrawable::class.java, webpDrawableTransformation)
        .placeholder(R.mipmap.ic_speech_robot_normal)
        .into(mViewBiding.j)
}
