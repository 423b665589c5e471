/*
 * Holds a sign-in flag and three user lists; callers read the flag, then switch it off.
 */
package com.android.ddat.activity.response

import com.android.ddat.activity.entity.ActivityOrderUser

data class ActivityUserListResponse(
    /**
     * YES
     * NO
     * */
    var canSignIn: String? = null,

    /**
     * 未到场用户
     * */
    val noSignInList: List<ActivityOrderUser>? = null,

    /**
     * 报名用户
     * */
    val signInList: List<ActivityOrderUser>? = null,

    /**
     * 用户列表
     * */
    val userList: List<ActivityOrderUser>? = null
) {
    fun isCanSignIn(): Boolean {
        // Only exact YES is true; null or lowercase gives false.
        return "YES" == canSignIn;
    }

    /**
     * 更新报名状态
     * */
    fun updateSignInStatus(){
        // Changes only the flag, so isCanSignIn then returns false.
        this.canSignIn = "NO";
    }
}
