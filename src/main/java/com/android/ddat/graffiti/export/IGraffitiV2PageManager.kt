/*
 * Declares how callers open the graffiti screens: the editor entry point, a release screen for a
 * finished drawing, and re-edit screens for an existing one. Every method takes a Context first.
 * The overloads differ in what describes the drawing: loose file paths and names, a ScrawlResponse
 * with an edit count, an EditScrawlRequest, or a GraffitiEntity with its size. Only two methods
 * take a requestCode.
 */
package com.android.ddat.graffiti.export

import android.content.Context
import com.android.ddat.graffiti.export.entity.EditScrawlRequest
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.data.bean.database.GraffitiEntity

interface IGraffitiV2PageManager {

    // 释放涂鸦
    // txtPath 涂鸦图层图片的路径
    // picturePath 底图的图片path
    // compressPath 底图的压缩图片的path
    // scrawlName 二次编辑的涂鸦名
    // scrawlId 二次编辑的涂鸦id
    // isTemplate 是否是选中的涂鸦模版
    fun startReleaseGraffitiActivity(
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
    )

    /**
     * Shorter release overload with the same first six parameters as the one above, but without
     * scrawlId, the template flag, template text or textType.
     */
    fun startReleaseGraffitiActivity(
        context: Context,
        txtPath: String?,
        picturePath: String?,
        compressPath: String?,
        scrawlName: String?,
        scrawlSize: String
    )

    // 版本的涂鸦发布编辑
    // txtPath 涂鸦图层图片的路径
    // scrawlResponse 当前二次编辑的涂鸦数据
    // editNum 当前二次编辑的涂鸦第几次编辑
    fun startReleaseGraffitiActivity(
        context: Context,
        txtPath: String,
        scrawlResponse: ScrawlResponse,
        editNum: Int,
        textType: String,
        requestCode: Int
    )


    /**
     * 二次编辑
     */
    fun startReeditGraffitiActivity(
        context: Context,
        txtPath: String,
        scrawlResponse: ScrawlResponse?,
        editNum: Int?,
        editRequest: EditScrawlRequest,
        requestCode: Int
    )

    /**
     * Re-edit from a stored GraffitiEntity, which may be null, with width and height passed
     * separately.
     */
    fun startReeditGraffitiActivity(
        context: Context,
        txtPath: String,
        graffitiEntity: GraffitiEntity?,
        width: Int,
        height: Int
    )

    /**
     * 涂鸦入口
     */
    fun startEditGraffitiActivity(context: Context)

    // 启动二次编辑
    fun startReeditGraffitiActivity(
        context: Context,
        txtPath: String,
        scrawlResponse: ScrawlResponse?
    )
}
