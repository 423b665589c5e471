/*
 * Holds a user's profile record, with helper methods that turn string flags and nullable fields
 * into booleans or fallback values. Flags such as bindingPwd, haveWx and isNewUser count as set
 * only when they equal "YES" exactly, so any other value, including null, reads as false.
 */
package com.android.ddat.app.export.entity

data class UserInfo(
    val attentionNum: Int,
    val avatar: String,
    val backgroundImage: String,
    val briefIntroduction: String,
    val email: String,
    var fansNum: Int,
    val id: String,
    val integral: Int,
    val ipBelong: String,
    val level: Int,
    val levelExp: Int? = null,
    val likeNum: Int,
    val nickname: String,
    val wxName: String? = null, //微信昵称
    val wxAvatar: String? = null, //微信头像
    val phone: String,
    val sex: Int,
    val thirdType: String,
    val upgradeExp: Int,
    val username: String,
    var isAttention: Int = 0,
    var blackStatus: Int = 0,
    var bindingPwd:String,
    /**
     * IM 账号 id
     */
    val imAccountId:String?=null,
    /**
     * IM token
     */
    val imToken:String?=null,
    var birthday: String? = null,
    val age: Int? = null,
    val adPartnerUser: AdPartnerUser? = null,
    var haveWx: String? = null,
    val userPurview: List<UserPurviewEntity>? = null,
    val levelRanking: String? = null,
    val medalNum: String? = null,
    val isNewUser: String? = null, //是否 7天 是否是新用户
    val expertLabel: String? = null,

){
    /**
     * Returns levelExp, or 750 when it is null or 0, so a null gives 750 and 1200 stays 1200.
     */
    fun formatLevelExp(): Int {
        if (levelExp==null||levelExp==0){
            return 750
        }
        return levelExp
    }
    /**
     * The check is case-sensitive, so "yes" returns false.
     */
    fun hasSetPassword(): Boolean {
        return bindingPwd == "YES"
    }
    fun hasBindWeChat(): Boolean {
        return haveWx == "YES"
    }
    /**
     * Returns false if either field is null or empty; both must be filled.
     */
    fun hasWxNameAndAvatar(): Boolean {//微信昵称、头像都已授权
        return !wxName.isNullOrEmpty() && !wxAvatar.isNullOrEmpty()
    }
    fun is7DayNewUser(): Boolean {//是不是7天新用户
        return isNewUser == "YES"
    }

    /**
     * Any non-empty expertLabel counts, whatever its text.
     */
    fun isExpert(): Boolean {//是不是达人
        return !expertLabel.isNullOrEmpty()
    }
}
