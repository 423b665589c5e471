/*
 * Handles checkbox changes in an image picker's preview controls, with mode choosing the box's
 * behaviour. Mode 0 adds the current image to the selection list or removes it, then refreshes the
 * selection bar and the preview strip. Mode 1 records the original-image choice in the static
 * ImagePicker.isOriginalImage and also checks selectCheckBox. Any other mode only records that
 * choice.
 */
package app.picker.ui;

import android.content.Context;
import android.widget.CompoundButton;

import com.tornerex.brileren.ui.imagepicker.adapter.MultiPreviewAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.PickerItemDisableCode;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.tornerex.brileren.ui.imagepicker.views.base.PBaseLayout;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXPreviewControllerView;

import com.tornerex.brileren.ui.imagepicker.ImagePicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 预览控制视图中复选框的选中状态监听，mode 区分所服务的复选框
 */
public final class PreviewCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final PBaseLayout layout;

    /**
     * Modes 0 and 1 cast layout to WXPreviewControllerView, so any other PBaseLayout there throws
     * ClassCastException.
     */
    public PreviewCheckListener(PBaseLayout container, int mode) {
        this.mode = mode;
        layout = container;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (mode) {
            default:
                ImagePicker.isOriginalImage = b;
                break;
            case 1:
                // Turning the original-image box on also checks selectCheckBox; turning it off
                // leaves selectCheckBox as it is.
                if (b) {
                    ((WXPreviewControllerView) layout).selectCheckBox.setChecked(true);
                }
                ImagePicker.isOriginalImage = b;
                break;
            case 0:
                WXPreviewControllerView wxPreviewControllerView = (WXPreviewControllerView) layout;
                if (!b) {
                    wxPreviewControllerView.selectCheckBox.setChecked(false);
                    wxPreviewControllerView.selectedList.remove(wxPreviewControllerView.currentImageItem);
                } else {
                    ImageItem item = wxPreviewControllerView.currentImageItem;
                    BaseSelectConfig selectConfig = wxPreviewControllerView.selectConfig;
                    ArrayList selectedList = wxPreviewControllerView.selectedList;
                    // The disable code is computed before the item is added, along with whether
                    // the item is already in the list; any non-zero code rejects it.
                    int code = PickerItemDisableCode.getItemDisableCode(item, selectConfig,
                            selectedList, selectedList.contains(item));
                    if (code != 0) {
                        String tip = PickerItemDisableCode.getMessageFormCode(wxPreviewControllerView.getContext(), code, wxPreviewControllerView.presenter, wxPreviewControllerView.selectConfig);
                        // An empty message skips the tip, but the box is still unchecked, and the
                        // early return skips the selection-bar and preview refresh below.
                        if (tip.length() > 0)
                            wxPreviewControllerView.presenter.tip(new WeakReference<Context>(wxPreviewControllerView.getContext()).get(), tip);
                        wxPreviewControllerView.selectCheckBox.setChecked(false);
                        return;
                    }
                    //否则，可选
                    if (!wxPreviewControllerView.selectedList.contains(wxPreviewControllerView.currentImageItem)) {
                        // The contains check means re-checking an already selected image does not
                        // duplicate it in selectedList.
                        wxPreviewControllerView.selectedList.add(wxPreviewControllerView.currentImageItem);
                    }
                    wxPreviewControllerView.selectCheckBox.setChecked(true);
                }
                //更新当前已选中图片的位置
                wxPreviewControllerView.selectionBar.onSelectionChanged(wxPreviewControllerView.selectedList, wxPreviewControllerView.selectConfig);
                // The adapter gets the current item and redraws every row. The strip scrolls, to
                // the item's index in selectedList, only if the item is selected, so after a
                // removal it stays put.
                ImageItem item = wxPreviewControllerView.currentImageItem;
                MultiPreviewAdapter multiPreviewAdapter = wxPreviewControllerView.previewAdapter;
                multiPreviewAdapter.currentItem = item;
                multiPreviewAdapter.notifyDataSetChanged();
                if (wxPreviewControllerView.selectedList.contains(item)) {
                    wxPreviewControllerView.previewRecyclerView.smoothScrollToPosition(wxPreviewControllerView.selectedList.indexOf(item));
                }
                break;
        }

    }
}
