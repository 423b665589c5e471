/*
 * Routes clicks on recycler list items to static handlers on the nested ViewHolder classes of many
 * view binders. It uses two untyped slots and an integer route code fixed at construction. onClick
 * casts t1 and t2 to the types the chosen route expects and passes them, followed by the clicked
 * view. Depending on the route, the slots hold a listener and a holder, a holder and an adapter,
 * or an item view and a holder, so their contents must match the code. Codes 0 to 28 have cases
 * and all others share one fallback.
 */
package com.android.ddat.activity.activitydetail.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ddat.activity.activitydetail.dialog.ContactMoreViewBinder;
import com.android.ddat.activity.activitydetail.dialog.DTRecentContactViewBinder;
import com.android.ddat.activity.calendar.ActivityCategoryFilterViewBinder;
import com.android.ddat.activity.calendar.CalendarDateEntityViewBinder;
import com.android.ddat.activity.calendar.DistanceViewBinder;
import com.android.ddat.activity.city.CityEntityViewBinder;
import com.android.ddat.activity.city.CityHistoryLabelEntityViewBinder;
import com.android.ddat.activity.city.CityPinyinIndexViewBinder;
import com.android.ddat.activity.city.CitySearchResultViewBinder;
import com.android.ddat.activity.city.RecentCityViewBinder;
import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder;
import com.android.ddat.activity.clubmember.ClubAddManagerViewBinder;
import com.android.ddat.activity.clubmember.ClubUserEntityViewBinder;
import com.android.ddat.activity.comment.FirstLevelCommentEntityViewBinder;
import com.android.ddat.activity.comment.SecondLevelCommentEntityViewBinder;
import com.android.ddat.activity.contacts.DTRecentContactFullViewBinder;
import com.android.ddat.activity.create.adapter.ActivityCategoryViewBinder;
import com.android.ddat.activity.create.adapter.HistoryTemplateViewBinder;
import com.android.ddat.activity.dynamic.DetailSquareImageViewBinder;
import com.android.ddat.activity.dynamic.SinglePostImageViewBinder;
import com.android.ddat.activity.dynamic.SquareImageViewBinder;
import com.android.ddat.activity.dynamic.VideoPostCoverImageViewBinder;
import com.android.ddat.activity.enroll.ActivityGroupEntityViewBinder;
import com.android.ddat.activity.enroll.adapter.FillRadioFormItemViewBinder;
import com.android.ddat.activity.enroll.adapter.FillTextFormViewBinder;
import com.android.ddat.activity.flower.GiftEntityViewBinder;
import com.android.ddat.activity.form.adapter.AddFormViewBinder;
import com.android.ddat.activity.form.adapter.TemplateEntityViewBinder;
import com.android.ddat.activity.homepage.adapter.HomepageTopActivityViewBinder;
import com.drakeet.multitype.MultiTypeAdapter;

// Shared click listener for list items holding two captured values; type selects the handler.
public final class ViewHolderClickListener implements View.OnClickListener {
    /**
     * Route code; nothing checks it, so an unlisted value selects the
     * HomepageTopActivityViewBinder fallback instead of failing.
     */
    public final int type;
    /**
     * First slot; most routes read a listener interface here, routes 4, 13, 23 and 26 a
     * ViewHolder, route 24 a MultiTypeAdapter, and routes 0, 10, 11, 12, 14 and the fallback a
     * View.
     */
    public final Object t1;
    /**
     * Second slot; usually the ViewHolder, but routes 4, 23 and 26 read a MultiTypeAdapter here
     * and route 13 a follow listener.
     */
    public final Object t2;

