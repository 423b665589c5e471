/*
 * Builds and registers the UI configuration for the conversation list, contact list and chat page.
 * initUiConfig runs three private init methods; each fills a new config object, attaches callbacks
 * and hands it to its kit client. The chat input and long-press menus share excludeActionSet, and
 * conversation and avatar clicks are first offered to an IConversationInterceptor found through
 * DRouter.
 */
package com.android.ddat.chat

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.android.ddat.chat.export.IConversationInterceptor
import com.didi.drouter.api.DRouter
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig
import com.netease.yunxin.kit.chatkit.ui.IChatInputMenu
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.ChatPopMenuAction
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.IChatPopMenu
import com.netease.yunxin.kit.common.ui.action.ActionItem
import com.netease.yunxin.kit.contactkit.ui.ContactKitClient
import com.netease.yunxin.kit.contactkit.ui.ContactUIConfig
import com.netease.yunxin.kit.contactkit.ui.view.ContactListViewAttrs
import com.netease.yunxin.kit.conversationkit.ui.ConversationKitClient
import com.netease.yunxin.kit.conversationkit.ui.ConversationUIConfig
import com.netease.yunxin.kit.conversationkit.ui.IConversationViewLayout
import com.netease.yunxin.kit.conversationkit.ui.ItemClickListener
import com.netease.yunxin.kit.conversationkit.ui.`fun`.page.FunConversationFragment
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean
import com.netease.yunxin.kit.conversationkit.ui.page.ConversationBaseFragment

object ChatUiConfigManager {
    private const val TAG = "ChatUiConfigManager"

    private fun initChatUi() {
        val chatUIConfig = ChatUIConfig()
        //修改或者自定义消息输入区的快捷选项--更多
        chatUIConfig.chatInputMenu = object : IChatInputMenu {
            // Builds a new list: it copies the kit's items (none when null), appends the red
            // envelope action last, then drops every action in excludeActionSet. For example, kit
            // items [ACTION_TYPE_VIDEO_CALL, X] become [X, ACTION_TYPE_RED_ENVELOPE].
            override fun customizeInputMore(actionItemList: MutableList<ActionItem>?): MutableList<ActionItem> {
                val result = ArrayList<ActionItem>()
                actionItemList?.let { result.addAll(it) }
                result.add(
                    ActionItem(
                        "ACTION_TYPE_RED_ENVELOPE",
                        R.drawable.chat_icon_red_envelope,
                        R.string.red_envelope
                    )
                )
                // Filtering runs after the append, so the exclusion set also covers the added
                // item.
                val filtered = ArrayList<ActionItem>()
                for (item in result) {
                    when (item.action) {
                        !in excludeActionSet -> {
                            filtered.add(item)
                        }
                    }
                }
                return filtered
            }

            override fun onCustomInputClick(
                context: Context?,
                input: View?,
                action: String?
            ): Boolean {
                // Every click, the red envelope action included, goes to the default handling.
                return super.onCustomInputClick(context, input, action)
            }
        }


        //修改或者自定义消息长按菜单
        chatUIConfig.chatPopMenu = object : IChatPopMenu {
            // Keeps the kit's long-press actions in order, minus those in excludeActionSet, so pin
            // and delete never appear; a null menu yields an empty list. The message is not
            // consulted, so every message gets the same menu.
            override fun customizePopMenu(
                menuList: MutableList<ChatPopMenuAction>?,
                message: ChatMessageBean?
            ): MutableList<ChatPopMenuAction> {
                val result = ArrayList<ChatPopMenuAction>()
                menuList?.let {
                    for (item in it) {
                        when (item.action) {
                            !in excludeActionSet -> {
                                result.add(item)
                            }
                        }
                    }
                }
                return result
            }
        }

        ChatKitClient.setChatUIConfig(chatUIConfig)
    }

    /**
     * One set serves both the input-more panel and the long-press menu, so an id added here is
     * dropped from whichever menu contains it.
     */
    private val excludeActionSet = setOf(
        "ACTION_TYPE_VIDEO_CALL",
        "POP_ACTION_PIN",
        "POP_ACTION_DELETE"
    )

