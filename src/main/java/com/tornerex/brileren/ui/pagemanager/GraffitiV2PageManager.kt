/*
 * Builds explicit intents that open the graffiti editing screen (GraffitiAnimationActivity) or the
 * release screen (ReleaseActivity) and starts them from the given context. Each overload packs its
 * parameters into intent extras under fixed string keys that the target activity is expected to
 * read back. The edit-mode overloads, which take a requestCode, start the screen for a result when
 * the context is an Activity. Otherwise they add FLAG_ACTIVITY_NEW_TASK. The class keeps no state,
 * so calls can come in any order.
 */
package com.tornerex.brileren.ui.pagemanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.IGraffitiV2PageManager
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationActivity
import com.tornerex.brileren.ui.graffiti.release.ReleaseActivity
import com.didi.drouter.annotation.Service

/**
 * DRouter registers this class as the implementation returned when IGraffitiV2PageManager is
 * requested, so callers reach it through the interface rather than by constructing it.
 */
@Service(function = [IGraffitiV2PageManager::class])
class GraffitiV2PageManager : IGraffitiV2PageManager {
    override fun startReeditGraffitiActivity(
        context: Context,
        txtPath: String,
        graffitiEntity: GraffitiEntity?,
        width: Int,
        height: Int
    ) {
        // GraffitiEntity must be Parcelable or Serializable for this putExtra to compile; a null
        // entity is stored as a null extra.
        context.startActivity(
            Intent(context, GraffitiAnimationActivity::class.java)
                .putExtra("graffitiTxtEntity", txtPath)
                .putExtra("oldGraffitiEntity", graffitiEntity)
                .putExtra("width", width)
                .putExtra("height", height)
        )
    }

    override fun startReeditGraffitiActivity(
        context: Context,
        txtPath: String,
        scrawlResponse: ScrawlResponse?
    ) {
        // The path goes in through ResponseHelper under "graffitiTxtEntity", and the response is
        // added afterwards in apply.
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                GraffitiAnimationActivity::class.java,
                "graffitiTxtEntity",
                txtPath
            ).apply {
                putExtra("ScrawlResponse", scrawlResponse)
            }
        )
    }

    override fun startReeditGraffitiActivity(
        context: Context,
        txtPath: String,
        scrawlResponse: ScrawlResponse?,
        editNum: Int?,
        editRequest: EditScrawlRequest,
        requestCode: Int
    ) {
        // txtPath is stored under both "graffitiTxtEntity" and "txtPath". editNum is nullable, so
        // it is boxed and stored as a Serializable, and a null value leaves readers with their
        // default.
        val intent = Intent(context, GraffitiAnimationActivity::class.java)
            .putExtra("graffitiTxtEntity", txtPath)
            .putExtra("txtPath", txtPath)
            .putExtra("ScrawlResponse", scrawlResponse)
            .putExtra("editNum", editNum)
            .putExtra("isEdit", "edit")
            .putExtra("isFrom", "ReleaseActivity")
            .putExtra("editRequest", editRequest)
        // Only an Activity can receive onActivityResult for requestCode.
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            // Android requires NEW_TASK when an activity is started from a non-Activity context;
            // in that case no result is delivered.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun startReleaseGraffitiActivity(
        context: Context,
        txtPath: String?,
        picturePath: String?,
        compressPath: String?,
        scrawlName: String?,
        scrawlSize: String
    ) {
        // Unlike the longer overload, this one also copies txtPath into "graffitiEntity".
        context.startActivity(
            Intent(context, ReleaseActivity::class.java)
                .putExtra("graffitiEntity", txtPath)
                .putExtra("compressPath", compressPath)
                .putExtra("picturePath", picturePath)
                .putExtra("txtPath", txtPath)
                .putExtra("scrawlName", scrawlName)
                .putExtra("scrawlSize", scrawlSize)
        )
    }

    override fun startReleaseGraffitiActivity(
        context: Context,
        txtPath: String?,
        picturePath: String?,
        compressPath: String?,
        scrawlName: String?,
        scrawlSize: String,
        scrawlId: String,
        isTemplate: Boolean,
        templateText: String?,
        textType: String
    ) {
        context.startActivity(
            Intent(context, ReleaseActivity::class.java)
                .putExtra("picturePath", picturePath)
                .putExtra("compressPath", compressPath)
                .putExtra("txtPath", txtPath)
                .putExtra("scrawlName", scrawlName)
                .putExtra("scrawlSize", scrawlSize)
                .putExtra("scrawlId", scrawlId)
                .putExtra("isTemplate", isTemplate)
                .putExtra("templateText", templateText)
                .putExtra("textType", textType)
        )
    }

    override fun startReleaseGraffitiActivity(
        context: Context,
        txtPath: String,
        scrawlResponse: ScrawlResponse,
        editNum: Int,
        textType: String,
        requestCode: Int
    ) {
        // This is the edit path into the release screen, so "isFrom" is "ScrawlDetailActivity"
        // rather than the "ReleaseActivity" used by the editor overload.
        val intent = ResponseHelper.createIntentWithExtra(
            context,
            ReleaseActivity::class.java,
            "graffitiTxtEntity",
            txtPath
        )
        intent.putExtra("ScrawlResponse", scrawlResponse)
        intent.putExtra("isEdit", "edit")
        intent.putExtra("isFrom", "ScrawlDetailActivity")
        // The template flag is read from the response here, whereas the non-edit overload takes it
        // as a parameter.
        intent.putExtra("isTemplate", scrawlResponse.isTemplate())
        intent.putExtra("editNum", editNum)
        intent.putExtra("textType", textType)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Opens the editor with no extras, so it starts with no path, response or edit flags.
     */
    override fun startEditGraffitiActivity(context: Context) {
        context.startActivity(
            Intent(context, GraffitiAnimationActivity::class.java)
        )
    }
}
