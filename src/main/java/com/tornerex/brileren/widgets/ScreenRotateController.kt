/*
 * Video controller that builds a default set of player overlays and drives a loading spinner from
 * play-state changes. initView looks up the spinner in the controller's layout, and
 * onPlayStateChanged then shows or hides it. It uses isBuffering so that a buffering spell keeps
 * the spinner up until the player reports it has buffered. Back presses and the return to the
 * normal, non-fullscreen player state are also handled here.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.brileren.social.R
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.controller.GestureVideoController
import xyz.doikki.videoplayer.player.VideoView

class ScreenRotateController: GestureVideoController {
    /**
     * Set on BUFFERING and cleared only on BUFFERED; while it is set, PLAYING, PAUSED, PREPARED
     * and ERROR leave the spinner visible.
     */
    private var isBuffering = false

    var mLoadingProgress: ProgressBar? = null

    constructor(context: Context) : super(context)

    /**
     * Default control layout
     */
    fun addDefaultControlComponent(title: String) {

        val completeView = CompleteView(context)
        val errorView = ErrorView(context)
        val prepareView = PrepareView(context)
        prepareView.setClickStart()
        val titleView = TitleView(context)
        titleView.setTitle(title)
        addControlComponent(completeView, errorView, prepareView, titleView)
        addControlComponent(VodControlView(context))
        addControlComponent(GestureView(context))
        setCanChangePosition(true)
        setEnableOrientation(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.widget_controll_screen_rotate
    }

    override fun initView() {
        super.initView()
        // Must run before any play-state callback, since onPlayStateChanged dereferences
        // mLoadingProgress with !!.
        mLoadingProgress = findViewById<ProgressBar>(R.id.loading)
    }

    override fun onBackPressed(): Boolean {
        // In fullscreen, back leaves fullscreen and returns stopFullScreen's result instead of
        // passing the press on.
        return if (mControlWrapper.isFullScreen) {
            stopFullScreen()
        } else super.onBackPressed()
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        when (playState) {
            VideoView.STATE_IDLE -> {
                mLoadingProgress!!.visibility = View.GONE
            }
            VideoView.STATE_PLAYING, VideoView.STATE_PAUSED, VideoView.STATE_PREPARED, VideoView.STATE_ERROR, VideoView.STATE_BUFFERED -> {
                if (playState == VideoView.STATE_BUFFERED) {
                    isBuffering = false
                }
                // For example, BUFFERING then PLAYING keeps the spinner showing, and a later
                // BUFFERED clears the flag and hides it.
                if (!isBuffering) {
                    mLoadingProgress!!.visibility = View.GONE
                }
            }
            VideoView.STATE_PREPARING -> {
                mLoadingProgress!!.visibility = View.VISIBLE
            }
            VideoView.STATE_BUFFERING -> {
                mLoadingProgress!!.visibility = View.VISIBLE
                isBuffering = true
            }
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                mLoadingProgress!!.visibility = View.GONE
            }
            else -> {}
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        when (playerState) {
            VideoView.PLAYER_NORMAL -> {
                // On returning to the normal player state, the controller resets its own size to
                // fill its parent frame.
                setLayoutParams(FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
    }
}
