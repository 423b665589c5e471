// Stand-in for the NetEase IM UI kit (not served): the contact page ("fun" style): entrance rows
// (new friends, teams, black list; getContactEntranceList) above the logged-in account's friends
// sorted by name, reloaded when the friends change. A tap runs the ContactActions listener of the
// row's view type; loadDefaultContactAction opens a friend's profile page
// (imkit://contact/userInfo.fun.page, param contact_accountId) and an entrance's router key.
package com.netease.yunxin.kit.contactkit.ui.fun.contact;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.yunxin.kit.contactkit.ui.ContactKitClient;
import com.netease.yunxin.kit.contactkit.ui.ContactUIConfig;
import com.netease.yunxin.kit.contactkit.ui.interfaces.ContactActions;
import com.netease.yunxin.kit.contactkit.ui.interfaces.IContactClickListener;
import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean;
import com.netease.yunxin.kit.contactkit.ui.model.ContactEntranceBean;
import com.netease.yunxin.kit.contactkit.ui.model.ContactFriendBean;
import com.netease.yunxin.kit.contactkit.ui.view.ContactLayout;
import com.netease.yunxin.kit.contactkit.ui.view.ContactListViewAttrs;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.corekit.route.XKitRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class FunContactFragment extends Fragment {
    private final List<BaseContactBean> rows = new ArrayList<>();
    private final ContactActions actions = new ContactActions();
    private final Adapter adapter = new Adapter();
    private final Observer<FriendChangedNotify> friendChanges = notify -> load();
    private ContactLayout contactLayout;
    private ContactListViewAttrs attrs;

    public ContactLayout getContactLayout() {
        return contactLayout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contactLayout = new ContactLayout(inflater.getContext());
        contactLayout.getContactListView().getBinding().contactRecyclerView.setAdapter(adapter);
        ContactUIConfig config = ContactKitClient.getContactUIConfig();
        if (config != null) {
            contactLayout.getTopLayout().setVisibility(config.getShowTitleBar() ? View.VISIBLE : View.GONE);
            attrs = config.getContactAttrs();
            if (config.getCustomLayout() != null) {
                config.getCustomLayout().invoke(contactLayout);
            }
        }
        loadDefaultContactAction(actions);
        return contactLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChanges, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChanges, false);
        super.onDestroyView();
    }

    protected void loadDefaultContactAction(ContactActions actions) {
        actions.addContactListener(BaseContactBean.FRIEND, (viewType, data) ->
                XKitRouter.withKey("imkit://contact/userInfo.fun.page")
                        .withContext(requireContext())
                        .withParam("contact_accountId", ((ContactFriendBean) data).getData().getAccount())
                        .navigate());
        actions.addContactListener(BaseContactBean.ENTRANCE, (viewType, data) ->
                XKitRouter.withKey(((ContactEntranceBean) data).router).withContext(requireContext()).navigate());
    }

    /**
     * The context argument is unused in this stub, and each entrance carries icon 0 and a fixed
     * title, unlike the kit, whose entrance rows show their own icons.
     */
    public List<ContactEntranceBean> getContactEntranceList(Context context) {
        List<ContactEntranceBean> list = new ArrayList<>();
        list.add(new ContactEntranceBean("imkit://contact/verifyList.fun.page", 0, "验证消息"));
        list.add(new ContactEntranceBean("imkit://contact/blackList.fun.page", 0, "黑名单"));
        list.add(new ContactEntranceBean("imkit://contact/teamList.fun.page", 0, "我的群聊"));
        return list;
    }

    private void load() {
        if (contactLayout == null) {
            return;
        }
        List<ContactFriendBean> friends = new ArrayList<>();
        for (String account : NIMClient.getService(FriendService.class).getFriendAccounts()) {
            friends.add(new ContactFriendBean(new FriendInfo(UserInfo.of(account))));
        }
        friends.sort((a, b) -> a.getData().getName().compareToIgnoreCase(b.getData().getName()));
        TreeSet<String> initials = new TreeSet<>();
        for (ContactFriendBean friend : friends) {
            initials.add(friend.getData().getName().substring(0, 1).toUpperCase(Locale.ROOT));
        }
        rows.clear();
        rows.addAll(getContactEntranceList(requireContext()));
        rows.addAll(friends);
        adapter.notifyDataSetChanged();
        TextView indexBar = contactLayout.getContactListView().getBinding().indexBar;
        indexBar.setText(String.join("\n", initials));
        if (attrs != null && attrs.indexTextColor != null) {
            indexBar.setTextColor(attrs.indexTextColor);
        }
        if (attrs != null && attrs.indexTextSize != null) {
            indexBar.setTextSize(TypedValue.COMPLEX_UNIT_PX, attrs.indexTextSize);
        }
        contactLayout.getContactListView().getBinding().emptyStateIv.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setPadding(24, 16, 24, 16);
            int size = Math.round(36 * context.getResources().getDisplayMetrics().density);
            // The avatar slot is a plain square ImageView that friend rows fill with grey, unlike
            // the kit, which loads each friend's avatar image.
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(24, 0, 24, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(new TextView(context));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
            };
            row.setOnClickListener(v -> {
                BaseContactBean bean = rows.get(holder.getBindingAdapterPosition());
                IContactClickListener listener = actions.getContactListener(bean.viewType);
                if (listener != null) {
                    listener.onClick(bean.viewType, bean);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView icon = (ImageView) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            TextView arrow = (TextView) row.getChildAt(2);
            BaseContactBean bean = rows.get(position);
            if (bean instanceof ContactEntranceBean) {
                ContactEntranceBean entrance = (ContactEntranceBean) bean;
                if (entrance.icon != 0) {
                    icon.setImageResource(entrance.icon);
                } else {
                    icon.setImageDrawable(null);
                }
                name.setText(entrance.title);
                arrow.setText(entrance.showRightArrow ? ">" : "");
            } else {
                icon.setImageDrawable(new ColorDrawable(Color.LTGRAY));
                name.setText(((ContactFriendBean) bean).getData().getName());
                arrow.setText("");
            }
            if (attrs != null && attrs.nameTextSize != null) {
                name.setTextSize(attrs.nameTextSize);
            }
            if (attrs != null && attrs.nameTextColor != null) {
                name.setTextColor(attrs.nameTextColor);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
