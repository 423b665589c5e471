/*
 * Finishes a graffiti save in four steps. It writes the entity as JSON to a timestamped .txt file
 * and saves the frames as PNG or GIF, either under savePrePath or through the gallery path. It
 * always writes a separate compressed copy too. A release then posts every path to
 * _saveTxtReleaseStatus; otherwise it fills mGraffitiEntity, inserts it into the database, signals
 * a local refresh and reports success.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.blankj.utilcode.util.FileIOUtils
import com.tornerex.common.utils.JsonUtils
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.graffiti.entity.SaveLocalCallback
import com.tornerex.brileren.ui.graffiti.entity.TxtEntity
import com.tornerex.brileren.ui.graffiti.entity.TxtSaveSuccessCallback
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.data.database.AppDatabase
import app.network.ResponseHelper
import java.io.File

internal suspend fun PublishViewModel.saveLocalOrReleaseBlock(
    saveTxtResponse: TxtEntity,
    savePrePath: String,
    finalList: List<Bitmap>,
    isSaveGallery: Boolean,
    context: Context,
    speed: Double,
    isRelease: Boolean,
    isTemplate: Boolean,
    scrawlName: String,
    mGraffitiEntity: GraffitiEntity,
    arrayWidthSize: Int,
    arrayHeightSize: Int
) {
    val txtEntity = saveTxtResponse.txtEntity
    // The name comes from the current milliseconds, so saves made in different milliseconds get
    // distinct files.
    val txtName = ResponseHelper.concatLongString(System.currentTimeMillis(), ".txt")
    val txtFilePathAndName = savePrePath + File.separator + txtName
    CLog.d("PublishViewModel", "txtEntity $txtEntity")
    val saveTxt = JsonUtils.toJson(txtEntity)
    FileIOUtils.writeFileFromString(txtFilePathAndName, saveTxt)
    var bitmapFilePathAndName: String? = null

    if (!isSaveGallery) {
        // One frame is saved as .png; any other count, including zero, is saved as .gif.
        val picType = if (finalList.size == 1) {
            //保存静态图
            ".png"
        } else {
            //保存GIF
            ".gif"
        }
        // The clock is read again here, so this timestamp may differ from the one in the txt name.
        bitmapFilePathAndName = savePrePath+ File.separator + System.currentTimeMillis() + picType
        // speed is in seconds and becomes whole milliseconds, e.g. 0.25 gives 250. The entity's
        // col and row give the frame size.
        savePhoto(bitmapFilePathAndName, (speed * 1000).toInt(), finalList, txtEntity.col, txtEntity.row)
    } else {
        val picType = if (finalList.size == 1) {
            //保存静态图
            ".png"
        } else {
            //保存GIF
            ".gif"
        }
        val localFilePathAndName = savePrePath+ File.separator + System.currentTimeMillis() + picType
        savePhotoToGallery(
            context,
            localFilePathAndName,
            (speed * 1000).toInt(),
            txtEntity.col,
            txtEntity.row,
            finalList
        )
        // After the gallery save, the album is updated and a media-scan broadcast is sent for the
        // file URI.
        val file = File(localFilePathAndName)
        updatePhotoAlbum(context, file)
        val picUri = Uri.fromFile(file)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picUri))
        // Both branches set bitmapFilePathAndName, so it is non-null when the callback or entity
        // reads it.
        bitmapFilePathAndName = localFilePathAndName
    }
    // 默认压缩一份
    val picType2 = if (finalList.size == 1) {
        //保存静态图
        ".png"
    } else {
        //保存GIF
        ".gif"
    }
    // The compress prefix keeps this copy apart from the main picture in the same directory.
    val compressPath =
        savePrePath + File.separator + "compress" + System.currentTimeMillis() + picType2
    saveCompressPhoto(compressPath, (speed * 1000).toInt(), finalList, txtEntity.col, txtEntity.row)
    // A release only hands the paths onward; nothing is inserted into the database.
    if (isRelease) {
        val releaseEntity =
            TxtSaveSuccessCallback(
                isTemplate, bitmapFilePathAndName, compressPath, txtFilePathAndName, scrawlName
            )
        _saveTxtReleaseStatus.postValue(releaseEntity)
    } else {
        mGraffitiEntity.name = scrawlName
        mGraffitiEntity.picturePath = bitmapFilePathAndName
        mGraffitiEntity.txtPath = txtFilePathAndName
        mGraffitiEntity.compressPath = compressPath
        mGraffitiEntity.width = arrayWidthSize
        mGraffitiEntity.height = arrayHeightSize
        mGraffitiEntity.isFrame = if (!isTemplate) 0 else 2 //0 正常 2模板
        val db = AppDatabase.getInstance()
        db.graffitiDao.insert(mGraffitiEntity)
        // The refresh event follows the insert, so listeners reload after the new row exists.
        com.jeremyliao.liveeventbus.LiveEventBus.get<String>("refresh_local").post("refresh_local")
        _saveLocalStatus.postValue(SaveLocalCallback(true))
    }
}
