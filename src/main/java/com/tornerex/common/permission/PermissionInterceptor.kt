/*
 * Hooks into the permission library's request flow. Before the system request it overlays a
 * description strip at the top of the decor view, and removes it once the window regains focus or
 * the request is denied. After a permanent denial it shows a dialog naming the denied permissions.
 * The description is built per request, and an empty one skips the strip. popup holds the one
 * strip on screen, so showing a new one first removes the old.
 */
package com.tornerex.common.permission

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionInterceptor
import com.tornerex.common.permission.databinding.PermissionDescriptionPopupBinding

/**
 * 申请权限时在页面顶部说明用途；被永久拒绝时提示去设置页开启
 */
class PermissionInterceptor(private val isSocial: Boolean) : OnPermissionInterceptor {

    private var popup: PermissionDescriptionPopupBinding? = null
    private var message = ""
    private var showAlertAfterDenied = true

    /** 上次拒绝后是否显示弹窗，false 时静默 */
    fun setShowAlertAfterDenied(show: Boolean) {
        showAlertAfterDenied = show
    }

    override fun launchPermissionRequest(activity: Activity, permissions: List<String>, request: Runnable) {
        val decorView = activity.window.decorView as ViewGroup
        message = PermissionDescriptionConvert.getPermissionDescription(activity, permissions, isSocial)
        if (message.isNotEmpty()) {
            showPermissionPopup(this, activity, decorView)
            // The system dialog takes the window focus; when it comes back the answer is in.
            decorView.viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
                override fun onWindowFocusChanged(hasFocus: Boolean) {
                    if (!hasFocus) return
                    // Removing the listener on the first regained focus makes it fire once per
                    // request.
                    decorView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                    dismissPopup()
                }
            })
        }
        // The real request starts after the strip and listener are in place, and also when there
        // is no description.
        request.run()
    }

    override fun deniedPermissionRequest(activity: Activity, permissions: List<String>, doNotAskAgain: Boolean) {
        dismissPopup()
        // The dialog needs a permanent denial, alerts turned on, and a FragmentActivity for its
        // fragment manager; otherwise only the strip is removed.
        if (!doNotAskAgain || !showAlertAfterDenied || activity !is FragmentActivity) return
        val names = PermissionNameConvert.permissionsToNames(activity, permissions).joinToString("、")
        PermissionDeniedDialogFragment.getInstance(
            activity.getString(R.string.common_permission_denied_title),
            activity.getString(R.string.common_permission_denied_message, names)
        ).show(activity.supportFragmentManager, "PermissionDeniedDialogFragment")
    }

    private fun dismissPopup() {
        // Does nothing when no strip is shown.
        popup?.root?.let { (it.parent as? ViewGroup)?.removeView(it) }
        popup = null
    }

    companion object {
        /**
         * 在 decorView 顶部加一条权限说明
         */
        @JvmStatic
        fun showPermissionPopup(interceptor: PermissionInterceptor, activity: Activity, decorView: ViewGroup) {
            interceptor.dismissPopup()
            val binding = PermissionDescriptionPopupBinding.inflate(LayoutInflater.from(activity), decorView, false)
            binding.tvPermissionDescriptionMessage.text = interceptor.message
            // Appended last, the strip draws above the page content, full width at the top.
            decorView.addView(
                binding.root,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP)
            )
            interceptor.popup = binding
        }
    }
}
