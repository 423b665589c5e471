/*
 * Routes clicks from list items to static handlers on several view holders, adapters and one
 * activity, using three untyped slots and an integer route code. Each case casts the slots to the
 * types its handler takes and passes them, then the clicked view, in the handler's own order,
 * which is not always t1, t2, t3. The four constructors fill the slots in different argument
 * orders, and two of them fix the code themselves. Each value must therefore land in the slot the
 * chosen case reads.
 */
package com.android.ddat.activity.activitydetail.adapter;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder;
import com.android.ddat.activity.form.adapter.RadioFormViewBinder;
import com.android.ddat.activity.form.entity.FormOption;
import com.android.ddat.activity.form.view.RadioSettingItemView;
import com.android.ddat.activity.mine.MineActivityEntityViewBinder;
import com.android.ddat.navi.adapter.PoiCityViewBinder;
import com.android.ddat.navi.adapter.PoiEntityViewBinder;
import com.android.ddat.task.TaskItemViewBinder;
import com.tornerex.brileren.ui.device.list.DeviceGroupEntityViewBinder;
import com.tornerex.brileren.ui.device.list.DeviceListAdapter;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicPostImageEntityViewBinder;
import com.tornerex.brileren.ui.graffiti.adapter.HighLightTextEntityViewBinder;
import com.tornerex.brileren.ui.shop.order.write.OrderWriteActivity;
import com.drakeet.multitype.MultiTypeAdapter;
import com.netease.yunxin.kit.teamkit.ui.adapter.TeamCommonAdapter;

import java.util.List;

// Shared click listener holding three captured values; type selects the handler.
public final class MultiItemClickListener implements View.OnClickListener {
    /**
     * Route code; 0 to 14 have cases, and any other value takes the TeamCommonAdapter route after
     * the switch.
     */
    public final int type;
    public final Object t1;
    public final Object t2;
    public final Object t3;

    /**
     * Slots follow argument order here: first to t1, second to t2, third to t3, with type given as
     * the third of the four arguments.
     */
    public MultiItemClickListener(Object first, Object second, int type, Object third) {
        this.type = type;
        this.t1 = first;
        this.t2 = second;
        this.t3 = third;
    }

