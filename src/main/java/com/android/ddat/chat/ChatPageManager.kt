/*
 * Opens chat-related screens: single chat, group chat, the conversation list, the verification
 * list, and a contact chooser for sharing an activity. Chat and list pages are reached through
 * XKitRouter keys, with parameters added before navigate(). The contact chooser uses a plain
 * Intent. startChatPageActivity with a session type sends the call to the group or single-chat
 * opener, and the share variant does the same after adding an activity id. The login check and the
 * conversation interceptor are looked up through DRouter on each call rather than being held.
 */
package com.android.ddat.chat

import com.didi.drouter.api.DRouter
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.custom.ContactChooseActivity
import com.android.ddat.message.ChatEntranceMessageFragment
import com.didi.drouter.annotation.Service
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.corekit.route.XKitRouter

/**
 * Registered with DRouter as the IChatPageManager implementation, so callers obtain it through
 * DRouter.build(...).getService().
 */
@Service(
    function = [IChatPageManager::class]
)
class ChatPageManager : IChatPageManager {
    /**
     * Runs callback only when the account service reports a logged-in user. Otherwise it opens the
     * login screen, and the callback is not kept here.
     */
    private fun startAfterCheckLogin(context: Context, callback: () -> Unit) {
        val isLogin = DRouter.build(IAccountInfoManager::class.java).getService().isLogin()
        if (!isLogin) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
        } else {
            callback.invoke()
        }
    }

    override fun getMessageFragment(): Fragment {
        return ChatEntranceMessageFragment.getInstance()
    }

    override fun startChatPageActivity(context: Context, sessionId: String, sessionType:Int, extraMap: Map<String, String>?) {
        // Team sessions go to the group page and P2P sessions to the single chat. Any other
        // session type opens nothing.
        if (sessionType == SessionTypeEnum.Team.value) {
            startGroupPageActivity(context, sessionId, extraMap);
        } else if(sessionType == SessionTypeEnum.P2P.value){
            startChatPageActivity(context, sessionId, extraMap)
        }
    }


    override fun startConversationActivity(context: Context) {
        val protocol = "imkit://conversation/conversation.fun.page"

        XKitRouter.withKey(protocol)
            .withContext(context)
            .navigate()
    }

    override fun startGroupPageActivity(
        context: Context,
        groupId: String,
        extraMap: Map<String, String>?
    ) {
        val navigation = XKitRouter.withKey("imkit://chat/teamChat.fun.page")
            .withContext(context)
            .withParam("chat_account_id", groupId)
        // A null extraMap adds nothing. Each entry becomes a route parameter after
        // chat_account_id.
        extraMap?.entries?.forEach {
            // 将 Map 中的元素通过 withParam 函数传入 navigation 对象中
            navigation.withParam(it.key,it.value)
        }
        navigation.withContext(context).navigate()
    }

    override fun startVerifyListActivity(context: Context, accountId: String) {
        val protocol = "imkit://contact/verifyList.fun.page"

        XKitRouter.withKey(protocol).withParam(
            "IM_ACCOUNT_ID",
            accountId
        ).withContext(context).navigate()

    }


    override fun startChatPageActivity(context: Context, accId: String, extraMap: Map<String, String>?) {
        //如拦截器已处理点击，不执行任何操作
            val interceptor = DRouter.build(IConversationInterceptor::class.java).getService()
        // A true result from the interceptor means it handled the click, so no page is opened.
        if (interceptor.onClickItem(context, accId)) return
                // The context is attached only just before navigate(), after chat_account_id and
                // the extraMap entries are added as parameters.
                val navigation =
                    XKitRouter.withKey("imkit://chat/p2pChat.fun.page").withParam("chat_account_id", accId)
                extraMap?.forEach { (key, value) ->
                    navigation.withParam(key, value)
                }
                navigation.withContext(context).navigate()
    }

    /**
     * Passes the activity id to the chat page as the IM_ACTIVITY_ID parameter. It uses the same
     * session-type rule as startChatPageActivity, so an unknown type opens nothing.
     */
    override fun startChatPageActivityFromShareActivity(context: Context, sessionId: String,sessionType:Int, activityId: String) {
        val map = mutableMapOf<String, String>()
        map["IM_ACTIVITY_ID"] = activityId
        if (sessionType == SessionTypeEnum.Team.value) {
            startGroupPageActivity(context, sessionId, map);
        } else if(sessionType == SessionTypeEnum.P2P.value){
            startChatPageActivity(context, sessionId, map)
        }
    }

    override fun startContactActivityForShareActivity(
        context: Context,
        activityId: String,
        activityName:String,
        activityImage:String,
        activityDesc:String,
        requestCode: Int?
    ) {
        // The chooser opens only after the login check passes. The activity's id, name, image and
        // description travel as Intent extras under fixed keys.
        startAfterCheckLogin(context) {
            val intent = Intent(context, ContactChooseActivity::class.java)
            intent.putExtra("ACTIVITY_ID",activityId)
            intent.putExtra("ACTIVITY_NAME",activityName)
            intent.putExtra("ACTIVITY_IMAGE",activityImage)
            intent.putExtra("ACTIVITY_DESC",activityDesc)
            // A result is requested only when the context is an Activity and requestCode is
            // non-null. In every other case the chooser starts without returning a result.
            if(context is Activity && requestCode != null){
                context.startActivityForResult(intent,requestCode)
            }else{
                // Starting an activity from a non-Activity context, such as the application,
                // requires FLAG_ACTIVITY_NEW_TASK on Android.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

        }

    }
}
