package com.android.ddat.graffiti.export.entity

import android.content.Context
import android.os.Environment
import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize
import java.io.File

/**
 * 涂鸦作品(列表、详情、星选模板)
 */
@Parcelize
data class ScrawlResponse(
    var id: String = "",
    var scrawlId: String = "",
    var optScrawlId: String = "",
    var userId: String = "",
    var nickname: String? = null,
    var avatar: String? = null,
    var level: Int = 0,
    var scrawlTitle: String = "",
    var content: String = "",
    var topic: String? = null,
    var pics: String = "",
    var compressPics: String = "",
    var coordinateUrl: String = "",
    var wide: Int = 0,
    var high: Int = 0,
    var scrawlType: String? = null, // scrawl 涂鸦 template 模板
    var textType: String? = null,
    var templateText: String? = null,
    var publishArea: String? = null,
    var createTime: String? = null,
    var isAudit: Int = 0, // 1 审核中 2 通过 3 未通过 4 违规下架
    var isEveryoneSee: Int = 0,
    var isEveryoneEdit: Int = 0,
    var chargeType: String = "", // YES 收费
    var chargeIntegral: Int = 0,
    var isHave: String? = null, // YES 已拥有(已解锁)
    var isAttention: Int = 0, // 1 已关注
    var isGiveLike: Int = 0, // 1 已点赞
    var likeNum: Int = 0,
    var commentNum: Int = 0,
    var newComment: Int = 0,
    var downloadNum: Int = 0,
    var viewCount: Int = 0,
    var rewardNum: Int = 0,
    var appreciated: String? = null, // YES 已打赏
    var showComment: Boolean = true,
    var showAuthor: Boolean = true,
    var isChecked: Boolean? = false,
) : Parcelable, BaseEntity {

    val isCharge: Boolean
        get() = chargeType == "YES"

    fun isTemplate() = scrawlType == "template"

    fun isMyScrawl(loginUserId: String?) = userId == loginUserId

    /**
     * Someone else's charged work that the user does not own yet.
     */
    fun needUnlock(loginUserId: String?) = !isMyScrawl(loginUserId) && isCharge && isHave != "YES"

    /**
     * The is_frame value a local copy is saved with: 2 for a template.
     */
    fun formatFrameType() = if (isTemplate()) 2 else 0

    fun cacheTxtPath(context: Context) = cachePath(context, coordinateUrl)

    fun cacheFullPicturePath(context: Context) = cachePath(context, pics)

    fun cacheCompressPicturePath(context: Context) = cachePath(context, compressPics)

    /**
     * The large picture, where a download of pics is kept.
     */
    fun cacheDownloadPath(context: Context) = cacheFullPicturePath(context)

    /**
     * Files sit in the app's external pictures directory, keyed by the last segment of the url.
     */
    private fun cachePath(context: Context, url: String): String {
        val name = url.substringAfterLast("/")
        return "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath}${File.separator}${name}"
    }
}