    @Override
    public final void onClick(View view) {
        // Casts run only at click time, so a slot of the wrong type throws ClassCastException
        // then, while a null slot passes its cast and reaches the handler as null. The List casts
        // check only that the object is a List, not its element type.
        switch (this.type) {
            case 0:
                ActivityImageEntityViewBinder.ViewHolder.onClick((List) this.t1, (ActivityImageEntityViewBinder.ViewHolder) this.t2, (View) this.t3, view);
                return;
            case 1:
                // Route 1 passes the slots as (t1, t3, t2), so the slot numbers do not follow the
                // handler's parameter order.
                ActivityReviewImageEntityViewBinder.ViewHolder.onClick((List) this.t1, (View) this.t3, (ActivityReviewImageEntityViewBinder.ViewHolder) this.t2, view);
                return;
            case 2:
                ImageFormDetailImageViewBinder.ViewHolder.onClick((MultiTypeAdapter) this.t1, (ImageFormDetailImageViewBinder.ViewHolder) this.t2, (View) this.t3, view);
                return;
            case 3:
                ClubActivityEntityViewBinder.ViewHolder.onItemViewClick((ClubActivityEntityViewBinder.IActivityCardClickListener) this.t1, (View) this.t3, (ClubActivityEntityViewBinder.ViewHolder) this.t2, view);
                return;
            case 4:
                RadioFormViewBinder.ViewHolder.onOptionClick((RadioFormViewBinder.IRadioFormClickListener) this.t1, (RadioFormViewBinder.ViewHolder) this.t2, (FormOption) this.t3, view);
                return;
            case 5:
                RadioFormViewBinder.ViewHolder.onOptionDeleteClick((RadioFormViewBinder.ViewHolder) this.t1, (RadioSettingItemView) this.t2, (FormOption) this.t3, view);
                return;
            case 6:
                MineActivityEntityViewBinder.ViewHolder.onActionButtonClick((MineActivityEntityViewBinder.ViewHolder) this.t1, (View) this.t3, (MineActivityEntityViewBinder.IMiniActivityCardClickListener) this.t2, view);
                return;
            case 7:
                PoiCityViewBinder.ViewHolder.onPoiItemClick((PoiCityViewBinder.IPoiClickListener) this.t1, (PoiCityViewBinder.ViewHolder) this.t2, (MultiTypeAdapter) this.t3, view);
                return;
            case 8:
                PoiEntityViewBinder.ViewHolder.onPoiItemClick((PoiEntityViewBinder.IPoiClickListener) this.t1, (PoiEntityViewBinder.ViewHolder) this.t2, (MultiTypeAdapter) this.t3, view);
                return;
            case 9:
                TaskItemViewBinder.ViewHolder.dispatchActionClick((View) this.t3, (TaskItemViewBinder.ViewHolder) this.t1, (TaskItemViewBinder.ITaskItemActionClickListener) this.t2, view);
                return;
            case 10:
                DeviceGroupEntityViewBinder.ViewHolder.onLightToggleClick((DeviceGroupEntityViewBinder.ViewHolder) this.t1, (View) this.t3, (DeviceGroupEntityViewBinder.IDeviceGroupActionClickListener) this.t2, view);
                return;
            case 11:
                DeviceListAdapter.ViewHolder.onItemClick((DeviceListAdapter.ViewHolder) this.t1, (DeviceListAdapter.IDeviceActionClickListener) this.t2, (View) this.t3, view);
                return;
            case 12:
                DynamicPostImageEntityViewBinder.ViewHolder.onItemClick((DynamicPostImageEntityViewBinder.ViewHolder) this.t2, (View) this.t3, (List) this.t1, view);
                return;
            case 13:
                HighLightTextEntityViewBinder.ViewHolder.handleClick((HighLightTextEntityViewBinder.ViewHolder) this.t1, (MultiTypeAdapter) this.t2, (HighLightTextEntityViewBinder.IHighLightTextEntityClickListener) this.t3, view);
                return;
            case 14:
                // Route 14 expects the OrderWriteActivity in t1 and an ActivityResultLauncher in
                // each of t2 and t3.
                OrderWriteActivity.chooseAddress((OrderWriteActivity) this.t1, (ActivityResultLauncher) this.t2, (ActivityResultLauncher) this.t3, view);
                return;
        }
        // Every code other than 0 to 14 ends here: t1 must be a TeamCommonAdapter and t3 a
        // TeamCommonAdapter.ItemViewHolder, while t2 is passed uncast as Object.
        TeamCommonAdapter.a((TeamCommonAdapter) this.t1, this.t2, (TeamCommonAdapter.ItemViewHolder) this.t3, view);
    }

    /**
     * The View comes second but is stored in t3, and second goes to t2, so new
     * MultiItemClickListener(holder, v, listener, 6) yields t1 = holder, t2 = listener, t3 = v,
     * matching the casts in route 6.
     */
    public MultiItemClickListener(Object first, View view, Object second, int type) {
        this.type = type;
        this.t1 = first;
        this.t2 = second;
        this.t3 = view;
    }

    /**
     * Fixes route 9 and stores the holder in t1, the listener in t2 and the view in t3, exactly
     * the slots case 9 casts.
     */
    public MultiItemClickListener(View view, TaskItemViewBinder.ViewHolder viewHolder, TaskItemViewBinder.ITaskItemActionClickListener iTaskItemActionClickListener) {
        this.type = 9;
        this.t1 = viewHolder;
        this.t2 = iTaskItemActionClickListener;
        this.t3 = view;
    }

    /**
     * Fixes route 12 with the list in t1, the holder in t2 and the view in t3; case 12 then passes
     * them as (t2, t3, t1).
     */
    public MultiItemClickListener(DynamicPostImageEntityViewBinder.ViewHolder viewHolder, View view, List list) {
        this.type = 12;
        this.t1 = list;
        this.t2 = viewHolder;
        this.t3 = view;
    }
}
