package com.android.ddat.app.export.pagemanager

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.app.export.entity.TopicExportEntity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem

/**
 * 发现模块跳转管理接口
 * @property startFoundActivity 发现界面
 * @property startScrawlDetailActivity 涂鸦详情界面
 * @property startScrawlDetailActivityFromTask 涂鸦详情界面
 * @property startUnLikeScrawlListActivity 未点赞的涂鸦列表
 * @property getWebViewFragment webview页面
 * @property getOtherUserPageActivity 他人主页界面
 * @property startOtherUserPageActivity 他人主页界面
 * @property startMyClubListActivity 我的俱乐部列表
 * @property startCreateClubActivity 创建我的俱乐部
 * @property startEditClubActivity 编辑我的俱乐部
 * @property startClubSettingActivity 我的俱乐部设置
 * @property startChooseMyClubActivity 选择我的俱乐部
 * @property startClubUserManagerActivity 俱乐部用户管理界面
 * @property startSearchActivity 发现页面 - 搜索界面
 * @property startScrawlListActivity 涂鸦列表
 * @property startUserScrawlListActivity 涂鸦列表
 */
interface IFoundPageManager {

    /**
     * 发现界面
     *
     * @param context 上下文
     */
    fun startFoundActivity(context: Context)

    /**
     * 涂鸦详情界面
     *
     * @param context 上下文
     * @param scrawlId 涂鸦id
     */
    fun startScrawlDetailActivity(context: Context, scrawlId: String)

    /**
     * 涂鸦详情界面
     *
     * @param context 上下文
     * @param giveLikeObjectId 跳转到详情界面的id
     * @param browseId 选中的涂鸦id
     */
    fun startScrawlDetailActivity(context: Context, giveLikeObjectId: String, browseId: String)

    /**
     * 涂鸦详情界面
     *
     * @param context 上下文
     */
    fun startScrawlDetailActivityFromTask(context: Context)

    /**
     * 未点赞的涂鸦列表
     */
    fun startUnLikeScrawlListActivity(context: Context)

    /**
     * webview页面
     *
     * @param url 页面地址
     */
    fun getWebViewFragment(url: String): Fragment

    /**
     * 涂鸦搜索结果页面
     */
    fun getScrawlSearchResultFragment(): Fragment

    /**
     * 他人主页界面
     */
    fun getOtherUserPageActivity(): Class<out Activity>

    /**
     * 他人主页界面
     *
     * @param context 上下文
     * @param userId 用户id
     */
    fun startOtherUserPageActivity(context: Context, userId: String)

    /**
     * 我的俱乐部列表
     *
     * @param context 上下文
     */
    fun startMyClubListActivity(context: Context)

    /**
     * 创建我的俱乐部
     *
     * @param context 上下文
     * @param requestCode 请求码
     */
    fun startCreateClubActivity(context: Context, requestCode: Int)

    /**
     * 编辑我的俱乐部
     *
     * @param context 上下文
     * @param clubId 俱乐部id
     */
    fun startEditClubActivity(context: Context, clubId: String)

    /**
     * 我的俱乐部设置
     *
     * @param context 上下文
     * @param clubId 俱乐部id
     * @param requestCode 请求码
     */
    fun startClubSettingActivity(context: Context, clubId: String,  requestCode: Int)

    /**
     * 选择我的俱乐部
     *
     * @param context 上下文
     * @param requestCode 请求码
     */
    fun startChooseMyClubActivity(context: Activity, requestCode: Int)

    /**
     * 俱乐部用户管理界面
     *
     * @param context 上下文
     * @param clubId 俱乐部id
     * @param userType 用户身份
     * @param manageType 管理类型
     */
    fun startClubUserManagerActivity(
        context: Context,
        clubId: String,
        userType: String,
        manageType: String
    )

