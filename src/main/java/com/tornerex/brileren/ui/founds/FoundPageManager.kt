/*
 * Routes navigation requests from other modules to this feature's screens by building Intents with
 * string-keyed extras and starting them from the caller's Context. Many methods pass through two
 * guards first. isSocialApp reads a flag from the IEnvConfig service; when it is false,
 * social-only screens show an "unsupported" toast and return. startAfterCheckLogin runs the launch
 * only when the account service reports a logged-in user, and otherwise opens the login page. The
 * class keeps no state, so each call looks up its DRouter services again. Screens that return a
 * result are started with the caller's request code, which needs an Activity.
 */
package com.tornerex.brileren.ui.founds

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.XXPermissions
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.android.ddat.app.export.entity.TopicExportEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.brileren.ui.founds.ad.WebViewFragment
import com.tornerex.brileren.ui.founds.carlife.carema.DynamicTakePhotoActivity
import com.tornerex.brileren.ui.founds.carlife.circle.create.CreateCarCircleActivity
import com.tornerex.brileren.ui.founds.carlife.circle.my.MyCarCircleActivity
import com.tornerex.brileren.ui.founds.carlife.circle.settings.CarCircleSettingsActivity
import com.tornerex.brileren.ui.founds.carlife.circle.users.manage.CarCircleUsersManageActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.ChooseTopicActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.PreviewReleaseDynamicActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.PreviewVideoActivity
import com.tornerex.brileren.ui.founds.founds.SearchResultScrawlListFragment
import com.tornerex.brileren.ui.founds.founds.socail.FoundsActivity
import com.tornerex.brileren.ui.founds.scrawl.complain.ComplainActivity
import com.tornerex.brileren.ui.founds.scrawl.detail.ScrawlDetailV2Activity
import com.tornerex.brileren.ui.founds.scrawl.others.AiTuOtherPersonalPageActivity
import com.tornerex.brileren.ui.founds.scrawl.others.OtherPersonalPageActivity
import com.tornerex.brileren.ui.founds.scrawl.search.ScrawlSearchActivity
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem
import com.tornerex.brileren.ui.personal.account.PreviewPhotoActivity
import com.didi.drouter.annotation.Service
import com.brileren.social.R

/**
 * DRouter registers this class as the IFoundPageManager implementation, so callers reach it
 * through DRouter rather than constructing it.
 */
@Service(function = [IFoundPageManager::class])
class FoundPageManager : IFoundPageManager {

    /**
     * Read fresh on every call. It decides both whether social-only screens may open and which
     * personal-page activity is used.
     */
    private fun isSocialApp(): Boolean =
        DRouter.build(IEnvConfig::class.java).getService().isSocial()

    /** 相机权限检查与授予 */
    private fun requestCameraPermission(
        activity: FragmentActivity,
        callback: () -> Unit
    ) {
        val permissionRequest = XXPermissions.with(activity)
        permissionRequest.permission(arrayListOf("android.permission.CAMERA"))
        // The interceptor gets the same social flag that isSocialApp reads, looked up here
        // directly instead of through that helper.
        permissionRequest.interceptor(
            PermissionInterceptor(
                DRouter.build(IEnvConfig::class.java)
                    .getService().isSocial()
            ))
        // The callback runs only when areAllGranted is true. A denied or partial grant skips the
        // launch, and this method gives no other notice.
        permissionRequest.request { permissions, areAllGranted ->
            if (areAllGranted) callback()
        }
    }

    /** 提示当前应用不支持该功能 */
    private fun showUnSupportToast(context: Context) {
        // The message is resolved against the caller's context, so it follows that context's
        // locale and resources.
        DRouter.build(IToast::class.java).getService()
            .showToast(context.getString(R.string.activity_unsupport))
    }

    /** 已登录则执行回调，否则跳转登录页 */
    private fun startAfterCheckLogin(
        context: Context,
        onCheckSuccess: () -> Unit
    ) {
        // When the user is not logged in, the action is not stored. After logging in, the caller
        // must trigger it again.
        if (!DRouter.build(IAccountInfoManager::class.java)
                .getService().isLogin()
        ) {
            DRouter.build(IUserInfoPageManager::class.java)
                .getService().startLoginActivity(context)
        } else {
            onCheckSuccess()
        }
    }


