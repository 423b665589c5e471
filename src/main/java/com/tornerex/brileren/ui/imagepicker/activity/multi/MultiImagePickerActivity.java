/*
 * Shows the device's images and videos in a grid and keeps an ordered selection list that the grid
 * adapter reads to number the selected cells. A tap either opens SingleCropActivity in crop mode,
 * or toggles the item after checks on video length, media kind and count. Completing returns a
 * copy of the selection under ImagePicker.INTENT_KEY_PICKER_RESULT with
 * ImagePicker.REQ_PICKER_RESULT_CODE. A crop screen's result with that code is forwarded
 * unchanged.
 */
package com.tornerex.brileren.ui.imagepicker.activity.multi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerex.brileren.ui.imagepicker.ImagePicker;
import com.tornerex.brileren.ui.imagepicker.activity.base.BaseImagePickerActivity;
import com.tornerex.brileren.ui.imagepicker.activity.singlecrop.SingleCropActivity;
import com.tornerex.brileren.ui.imagepicker.adapter.PickerItemAdapter;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.tornerex.brileren.ui.imagepicker.data.MediaItemsDataSource;
import com.tornerex.brileren.ui.imagepicker.presenter.IPickerPresenter;
import com.tornerex.imagepicker.R;

import java.util.ArrayList;

/**
 * 选择页: 媒体库的图片(视频)网格, 点击选中或取消, 完成后把选中项交回调用方; 裁剪模式下点击一张进入裁剪
 */
public class MultiImagePickerActivity extends BaseImagePickerActivity {
    private static final String INTENT_KEY_SELECT_CONFIG = "selectConfig";
    private static final String INTENT_KEY_PRESENTER = "presenter";
    private static final String INTENT_KEY_CROP = "crop";
    /**
     * Tags the crop screen's launch so onActivityResult forwards only that result.
     */
    private static final int REQUEST_CODE_CROP = 1001;

    private MultiSelectConfig selectConfig;
    private IPickerPresenter presenter;
    private boolean crop;
    /**
     * The adapter gets this same list, so changes here show after refresh; list order is selection
     * order and gives the numbers shown.
     */
    private final ArrayList<ImageItem> selectList = new ArrayList<>();
    private PickerItemAdapter adapter;
    private TextView tvRightBtn;

    public static Intent intent(Context context, MultiSelectConfig selectConfig, IPickerPresenter presenter, boolean crop) {
        Intent intent = new Intent(context, MultiImagePickerActivity.class);
        intent.putExtra(INTENT_KEY_SELECT_CONFIG, selectConfig);
        intent.putExtra(INTENT_KEY_PRESENTER, presenter);
        intent.putExtra(INTENT_KEY_CROP, crop);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity_multipick);
        // Config and presenter come back from Serializable extras, so the presenter passed to
        // intent must be Serializable.
        selectConfig = (MultiSelectConfig) getIntent().getSerializableExtra(INTENT_KEY_SELECT_CONFIG);
        presenter = (IPickerPresenter) getIntent().getSerializableExtra(INTENT_KEY_PRESENTER);
        crop = getIntent().getBooleanExtra(INTENT_KEY_CROP, false);
        // Earlier picks start selected; ImageItem matches by path, so loaded items with the same
        // path show as selected.
        selectList.addAll(selectConfig.getLastImageList());

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        tvRightBtn = findViewById(R.id.tv_rightBtn);
        tvRightBtn.setTextColor(presenter.getThemeColor());
        tvRightBtn.setOnClickListener(v -> complete());
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, selectConfig.getColumnCount()));
        adapter = new PickerItemAdapter(presenter, selectList, (item, position) -> onItemClick(item));
        recyclerView.setAdapter(adapter);
        // Runs before media loads, so the button starts disabled with a count of zero.
        updateCompleteButton();

        // An empty result shows a tip but still reaches the adapter, leaving the grid empty.
        MediaItemsDataSource.loadMediaItems(this, selectConfig.getMimeTypes(), items -> {
            if (items.isEmpty()) {
                presenter.tip(this, getString(R.string.picker_str_tip_media_empty));
            }
            adapter.setDataList(items);
        });
    }

    private void onItemClick(ImageItem item) {
        // In crop mode a tap never changes the selection: videos are refused and an image goes
        // straight to the crop screen.
        if (crop) {
            if (item.isVideo()) {
                presenter.tip(this, getString(R.string.picker_str_tip_only_select_image));
                return;
            }
            startActivityForResult(SingleCropActivity.intent(this, item, selectConfig.getCropConfig()), REQUEST_CODE_CROP);
            return;
        }
        // Tapping a selected item removes it before any of the add checks below run, so it can
        // always be deselected.
        if (selectList.contains(item)) {
            selectList.remove(item);
            refresh();
            return;
        }
        // A video shorter than the minimum cannot be added.
        if (item.isVideo() && item.duration < selectConfig.getMinVideoDuration()) {
            presenter.tip(this, getString(R.string.picker_str_tip_video_less_min_duration));
            return;
        }
        // The first selected item fixes the kind: with a video selected, tapping an image shows
        // the only-video tip.
        if (selectConfig.isSinglePickImageOrVideoType() && !selectList.isEmpty()
                && selectList.get(0).isVideo() != item.isVideo()) {
            presenter.tip(this, getString(item.isVideo() ? R.string.picker_str_tip_only_select_image : R.string.picker_str_tip_only_select_video));
            return;
        }
        // A video picked alone is the whole result.
        if (item.isVideo() && selectConfig.isVideoSinglePick()) {
            selectList.clear();
            selectList.add(item);
            complete();
            return;
        }
        // Single mode replaces the selection; otherwise a full list refuses the tap, e.g. max 9
        // with 9 selected shows the most-choose tip.
        if (selectConfig.isSinglePick() || selectConfig.getSelectMode() == MultiSelectConfig.MODE_SINGLE) {
            selectList.clear();
        } else if (selectList.size() >= selectConfig.getMaxCount()) {
            presenter.tip(this, getString(R.string.most_choose, selectConfig.getMaxCount()));
            return;
        }
        selectList.add(item);
        refresh();
        // Auto-complete fires only in single mode, right after the one item is added.
        if (selectConfig.isSinglePickWithAutoComplete() && selectList.size() == 1
                && (selectConfig.isSinglePick() || selectConfig.getSelectMode() == MultiSelectConfig.MODE_SINGLE)) {
            complete();
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        updateCompleteButton();
    }

    private void updateCompleteButton() {
        tvRightBtn.setEnabled(!selectList.isEmpty());
        // The button text is built from the selected count and the max count.
        tvRightBtn.setText(getString(R.string.picker_str_title_right, selectList.size(), selectConfig.getMaxCount()));
    }

    private void complete() {
        if (selectList.isEmpty()) {
            return;
        }
        // A copy is returned, so the result does not share the list the adapter holds.
        finishWithResult(new ArrayList<>(selectList));
    }

    private void finishWithResult(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.INTENT_KEY_PICKER_RESULT, items);
        // The custom result code, not RESULT_OK, marks a completed pick.
        setResult(ImagePicker.REQ_PICKER_RESULT_CODE, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the crop screen returns here with the picker still open.
        if (requestCode == REQUEST_CODE_CROP && resultCode == ImagePicker.REQ_PICKER_RESULT_CODE && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }
}
