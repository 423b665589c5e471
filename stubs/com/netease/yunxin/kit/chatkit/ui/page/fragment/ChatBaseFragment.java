// Stand-in for the NetEase IM UI kit (not served): the chat page of one session (arguments
// chat_account_id and chat_session_type). It lists the session's history and every message sent
// or arriving in it in a RecyclerView (custom attachment types in the view holders registered with
// ChatKitClient), marks the session read, and sends the typed text (nothing when it is blank);
// "更多" offers the app's input actions (ChatUIConfig.chatInputMenu). As the app's fork of the kit
// did, it hands the app's chat plugins (DRouter services) what the kit itself doesn't handle: a
// message click and an input action (IMessageChatPlugin), and skips the messages that
// IMessageFilterPlugin filters out.
package com.netease.yunxin.kit.chatkit.ui.page.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ddat.chat.export.IMessageChatPlugin;
import com.android.ddat.chat.export.IMessageFilterPlugin;
import com.didi.drouter.api.DRouter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.chatkit.repo.ChatRepo;
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient;
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.ChatBaseMessageViewHolder;
import com.netease.yunxin.kit.common.ui.action.ActionItem;
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatBaseFragment extends Fragment {
    public static final String ACCOUNT_ID = "chat_account_id";
    public static final String SESSION_TYPE = "chat_session_type";
    private static final int HISTORY = 100;

    private final List<ChatMessageBean> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private final Observer<List<IMMessage>> receiver = this::onReceive;
    private final Observer<IMMessage> sent = message -> onReceive(Collections.singletonList(message));
    private String sessionId;
    private SessionTypeEnum sessionType;
    private RecyclerView list;
    private EditText input;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = requireArguments();
        sessionId = args.getString(ACCOUNT_ID, "");
        sessionType = SessionTypeEnum.typeOfValue(args.getInt(SESSION_TYPE));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText(sessionName());
        root.addView(title);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button more = new Button(context);
        more.setText("更多");
        more.setOnClickListener(this::showMore);
        bar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MsgService service = NIMClient.getService(MsgService.class);
        service.queryMessageList(sessionId, sessionType, HISTORY).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> history) {
                for (IMMessage message : history) {
                    add(message);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        service.clearUnreadCount(sessionId, sessionType);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(sent, true);
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(sent, false);
        super.onDestroyView();
    }

    private String sessionName() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
            return team == null ? sessionId : team.getName();
        }
        return UserInfo.of(sessionId).getName();
    }

    private void onReceive(List<IMMessage> received) {
        boolean mine = false;
        for (IMMessage message : received) {
            if (message.getSessionType() == sessionType && sessionId.equals(message.getSessionId())) {
                add(message);
                mine = true;
            }
        }
        if (mine) {
            NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
        }
    }

    private void add(IMMessage message) {
        messages.add(new ChatMessageBean(new IMMessageInfo(message)));
        adapter.notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        ChatRepo.sendMessage(message, false, new FetchCallback() {
            @Override
            public void onSuccess(Object data) {
                input.setText("");
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void showMore(View anchor) {
        ChatUIConfig config = ChatKitClient.getChatUIConfig();
        if (config == null || config.chatInputMenu == null) {
            return;
        }
        List<ActionItem> items = config.chatInputMenu.customizeInputMore(new ArrayList<>());
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) {
            menu.getMenu().add(0, i, i, items.get(i).getTitle());
        }
        menu.setOnMenuItemClickListener(item -> {
            String action = items.get(item.getItemId()).getAction();
            if (config.chatInputMenu.onCustomInputClick(getContext(), input, action)) {
                return true;
            }
            IMessageChatPlugin plugin = DRouter.build(IMessageChatPlugin.class).getService();
            return plugin != null && plugin.onClickInputAction(requireContext(), sessionId, sessionType.getValue(), action);
        });
        menu.show();
    }

    /** Text rows for text messages and custom types no holder is registered for. */
    private static final class TextHolder extends FunChatBaseMessageViewHolder {
        private TextView text;

        TextHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
            super(binding, viewType);
        }

        @Override
        protected void addViewToMessageContainer() {
            text = new TextView(parent.getContext());
            messageContainer.addView(text);
        }

        @Override
        public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
            super.bindData(message, lastMessage);
            IMMessage im = message.getMessageData().getMessage();
            String content = im.getContent();
            if (TextUtils.isEmpty(content) && im.getAttachment() instanceof CustomAttachment) {
                content = ((CustomAttachment) im.getAttachment()).getContent();
            }
            text.setText(content);
        }
    }

    private final class MessageAdapter extends RecyclerView.Adapter<ChatBaseMessageViewHolder> {
        @Override
        public int getItemViewType(int position) {
            IMMessage im = messages.get(position).getMessageData().getMessage();
            if (im.getAttachment() instanceof CustomAttachment) {
                int type = ((CustomAttachment) im.getAttachment()).getType();
                if (ChatKitClient.getCustomViewHolder(type) != null) {
                    return type;
                }
            }
            return 0;
        }

        @NonNull
        @Override
        public ChatBaseMessageViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
            ChatBaseMessageViewHolderBinding binding =
                    ChatBaseMessageViewHolderBinding.inflate(LayoutInflater.from(group.getContext()), group, false);
            if (viewType == 0) {
                return new TextHolder(binding, viewType);
            }
            try {
                return ChatKitClient.getCustomViewHolder(viewType)
                        .getConstructor(ChatBaseMessageViewHolderBinding.class, int.class)
                        .newInstance(binding, viewType);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("view holder of type " + viewType, e);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ChatBaseMessageViewHolder holder, int position) {
            ChatMessageBean bean = messages.get(position);
            holder.bindData(bean, position > 0 ? messages.get(position - 1) : null);
            holder.itemView.setOnClickListener(v -> {
                IMessageChatPlugin plugin = DRouter.build(IMessageChatPlugin.class).getService();
                if (plugin != null) {
                    plugin.onClickMessage(v.getContext(), bean.getMessageData());
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
