/*
 * Holds one post record that can be parcelled between Android components and that reports its fold
 * state to the expandable text view library. Comma-separated picture strings are split into lists
 * on demand. The first thumbnail prefers compressed pictures, while the images property prefers
 * full pictures. A "WxH" thumbnail size is reduced to an orientation ratio, counters are formatted
 * through NumberFormat, and several flags are derived from string fields.
 */
package com.android.ddat.activityexport.entity

import android.os.Parcelable
import com.android.ddat.activityexport.format.NumberFormat
import com.tornerex.common.base.model.BaseEntity
import com.ctetin.expandabletextviewlibrary.app.StatusType
import com.ctetin.expandabletextviewlibrary.model.ExpandableStatusFix
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicEntity(
    //头像
    var avatar: String? = null,
    //评论数
    var commentNum: Int = 0,
    //压缩图
    var compressPics: String? = null,
    var title: String? = null,
    //帖子内容
    var content: String? = null,
    //内容语言
    var contentLanguage: String? = null,
    //创建人
    var createBy: String? = null,
    //创建时间
    var createTime: String? = null,
    //删除标志
    var delFlag: Int = 0,
    //类型标识
    var dynamicType: String? = null,
    var enPublishArea: String? = null,
    //主键
    var id: String? = null,
    //是否关注
    var isAttention: Int = 0,
    //是否审核
    var isAudit: Int = 0,
    //是否公开可见
    var isEveryoneSee: Int = 0,
    //是否点赞
    var isGiveLike: Int = 0,
    //等级
    var level: Int = 0,
    //点赞数
    var likeNum: Int = 0,
    //打赏次数
    var giftNum: Int = 0,
    //昵称
    var nickname: String? = null,
    //图片
    var pics: String? = null,
    //发布地区
    var publishArea: String? = null,
    //话题
    var topicList: List<Topic>? = null,
    //分享数
    var transmitNum: Int = 0,
    //用户ID
    var userId: String? = null,
    //视频
    var video: String? = null,
    //最新评论用户
    var newComment: Int = 0,
    var firstCommentId: String? = null,
    var secondCommentId: String? = null,
    val activity: ClubActivityEntity? = null,//活动详情
    val clubId: String? = null,//俱乐部Id
    val clubName: String? = null,//俱乐部名称
    val isReview: String? = null,//是否为帖子审查
    //图片宽
    var imageWidth: Int? = null,
    //图片高
    var imageHeight: Int? = null,
    //expandableLibrary
    var expandStatus: StatusType = StatusType.STATUS_EXPAND,
    val expertLabel: String? = null,//游记专家标签
    var address: String? = null,//发布地点
    val compressPicSize: String? = null,//缩略图尺寸
    val addressCoordinate: AddressCoordinate? = null
) : Parcelable, BaseEntity, ExpandableStatusFix {

    override fun getStatus(): StatusType {
        return expandStatus
    }

    // a null status falls back to the expanded state
    override fun setStatus(status: StatusType?) {
        expandStatus = status ?: StatusType.STATUS_EXPAND
    }

    //大图
    fun imageList(): List<String> {
        // A null or empty pics gives an empty list; otherwise each comma-separated entry is kept
        // as is, so "a,,b" yields three entries including an empty one.
        return pics?.takeIf { it.toString().isNotEmpty() }?.split(",") ?: emptyList()
    }

    /**
     * 格式化数字
     */
    private fun formatNum(number: Int): String {
        return NumberFormat.formatNum(number)
    }

    /**
     * 缩略图列表
     */
    fun compressImageList(): List<String> {
        return compressPics?.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList()
    }


    fun firstImage(): String {
        // Compressed pictures win over full ones; when both lists are empty the result is an empty
        // string rather than null.
        return compressImageList().firstOrNull() ?: imageList().firstOrNull() ?: ""
    }

    fun formatLikeNum() = formatNum(likeNum)
    fun formatGiftNum() = formatNum(giftNum)
    fun formatCommentNum() = formatNum(commentNum)
    fun formatPublishArea(): String {
        // A non-empty area gets one trailing space, e.g. "Paris" becomes "Paris ", while null or
        // empty gives "".
        return if (publishArea.isNullOrEmpty()) "" else "$publishArea "
    }

    fun formatRatio(): String {
        // Parses compressPicSize such as "800x600": width 800 beats height 600, so the result is
        // "4:3"; a missing, null or non-numeric part counts as 0, so a malformed size falls to
        // "1:1".
        val widthHeight = compressPicSize?.split("x")
        val width = widthHeight?.getOrNull(0)?.toIntOrNull() ?: 0
        val height = widthHeight?.getOrNull(1)?.toIntOrNull() ?: 0
        return when {
            width > height -> "4:3"
            height > width -> "3:4"
            else -> "1:1"
        }
    }

    fun formatSize(): IntArray {
        val widthHeight = compressPicSize?.split("x")
        val width = widthHeight?.getOrNull(0)?.toIntOrNull() ?: 0
        val height = widthHeight?.getOrNull(1)?.toIntOrNull() ?: 0
        return when {
            // Applies the same orientation rule as formatRatio but returns the ratio as two
            // numbers, e.g. "600x800" gives [3, 4].
            width > height -> intArrayOf(4, 3)
            height > width -> intArrayOf(3, 4)
            else -> intArrayOf(1, 1)
        }
    }

    val isExpert get() = !expertLabel.isNullOrEmpty()

    fun showFromSource(): Boolean {
        return !clubName.isNullOrEmpty()
    }

    /**
     * Only the exact, case-sensitive text "YES" marks a review post.
     */
    val isReviewPost get() = isReview == "YES"
    val isVideo get() = !video.isNullOrEmpty()
    val images: List<PostImageEntity> get() {
        // An empty pics falls back to compressPics, and null falls back to "", which splits into
        // one empty entry, so this list always holds at least one item; every item carries the
        // post's video and video flag.
        return (pics?.ifEmpty { compressPics } ?: "").split(",")
            .map {
                PostImageEntity(it, video, isVideo)
            }
    }
}