    /**
     * Slots follow argument order: first to t1, second to t2.
     */
    public ViewHolderClickListener(Object first, Object second, int type) {
        this.type = type;
        this.t1 = first;
        this.t2 = second;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns after its single handler call. Casts run only now, so a slot of the
        // wrong type throws ClassCastException on click, while a null slot reaches the handler as
        // null.
        switch (this.type) {
            case 0:
                ActivityOrderUserViewBinder.ViewHolder.onClick((View) this.t1, (ActivityOrderUserViewBinder.ViewHolder) this.t2, view);
                return;
            case 1:
                ContactMoreViewBinder.ViewHolder.handleItemClick((ContactMoreViewBinder.IContactMoreClickListener) this.t1, (ContactMoreViewBinder.ViewHolder) this.t2, view);
                return;
            case 2:
                DTRecentContactViewBinder.ViewHolder.handleItemClick((DTRecentContactViewBinder.IRecentContactClickListener) this.t1, (DTRecentContactViewBinder.ViewHolder) this.t2, view);
                return;
            case 3:
                ActivityCategoryFilterViewBinder.ViewHolder.handleCategoryClick((ActivityCategoryFilterViewBinder.IActivityCategoryClickListener) this.t1, (ActivityCategoryFilterViewBinder.ViewHolder) this.t2, view);
                return;
            case 4:
                // Route 4 reads the holder from t1 and the adapter from t2, the reverse of most
                // routes, which keep the holder in t2.
                CalendarDateEntityViewBinder.ViewHolder.onItemClick((CalendarDateEntityViewBinder.ViewHolder) this.t1, (MultiTypeAdapter) this.t2, view);
                return;
            case 5:
                DistanceViewBinder.ViewHolder.dispatchClick((DistanceViewBinder.IDistanceClickListener) this.t1, (DistanceViewBinder.ViewHolder) this.t2, view);
                return;
            case 6:
                CityEntityViewBinder.ViewHolder.handleItemClick((CityEntityViewBinder.ICityClickListener) this.t1, (CityEntityViewBinder.ViewHolder) this.t2, view);
                return;
            case 7:
                CityPinyinIndexViewBinder.ViewHolder.handleItemClick((CityPinyinIndexViewBinder.IPinyinIndexClickListener) this.t1, (CityPinyinIndexViewBinder.ViewHolder) this.t2, view);
                return;
            case 8:
                CitySearchResultViewBinder.ViewHolder.onItemClick((CitySearchResultViewBinder.ICityClickListener) this.t1, (CitySearchResultViewBinder.ViewHolder) this.t2, view);
                return;
            case 9:
                // Route 9 calls RecentCityViewBinder's holder but casts t1 to the listener
                // interface declared in CityHistoryLabelEntityViewBinder, so the stored listener
                // must implement that interface.
                RecentCityViewBinder.ViewHolder.onCityClick((CityHistoryLabelEntityViewBinder.IRecentCityClickListener) this.t1, (RecentCityViewBinder.ViewHolder) this.t2, view);
                return;
            case 10:
                // Routes 10 and 12 pass the slots as (t2, t1), that is (holder, view); the slots
                // still hold the view in t1 and the holder in t2, as the second constructor stores
                // them.
                ClubActivityEntityViewBinder.ViewHolder.onActionClick((ClubActivityEntityViewBinder.ViewHolder) this.t2, (View) this.t1, view);
                return;
            case 11:
                ClubAddManagerViewBinder.ViewHolder.onItemClick((View) this.t1, (ClubAddManagerViewBinder.ViewHolder) this.t2, view);
                return;
            case 12:
                ClubUserEntityViewBinder.ViewHolder.onItemClick((ClubUserEntityViewBinder.ViewHolder) this.t2, (View) this.t1, view);
                return;
            case 13:
                // Route 13 uses the same holder class as route 12 but reads the holder from t1 and
                // the follow listener from t2, so it needs the first constructor.
                ClubUserEntityViewBinder.ViewHolder.onFollowButtonClick((ClubUserEntityViewBinder.ViewHolder) this.t1, (ClubUserEntityViewBinder.IOnFollowClickListener) this.t2, view);
                return;
            case 14:
                FirstLevelCommentEntityViewBinder.ViewHolder.onCommentViewClick((View) this.t1, (FirstLevelCommentEntityViewBinder.ViewHolder) this.t2, view);
                return;
            case 15:
                SecondLevelCommentEntityViewBinder.ViewHolder.onItemClick((SecondLevelCommentEntityViewBinder.ISecondLevelCommentClickListener) this.t1, (SecondLevelCommentEntityViewBinder.ViewHolder) this.t2, view);
                return;
            case 16:
                DTRecentContactFullViewBinder.ViewHolder.onItemClick((DTRecentContactFullViewBinder.IRecentContactClickListener) this.t1, (DTRecentContactFullViewBinder.ViewHolder) this.t2, view);
                return;
            case 17:
                ActivityCategoryViewBinder.ViewHolder.onCategoryClick((ActivityCategoryViewBinder.IClickListener) this.t1, (ActivityCategoryViewBinder.ViewHolder) this.t2, view);
                return;
            case 18:
                HistoryTemplateViewBinder.ViewHolder.onUseClick((HistoryTemplateViewBinder.IClickListener) this.t1, (HistoryTemplateViewBinder.ViewHolder) this.t2, view);
                return;
            case 19:
                DetailSquareImageViewBinder.ViewHolder.dispatchClick((DetailSquareImageViewBinder.ISquareImageClickListener) this.t1, (DetailSquareImageViewBinder.ViewHolder) this.t2, view);
                return;
            case 20:
                SinglePostImageViewBinder.ViewHolder.handleItemClick((SinglePostImageViewBinder.IFreeStyleImageClickListener) this.t1, (SinglePostImageViewBinder.ViewHolder) this.t2, view);
                return;
            case 21:
                SquareImageViewBinder.ViewHolder.handleClick((SquareImageViewBinder.ISquareImageClickListener) this.t1, (SquareImageViewBinder.ViewHolder) this.t2, view);
                return;
            case 22:
                VideoPostCoverImageViewBinder.ViewHolder.handleClick((VideoPostCoverImageViewBinder.IVideoPostClickListener) this.t1, (VideoPostCoverImageViewBinder.ViewHolder) this.t2, view);
                return;
            case 23:
                ActivityGroupEntityViewBinder.ViewHolder.onItemClick((ActivityGroupEntityViewBinder.ViewHolder) this.t1, (MultiTypeAdapter) this.t2, view);
                return;
            case 24:
                // Route 24 reads the adapter from t1 and the holder from t2.
                FillRadioFormItemViewBinder.ViewHolder.onItemClick((MultiTypeAdapter) this.t1, (FillRadioFormItemViewBinder.ViewHolder) this.t2, view);
                return;
            case 25:
                FillTextFormViewBinder.ViewHolder.handleClick((FillTextFormViewBinder.IFillTextFormClickListener) this.t1, (FillTextFormViewBinder.ViewHolder) this.t2, view);
                return;
            case 26:
                // Route 26, like 4 and 23, reads the holder from t1 and the adapter from t2.
                GiftEntityViewBinder.ViewHolder.onItemClick((GiftEntityViewBinder.ViewHolder) this.t1, (MultiTypeAdapter) this.t2, view);
                return;
            case 27:
                AddFormViewBinder.ViewHolder.onClickItem((AddFormViewBinder.IAddFormClickListener) this.t1, (AddFormViewBinder.ViewHolder) this.t2, view);
                return;
            case 28:
                TemplateEntityViewBinder.ViewHolder.onItemClick((TemplateEntityViewBinder.ITemplateClickListener) this.t1, (TemplateEntityViewBinder.ViewHolder) this.t2, view);
                return;
        }
        // Every code outside 0 to 28, such as 29 or -1, reaches this call, which needs a View in
        // t1 and a HomepageTopActivityViewBinder.ViewHolder in t2.
        HomepageTopActivityViewBinder.ViewHolder.onItemClick((View) this.t1, (HomepageTopActivityViewBinder.ViewHolder) this.t2, view);
    }

    /**
     * Swaps argument order when storing: the view goes to t1 and the holder to t2, matching the
     * casts in routes 0, 10, 11, 12, 14 and the fallback. For example, new
     * ViewHolderClickListener(holder, itemView, 0) gives t1 = itemView and t2 = holder.
     */
    public ViewHolderClickListener(RecyclerView.ViewHolder viewHolder, View view, int type) {
        this.type = type;
        this.t1 = view;
        this.t2 = viewHolder;
    }
}
