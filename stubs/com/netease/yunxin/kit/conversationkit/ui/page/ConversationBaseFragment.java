// Stand-in for the NetEase IM UI kit (not served): the conversation list of the logged-in account:
// a title bar (topLayout) over the list (bodyLayout), one row per conversation with its name,
// last message and unread count, newest first, reloaded whenever a conversation changes. A tap
// goes to ConversationUIConfig.itemClickListener first and, unless consumed, opens the chat.
package com.netease.yunxin.kit.conversationkit.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.yunxin.kit.chatkit.model.ConversationInfo;
import com.netease.yunxin.kit.chatkit.repo.ConversationRepo;
import com.netease.yunxin.kit.conversationkit.ui.ConversationKitClient;
import com.netease.yunxin.kit.conversationkit.ui.ConversationUIConfig;
import com.netease.yunxin.kit.conversationkit.ui.ItemClickListener;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;
import com.netease.yunxin.kit.corekit.route.XKitRouter;

import java.util.ArrayList;
import java.util.List;

public class ConversationBaseFragment extends Fragment {
    private final List<ConversationBean> rows = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private final Observer<List<RecentContact>> changes = contacts -> load();
    private View topLayout;
    private View bodyLayout;

    public View getTopLayout() {
        return topLayout;
    }

    public View getBodyLayout() {
        return bodyLayout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ConversationUIConfig config = ConversationKitClient.getConversationUIConfig();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        title.setText(config == null || config.titleBarTitle == null ? "消息" : config.titleBarTitle);
        title.setVisibility(config == null || config.showTitleBar ? View.VISIBLE : View.GONE);
        topLayout = title;
        root.addView(title);
        FrameLayout body = new FrameLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        body.addView(list);
        bodyLayout = body;
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConversationUIConfig config = ConversationKitClient.getConversationUIConfig();
        if (config != null && config.customLayout != null) {
            config.customLayout.customizeConversationLayout(this);
        }
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changes, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changes, false);
        super.onDestroyView();
    }

    private void load() {
        ConversationRepo.getAllSessionList(null, new FetchCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                rows.clear();
                for (ConversationInfo info : (List<ConversationInfo>) data) {
                    rows.add(new ConversationBean(info));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code) {
                rows.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void onTap(View view, int position, boolean avatar) {
        ConversationBean bean = rows.get(position);
        ConversationUIConfig config = ConversationKitClient.getConversationUIConfig();
        ItemClickListener listener = config == null ? null : config.itemClickListener;
        Context context = view.getContext();
        if (listener != null && (avatar ? listener.onAvatarClick(context, bean, position) : listener.onClick(context, bean, position))) {
            return;
        }
        ConversationInfo info = bean.getInfoData();
        XKitRouter.withKey(info.getSessionType() == SessionTypeEnum.Team ? "imkit://chat/teamChat.fun.page" : "imkit://chat/p2pChat.fun.page")
                .withContext(context)
                .withParam("chat_account_id", info.getContactId())
                .navigate();
    }

    private static final class Row extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView unread;

        Row(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setPadding(24, 16, 24, 16);
            int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
            avatar = new ImageView(context);
            // Every row keeps this grey square because onBindViewHolder never loads an avatar in
            // this stub, while the kit shows each conversation's own avatar.
            avatar.setImageDrawable(new ColorDrawable(Color.LTGRAY));
            root.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(24, 0, 24, 0);
            name = new TextView(context);
            name.setTextColor(Color.BLACK);
            content = new TextView(context);
            content.setTextColor(Color.GRAY);
            content.setSingleLine(true);
            texts.addView(name);
            texts.addView(content);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(12, 0, 12, 0);
            root.addView(unread);
        }
    }

    private final class Adapter extends RecyclerView.Adapter<Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Row row = new Row(parent.getContext());
            row.itemView.setOnClickListener(v -> onTap(v, row.getBindingAdapterPosition(), false));
            row.avatar.setOnClickListener(v -> onTap(v, row.getBindingAdapterPosition(), true));
            return row;
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            ConversationInfo info = rows.get(position).getInfoData();
            row.name.setText(info.getName());
            row.content.setText(info.getContent());
            int unread = info.getUnreadCount();
            row.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
