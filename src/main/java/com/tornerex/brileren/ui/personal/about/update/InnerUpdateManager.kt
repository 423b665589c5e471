/*
 * Checks a server for a newer app build and guides the user through downloading it. checkUpdate
 * skips channels containing "play", stores the activity and application id, and fetches version
 * data on an IO coroutine. It then switches to the main thread to compare serialNum with the
 * installed version code, showing either an upgrade dialog or an "already latest" toast. On
 * Android O and later, choosing upgrade first checks the unknown-sources install permission and
 * opens system settings if it is missing. The caller must pass that activity result to
 * onPermissionCallback, which reuses the stored activity, id and response to start the download.
 */
package com.tornerex.brileren.ui.personal.about.update

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.IInnerUpdateManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.http.DtHttpResponseUtils
import com.tornerex.brileren.data.bean.request.ApptypeRequest
import com.tornerex.brileren.data.bean.response.NewVersionResponse
import com.tornerex.brileren.ui.personal.about.AboutRepository
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.didi.drouter.annotation.Service
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

/**
 * Registered with DRouter as the implementation of IInnerUpdateManager, so callers reach it
 * through that interface.
 */
@Service(function = [IInnerUpdateManager::class])
class InnerUpdateManager : IInnerUpdateManager {

    private val mRepository by lazy { AboutRepository() }
    /**
     * Set on each checkUpdate and read only by onPermissionCallback, so a newer check replaces the
     * activity that a pending permission result will use.
     */
    private var context: FragmentActivity? = null
    private var applicationId: String? = null
    /**
     * Last parsed server response; while it is null, onPermissionCallback returns without doing
     * anything.
     */
    private var mNewVersionResponse: NewVersionResponse? = null

    override fun checkUpdate(
        context: FragmentActivity,
        appType: Int,
        channel: String,
        currentVersionCode: Int,
        applicationId: String,
        withToast: Boolean
    ) {
        // Lowercasing with Locale.ROOT makes "GooglePlay" and "PLAY" both match, so such channels
        // return before any state is stored or any request is sent.
        val lowerCaseChannelStr = channel.lowercase(Locale.ROOT)
        if (lowerCaseChannelStr.contains("play")) return
        this.context = context
        this.applicationId = applicationId
        GlobalScope.launch(Dispatchers.IO) {
            // Only IOException is caught, and it ends the check without a toast even when
            // withToast is true.
            val response = try {
                mRepository.newVersion(ApptypeRequest(appType))
            } catch (e: IOException) {
                return@launch
            }
            var newVersionResponse: NewVersionResponse? = null
            // A 2xx response whose body reports success false shows the server message only if
            // withToast is set; a null body does nothing.
            if (response.isSuccessful) {
                response.body()?.run {
                    if (success) {
                        newVersionResponse =
                            ResponseHelper.parseResultT(this, NewVersionResponse::class.java)
                    } else {
                        if (withToast) {
                            (DRouter.build(IToast::class.java).getService() as IToast)
                                .showToast(response.body()?.message ?: "")
                        }
                    }
                }
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                (DRouter.build(IToast::class.java).getService() as IToast)
                    .showToast(com.tornerex.common.R.string.please_log_in_first)
            } else {
                // For any other error code, the raw error body is read as text, and the login
                // toast appears if "401" occurs anywhere in it, regardless of withToast.
                val stream =
                    response.errorBody()?.let { DtHttpResponseUtils.stream2String(it) }
                if (stream != null && stream.contains("401")) {
                    (DRouter.build(IToast::class.java).getService() as IToast)
                        .showToast(com.tornerex.common.R.string.please_log_in_first)
                }
            }
            // Every path that did not parse a response stops here. The variable is captured by
            // lambdas, so it cannot be smart-cast, which is why the call below uses !!.
            newVersionResponse = newVersionResponse ?: return@launch
            mNewVersionResponse = newVersionResponse
            withContext(Dispatchers.Main) {
                // The request may outlast the activity, so no dialog or toast is attempted once it
                // is finishing or destroyed.
                if (context.isFinishing || context.isDestroyed) return@withContext
                handleResponse(
                    context,
                    newVersionResponse!!,
                    currentVersionCode,
                    applicationId,
                    withToast
                )
            }
        }
    }

