/*
 * Plays one video from the url extra and ties the player to the activity lifecycle: it resumes in
 * onResume, pauses in onPause and is released in onDestroy. The player gets the first chance to
 * handle back presses, and a missing url leaves the player unloaded.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.annotation.SuppressLint
import android.os.Bundle
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityPreviewVideoBinding
import com.tornerex.brileren.widgets.ScreenRotateController

/**
 * 视频预览播放
 */
class PreviewVideoActivity : BaseActivity<ActivityPreviewVideoBinding>() {


    override fun onBackPressed() {
        // Back closes the activity only when the player does not consume the press itself.
        if (!mViewBiding.player.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player once the activity is being destroyed; it must not be started again
        // after this.
        mViewBiding.player.release()
    }

    override fun onResume() {
        super.onResume()
        mViewBiding.player.resume()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun getViewBiding(): ActivityPreviewVideoBinding {
        return ActivityPreviewVideoBinding.inflate(layoutInflater, null, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
    }

    override fun initData() {
        intent.getStringExtra("url")?.let {
            loadVideo(it)
            // Playback starts right after the URL and controller are set, so the video begins as
            // soon as the screen opens.
            play()
        }
    }

    /**
     * 加载视频
     */
    @SuppressLint("InflateParams")
    private fun loadVideo(videoUrl: String) {
        // 初始化 VideoView
        mViewBiding.player.setUrl(videoUrl)
        // 创建控制器
        val controller = ScreenRotateController(this)
        // 添加默认控制器
        controller.addDefaultControlComponent("")
        // 设置控制器
        mViewBiding.player.setVideoController(controller)
    }

    /**
     * 播放视频
     */
    private fun play() {
        mViewBiding.player.start()
    }

    /**
     * 暂停视频
     */
    private fun pause() {
        mViewBiding.player.pause()
    }

    private fun seekTo(position: Long) {
    }
}