    /**
     * No login check runs here, and the target screen does not depend on the social flag.
     */
    override fun startUserScrawlListActivity(context: Context, userId: String,scrawlId:String,pageNo: Int) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                ScrawlDetailV2Activity::class.java,
                "USER_ID",
                userId
                )
            .apply {
                putExtra("DEFAULT_SCRAWL_ID", scrawlId)
                /** 获取当前登录者
                 * 根据登录者分类是我的涂鸦还是某人的涂鸦
                 */
                val isMySelf =
                    userId == DRouter.build(IAccountInfoManager::class.java).getService()
                        .getLoginUserId()
                val scrawlType =
                    if (isMySelf) "SCRAWL_TYPE_LIST_ME"
                    else "SCRAWL_TYPE_LIST_USER"
                val title:String = if (isMySelf) {
                    context.getString(R.string.my_graffiti)
                } else {
                    context.getString(R.string.graffiti_detail)
                }
                putExtra("SCRAWL_TYPE", scrawlType)
                // PAGE_NO is passed through unchanged, so the caller picks the page the list
                // starts from.
                putExtra("PAGE_NO", pageNo)
                putExtra("DEFAULT_TITLE_NAME", title)
            }
        )
    }

    /**
     * Returns the class without launching it. The social flag selects it, using the same rule as
     * startOtherUserPageActivity, so callers that build their own Intent get the matching screen.
     */
    override fun getOtherUserPageActivity(): Class<out Activity> {
        return if (DRouter.build(IEnvConfig::class.java).getService().isSocial()) {
            OtherPersonalPageActivity::class.java
        } else {
            AiTuOtherPersonalPageActivity::class.java
        }
    }

    /**
     * Login comes first. Both personal-page variants read the target id from the same "userId"
     * key.
     */
    override fun startOtherUserPageActivity(context: Context, userId: String) {
        startAfterCheckLogin(context) {
            if (isSocialApp()) {
                startSocialPersonalActivity(context, userId)
            } else {
                startAiTuPersonalActivity(context, userId)
            }
        }
    }

    /**
     * Used only by startOtherUserPageActivity, after the login check and only when the social flag
     * is false.
     */
    private fun startAiTuPersonalActivity(
        context: Context,
        userId: String
    ) {
        context.startActivity(
            Intent(
                context,
                AiTuOtherPersonalPageActivity::class.java
            )
                .apply {
                    putExtra("userId", userId)
                })
    }

    /**
     * Used only by startOtherUserPageActivity, after the login check and only when the social flag
     * is true.
     */
    private fun startSocialPersonalActivity(
        context: Context,
        userId: String
    ) {
        context.startActivity(
            Intent(
                context,
                OtherPersonalPageActivity::class.java
            )
                .apply {
                    putExtra("userId", userId)
                })
    }

    /**
     * Opens ScrawlDetailV2Activity in single-item mode. giveLikeObjectId becomes
     * DEFAULT_SCRAWL_ID; the resulting Intent matches the one built by the two-argument overload
     * below.
     */
    override fun startScrawlDetailActivity(
        context: Context,
        giveLikeObjectId: String,
        browseId: String
    ) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                ScrawlDetailV2Activity::class.java,
                "DEFAULT_SCRAWL_ID",
                giveLikeObjectId
            ).apply {
                putExtra(
                    "SCRAWL_TYPE",
                    "SCRAWL_TYPE_DETAIL"
                )
            }
        )
    }

    override fun startScrawlDetailActivity(
        context: Context,
        scrawlId: String
    ) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                ScrawlDetailV2Activity::class.java,
                "DEFAULT_SCRAWL_ID",
                scrawlId
            ).apply {
                putExtra(
                    "SCRAWL_TYPE",
                    "SCRAWL_TYPE_DETAIL"
                )
            }
        )
    }

    /**
     * List mode on ScrawlDetailV2Activity. Every filter extra is written unconditionally, nulls
     * included, whereas startCreateDynamicActivity skips null extras. The receiving screen
     * therefore sees each key present even when its value is null.
     */
    override fun startScrawlListActivity(
        context: Context,
        scrawlId: String,
        pageNo: Int,
        groupValue: Int?,
        groupType: Int?,
        topic: String?,
        searchKeyword: String?,
        pixel: String?
    ) {
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                ScrawlDetailV2Activity::class.java,
                "DEFAULT_SCRAWL_ID",
                scrawlId
            ).apply {
                putExtra(
                    "SCRAWL_TYPE",
                    "SCRAWL_TYPE_LIST"
                )
                putExtra(
                    "PARAMS_GROUP_VALUE",
                    groupValue
                )
                putExtra(
                    "PARAMS_GROUP_TYPE",
                    groupType
                )
                putExtra(
                    "PAGE_NO",
                    pageNo
                )
                putExtra(
                    "PARAMS_TOPIC",
                    topic
                )
                putExtra(
                    "PARAMS_SEARCH_KEYWORD",
                    searchKeyword
                )
                putExtra(
                    "PARAMS_PIXEL",
                    pixel
                )
            }
        )
    }

    /**
     * Only builds the fragment. The caller must add it to a FragmentManager to show it.
     */
    override fun getWebViewFragment(url: String): Fragment {
        return WebViewFragment.Companion.newInstance(url)
    }

    /**
     * Returns a fresh search-result fragment; no login or social check runs.
     */
    override fun getScrawlSearchResultFragment(): Fragment {
        return SearchResultScrawlListFragment.getSearchResultScrawlFragment()
    }

    /**
     * Runs the camera permission request first, then starts the capture screen for a result. The
     * result returns to this FragmentActivity under requestCode, with selectedSize fixed at 1.
     */
    override fun startTakePhotoActivity(context: FragmentActivity, requestCode: Int) {
        requestCameraPermission(context) {
            context.startActivityForResult(Intent(
                context, DynamicTakePhotoActivity::class.java
            ).apply {
                putExtra("selectedSize", 1)
            }, requestCode)
        }
    }

    /**
     * Social-only, with no login check. It differs from startDynamicDetailActivity only by the
     * extra "from" set to "comment".
     */
    override fun startDynamicDetailActivityToComment(context: Context, id: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                DynamicDetailActivity::class.java,
                "dynamicId",
                id
            ).apply {
                putExtra("from", "comment")
            }
        )
    }

    /**
     * No guard applies: FoundsActivity opens whatever the social flag or login state.
     */
    override fun startFoundActivity(context: Context) {
        val intent = Intent(context, FoundsActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Same as the two-argument overload, plus the two comment ids under their own keys.
     */
    override fun startDynamicDetailActivityToComment(
        context: Context,
        id: String,
        firstCommentId: String,
        secondCommentId: String
    ) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                DynamicDetailActivity::class.java,
                "dynamicId",
                id
            ).apply {
                putExtra("from", "comment")
                putExtra("firstCommentId", firstCommentId)
                putExtra("secondCommentId", secondCommentId)
            }
        )
    }

    override fun startDynamicDetailActivity(context: Context, id: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        context.startActivity(
            Intent(
                context,
                DynamicDetailActivity::class.java
            ).apply {
                putExtra("dynamicId", id)
            }
        )
    }

    /**
     * Login is required before the complaint screen opens. complainType is passed as an Int under
     * "complainType".
     */
    override fun startComplainActivity(
        context: Context,
        userId: String,
        scrawlId: String,
        complainType: Int
    ) {
        startAfterCheckLogin(context) {
            context.startActivity(
                Intent(context, ComplainActivity::class.java).apply {
                    putExtra("userId", userId)
                    putExtra("scrawlId", scrawlId)
                    putExtra("complainType", complainType)

                }
            )
        }
    }

    /**
     * Delegates entirely, so a task entry opens the same unlike list as
     * startUnLikeScrawlListActivity.
     */
    override fun startScrawlDetailActivityFromTask(context: Context) {
        startUnLikeScrawlListActivity(context)
    }

    /**
     * Builds the Intent directly, without DEFAULT_SCRAWL_ID. PARAMS_GROUP_TYPE is a fixed non-null
     * Int here, while startScrawlListActivity may pass null.
     */
    override fun startUnLikeScrawlListActivity(context: Context) {
        context.startActivity(
            Intent(
                context,
                ScrawlDetailV2Activity::class.java
            ).apply {
                putExtra(
                    "SCRAWL_TYPE",
                    "SCRAWL_TYPE_UNLIKE"
                )
                putExtra(
                    "PARAMS_GROUP_TYPE",
                    2
                )
            })
    }

    /**
     * The social check runs before the login check. The unsupported toast therefore appears even
     * for logged-out users, who are never sent to login.
     */
    override fun startChooseMyClubActivity(context: Activity, requestCode: Int) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            context.startActivityForResult(
                Intent(
                    context, MyCarCircleActivity::class.java
                ).apply {
                    // Apart from result delivery, VIEW_TYPE 2 here versus 1 in
                    // startMyClubListActivity is the only difference between the two
                    // MyCarCircleActivity launches.
                    putExtra(
                        "VIEW_TYPE",
                        2
                    )
                }, requestCode
            )
        }
    }

    override fun startChooseTopicActivity(
        context: Context,
        selectTopicIdList: List<String>,
        requestCode: Int
    ) {
        val intent = Intent(
            context,
            ChooseTopicActivity::class.java
        )
        // putStringArrayListExtra requires an ArrayList, so the List is copied. Changes the caller
        // later makes to its own list do not reach the Intent.
        intent.putStringArrayListExtra(
            "SELECT_TOPIC_ID_LIST",
            ArrayList(selectTopicIdList)
        )
        // A non-Activity context cannot start for a result. In that case the screen opens
        // normally, and requestCode and any result are lost.
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent)
        }
    }

    override fun startMyClubListActivity(context: Context) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            context.startActivity(
                Intent(
                    context, MyCarCircleActivity::class.java
                ).apply {
                    putExtra(
                        "VIEW_TYPE",
                        1
                    )
                }
            )
        }
    }

    /**
     * No login check runs. If context is not an Activity, the safe cast yields null and nothing
     * opens, with no toast.
     */
    override fun startCreateClubActivity(context: Context, requestCode: Int) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        (context as? Activity)?.startActivityForResult(
            Intent(context, CreateCarCircleActivity::class.java),
            requestCode
        )
    }

    /**
     * Reuses the create screen; the presence of "club_id" is the only difference from
     * startCreateClubActivity. It starts without a result.
     */
    override fun startEditClubActivity(context: Context, clubId: String) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        context.startActivity(
            Intent(
                context,
                CreateCarCircleActivity::class.java
            ).apply {
                putExtra("club_id", clubId)
            }
        )
    }

    /**
     * Social check first, then login. As in startCreateClubActivity, a non-Activity context
     * silently opens nothing.
     */
    override fun startClubSettingActivity(
        context: Context,
        clubId: String,
        requestCode: Int
    ) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            (context as? Activity)?.startActivityForResult(
                ResponseHelper.createIntentWithExtra(
                    context,
                    CarCircleSettingsActivity::class.java,
                    "id",
                    clubId
                ),
                requestCode
            )
        }
    }

    /**
     * Social check, then login. Each relation extra is added only when non-null, so the publish
     * screen may receive any subset of them.
     */
    override fun startCreateDynamicActivity(
        context: Context,
        activity: DynamicRelationActivity?,
        club: DynamicRelationClub?,
        topic: TopicExportEntity?,
        imageList: List<ImageItem>?
    ) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        startAfterCheckLogin(context) {
            context.startActivity(
                Intent(
                    context,
                    PreviewReleaseDynamicActivity::class.java
                ).apply {
                    if (activity != null) {
                        putExtra(
                            "RELATION_ACTIVITY",
                            activity
                        )//关联活动
                    }
                    if (club != null) {
                        putExtra(
                            "RELATION_CLUB",
                            club
                        )//点图圈
                    }
                    if (topic != null) {
                        putExtra(
                            "RELATION_TOPIC",
                            topic
                        )//关联话题
                    }
                    // Copied into an ArrayList before being put into the Intent.
                    if (imageList != null) {
                        putExtra(
                            "RELATION_IMAGE_LIST",
                            ArrayList(imageList)
                        )
                    }
                }
            )
        }
    }

    /**
     * No guard runs; the URL is passed as-is under "url".
     */
    override fun startPreviewVideoActivity(context: Context, videoUrl: String) {
        context.startActivity(
            Intent(
                context,
                PreviewVideoActivity::class.java
            ).apply {
                putExtra("url", videoUrl)
            }
        )
    }

    override fun startPreviewImagesActivity(
        context: Context,
        imageUrlList: List<String>,
        defaultPosition: Int
    ) {
        val intent = Intent(
            context, PreviewPhotoActivity::class.java
        )
        // Copied into an ArrayList because putStringArrayListExtra requires one. An empty list
        // still launches the screen.
        val list = ArrayList<String>()
        list.addAll(imageUrlList)
        intent.putStringArrayListExtra("urlList", list)
        // defaultPosition is not checked against the list size here.
        intent.putExtra("position", defaultPosition)//默认宫图显示索引
        context.startActivity(intent)
    }

    /**
     * PreviewReleaseDynamicActivity is opened from three methods with different extras. Here it
     * starts for a result, with the image list, maxCount and FROM_SOURCE_CREATE_DYNAMIC, and there
     * is no social check.
     */
    override fun startPreChooseImageActivity(
        context: Activity,
        imageList: List<ImageItem>,
        maxCount: Int,
        requestCode: Int
    ) {
        startAfterCheckLogin(context) {
            context.startActivityForResult(
                Intent(
                    context, PreviewReleaseDynamicActivity::class.java
                ).apply {
                    // The incoming list is copied into an ArrayList before being put into the
                    // Intent.
                    putExtra(
                        "IMAGE_LIST",
                        ArrayList(imageList)
                    )
                    putExtra(
                        "IMAGE_MAX_COUNT",
                        maxCount
                    )
                    putExtra(
                        "FROM_SOURCE",
                        "FROM_SOURCE_CREATE_DYNAMIC"
                    )
                },
                requestCode
            )
        }
    }

    /**
     * Same publish screen, started without a result and marked FROM_SOURCE_HOME. No images or
     * social check are involved.
     */
    override fun startPreChooseImageOrVideoActivity(context: Context) {
        startAfterCheckLogin(context) {
            context.startActivity(
                Intent(
                    context,
                    PreviewReleaseDynamicActivity::class.java
                ).apply {
                    putExtra(
                        "FROM_SOURCE",
                        "FROM_SOURCE_HOME"
                    )
                }
            )
        }
    }

    /**
     * Login is required. searchType is forwarded unchecked under "search_type".
     */
    override fun startSearchActivity(context: Context, searchType: String) {
        startAfterCheckLogin(context) {
            context.startActivity(
                Intent(
                    context,
                    ScrawlSearchActivity::class.java
                ).apply {
                    putExtra("search_type", searchType)
                }
            )
        }
    }

    /**
     * Social-only, with no login check. The club id uses the same "id" key as
     * startClubSettingActivity, and userType and manageType are forwarded as strings.
     */
    override fun startClubUserManagerActivity(
        context: Context,
        clubId: String,
        userType: String,
        manageType: String
    ) {
        if (!isSocialApp()) {
            showUnSupportToast(context)
            return
        }
        context.startActivity(
            ResponseHelper.createIntentWithExtra(
                context,
                CarCircleUsersManageActivity::class.java,
                "id",
                clubId
            ).apply {
                putExtra(
                    "userType",
                    userType
                )
                putExtra(
                    "manage",
                    manageType
                )
            }
        )
    }
}