    override fun onPermissionCallback(requestCode: Int, resultCode: Int) {
        // Only a RESULT_OK returning from the settings request started in checkInstall continues.
        if (requestCode != INSTALL_APK_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        val response = mNewVersionResponse ?: return
        val context = context ?: return
        val applicationId = applicationId ?: return
        installApk(context, response, applicationId)
    }

    private fun handleResponse(
        context: FragmentActivity,
        response: NewVersionResponse,
        currentVersionCode: Int,
        applicationId: String,
        withToast: Boolean
    ) {
        // Example: serialNum 42 against currentVersionCode 41 shows the dialog; 41 against 41
        // falls through to the toast, which appears only if withToast is set.
        if (response.serialNum > currentVersionCode) {
            HisignDialog.LeftGravityMessageDialogBuilder(context).setTitle(
                R.string.new_version_detected
            )
                .setMessage("${response.funcDesc}")
                .addAction(R.string.upgrade_later) { dialog: HisignDialog, index: Int -> }
                .addAction(
                    R.string.upgrade_now
                ) { dialog: HisignDialog, index: Int ->
                    checkInstall(context, response, applicationId)
                }.show()
        } else {
            if (withToast) {
                val latest = context.getString(R.string.already_latest_version)
                showToast(latest)
            }
        }
    }

    private fun checkInstall(
        context: FragmentActivity,
        newVersionResponse: NewVersionResponse,
        applicationId: String
    ) {
        // canRequestPackageInstalls exists only from API 26, so older devices go straight to the
        // download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager: PackageManager = context.packageManager
            if (packageManager.canRequestPackageInstalls()) {
                showUpdateDialog(context, newVersionResponse, applicationId)
            } else {
                //请求安装未知应用来源的权限
                HisignDialog.MessageDialogBuilder(context)
                    .setMessage(R.string.install_tips)
                    .addAction(
                        R.string.deny
                    ) { dialog: HisignDialog, index: Int -> }
                    .addAction(
                        R.string.goto_setting
                    ) { dialog: HisignDialog, i: Int ->
                        val uri = Uri.parse("package:$applicationId")
                        // The request code lets onPermissionCallback recognise the return from
                        // this settings screen.
                        context.startActivityForResult(
                            Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                uri
                            ), INSTALL_APK_REQUEST_CODE
                        )
                    }
                    .show()
            }
        } else {
            showUpdateDialog(context, newVersionResponse, applicationId)
        }
    }

    private fun showUpdateDialog(activity: Activity, newVersionResponse: NewVersionResponse, applicationId: String) {
        // A missing linkUrl ends the upgrade silently, with no message to the user.
        val finalPath = newVersionResponse.linkUrl ?: return
        // Shows the download dialog and starts downloading the APK into the app's download folder
        UpdateDownloadHolder(activity, finalPath, applicationId)
    }

    /**
     * Rechecks the permission after the settings screen returns. Below O it does nothing, and
     * onPermissionCallback is only reached through the O-and-later settings path.
     */
    private fun installApk(context: Activity, newVersionResponse: NewVersionResponse, applicationId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packageManager: PackageManager = context.packageManager
            if (packageManager.canRequestPackageInstalls()) {
                showUpdateDialog(context, newVersionResponse, applicationId)
            } else {
                showToast(context.getString(R.string.deny_install))
            }
        }
    }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    companion object {
        /**
         * Shared by the settings launch in checkInstall and the check in onPermissionCallback, so
         * the two must stay equal.
         */
        private const val INSTALL_APK_REQUEST_CODE = 100
    }
}