    private fun initContactUi() {
        val contactUIConfig = ContactUIConfig()
        contactUIConfig.showTitleBar = false
        //自定义通讯录列表的布局
        contactUIConfig.customLayout = { contactLayout ->
            contactLayout.topLayout?.hide()
            contactLayout.bodyTopLayout?.hide()
        }

        // nameTextSize is passed as the bare number 14, whereas indexTextSize and
        // avatarCornerRadius go through the dp extension.
        val listViewAttrs = ContactListViewAttrs().apply {
            nameTextSize = 14
            nameTextColor = Color.parseColor("#333333")
            divideLineColor = Color.TRANSPARENT
            indexTextColor = Color.parseColor("#999999")
            indexTextSize = 14.dp
            avatarCornerRadius = 38.dp
        }
        contactUIConfig.contactAttrs = listViewAttrs

        ContactKitClient.setContactUIConfig(contactUIConfig)
    }

    private fun initConversationUi() {
        val conversationUIConfig = ConversationUIConfig()
        conversationUIConfig.showTitleBarLeftIcon = false
        conversationUIConfig.itemClickListener = object : ItemClickListener {
            // Passes the peer account id to the interceptor, or an empty string when the bean, its
            // info, user info or account is null. A true result skips the kit's default; otherwise
            // the default onClick runs.
            override fun onClick(context: Context?, data: ConversationBean?, position: Int): Boolean {
                CLog.d(TAG, "onClick Item data = $data")
                val accountId = data?.infoData?.userInfo?.account.orEmpty()
                // The interceptor is looked up through DRouter on every click, not cached.
                val consumed = (DRouter.build(IConversationInterceptor::class.java).getService() as IConversationInterceptor)
                    .onClickItem(context, accountId)
                if (consumed) {
                    return true
                }
                return super.onClick(context, data, position)
            }

            override fun onLongClick(
                context: Context?,
                data: ConversationBean?,
                position: Int
            ): Boolean {
                return super.onLongClick(context, data, position)
            }

            override fun onAvatarClick(
                context: Context?,
                data: ConversationBean?,
                position: Int
            ): Boolean {
                // An avatar tap goes through the same lookup and interceptor as an item tap and
                // falls back to the default onClick.
                val accountId = data?.infoData?.userInfo?.account.orEmpty()
                val consumed = (DRouter.build(IConversationInterceptor::class.java).getService() as IConversationInterceptor)
                    .onClickItem(context, accountId)
                if (consumed) {
                    return true
                }
                return super.onClick(context, data, position)
            }

            override fun onAvatarLongClick(
                context: Context?,
                data: ConversationBean?,
                position: Int
            ): Boolean {
                return super.onAvatarLongClick(context, data, position)
            }
        }


        conversationUIConfig.titleBarTitle = ""
        conversationUIConfig.showTitleBar = false
        conversationUIConfig.showTitleBarRight2Icon = false
        conversationUIConfig.customLayout = object : IConversationViewLayout {
            override fun customizeConversationLayout(fragment: ConversationBaseFragment?) {
                // Only a FunConversationFragment is customized; for other fragment types the as?
                // cast yields null and the layout stays as is.
                val conversationFragment = fragment as? FunConversationFragment
                //hide top layout
                conversationFragment?.topLayout?.hide()
                //set body layout's margin
                conversationFragment?.bodyLayout?.apply {
                    // The cast requires bodyLayout's params to be MarginLayoutParams.
                    // setLayoutParams is called again because changing the params object alone
                    // does not request a new layout.
                    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = 0
                    setLayoutParams(layoutParams)
                }
            }
        }
        ConversationKitClient.setConversationUIConfig(conversationUIConfig)

    }


    /**
     * Registers the conversation, contact and chat configs in that order; the three steps set
     * separate kit clients and share only excludeActionSet.
     */
    fun initUiConfig() {
        initConversationUi()
        initContactUi()
        initChatUi()
    }
}