    /**
     * 发现页面 - 搜索界面
     *
     * @param context 上下文
     * @param searchType 搜索类型: 涂鸦(scrawl)  首页Tab(home)
     */
    fun startSearchActivity(context: Context, searchType: String)

    /**
     * 涂鸦列表
     *
     * @param context 上下文
     * @param scrawlId 涂鸦id
     * @param pageNo 当前页码
     * @param groupValue 分组值
     * @param groupType 分组类型
     * @param topic 话题
     * @param searchKeyword 搜索关键字
     * @param pixel 像素
     */
    fun startScrawlListActivity(
        context: Context,
        scrawlId: String,
        pageNo: Int,
        groupValue: Int? = null,
        groupType: Int? = null,
        topic: String? = null,
        searchKeyword: String? = null,
        pixel: String? = null
    )

    /**
     * 用户的涂鸦列表
     *
     * @param context 上下文
     * @param userId 用户id
     * @param scrawlId 涂鸦id
     * @param pageNo 当前页码
     */
    fun startUserScrawlListActivity(context: Context, userId: String, scrawlId: String, pageNo: Int)

    /**
     * 拍照界面
     *
     * @param context 上下文
     */
    fun startTakePhotoActivity(context: FragmentActivity, requestCode: Int)

    /**
     * 选择图片、视频
     *
     * @param context 上下文
     */
    fun startPreChooseImageOrVideoActivity(context: Context)

    /**
     * 启动圈选图片界面
     */
    fun startPreChooseImageActivity(
        context: Activity,
        imageList: List<ImageItem>,
        maxCount: Int,
        requestCode: Int
    )

    /**
     * 预览图片
     */
    fun startPreviewImagesActivity(
        context: Context,
        imageUrlList: List<String>,
        defaultPosition: Int
    )

    /**
     * 预览视频
     */
    fun startPreviewVideoActivity(context: Context, videoUrl: String)

    /**
     * 选择话题
     *
     * @param context
     * @param selectTopicIdList
     * @param requestCode
     */
    fun startChooseTopicActivity(context: Context, selectTopicIdList: List<String>, requestCode: Int)

    /**
     * 投诉写留言界面
     *
     * @param context 上下文
     * @param userId 用户id
     * @param scrawlId 涂鸦id
     * @param complainType 投诉类型
     */
    fun startComplainActivity(context: Context, userId: String, scrawlId: String, complainType: Int)

    /**
     * 启动发布动态的activity
     *
     * @param context 上下文
     * @param activity 活动
     * @param club 俱乐部
     * @param topic 话题
     * @param imageList 图片
     */
    fun startCreateDynamicActivity(
        context: Context,
        activity: DynamicRelationActivity?,
        club: DynamicRelationClub?,
        topic: TopicExportEntity? = null,
        imageList: List<ImageItem>? = null
    )

    /**
     * 动态详情界面
     *
     * @param id 动态id
     */
    fun startDynamicDetailActivity(context: Context, id: String)

    /**
     * 评论动态详情界面
     *
     * @param id 动态id
     */
    fun startDynamicDetailActivityToComment(context: Context, id: String)

    /**
     * 评论动态详情界面
     *
     * @param id 动态id
     * @param firstCommentId 一级评论id
     * @param secondCommentId 二级评论id
     */
    fun startDynamicDetailActivityToComment(context: Context, id: String, firstCommentId: String, secondCommentId: String)

    /**
     * These are the only values named for startSearchActivity's searchType: SEARCH_TYPE_SCRAWL for
     * the find page and SEARCH_TYPE_HOME for the home tab. The parameter is a plain String, so the
     * compiler accepts any other text. Passing these constants keeps both literals in one place,
     * so a change here reaches every caller.
     */
    companion object {
        /** 搜索界面搜索内容的取值: 发现页*/
        const val SEARCH_TYPE_SCRAWL = "scrawl"

        /** 搜索界面搜索内容的取值: 首页Tab*/
        const val SEARCH_TYPE_HOME = "home"
    }
}
