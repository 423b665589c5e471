/*
 * Collects picker options into one MultiSelectConfig and launches the multi-select screen with it.
 * Each setter writes straight into that config and returns the builder, so calls chain and later
 * calls override earlier ones. pick and crop both end in start, which rejects an empty type set.
 * Otherwise start sends the config, presenter and crop flag to MultiImagePickerActivity, with a
 * result handler built from the listener.
 */
package com.tornerex.brileren.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.MimeType;
import com.tornerex.brileren.ui.imagepicker.bean.PickerError;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener2;
import com.tornerex.brileren.ui.imagepicker.helper.launcher.PRouter;
import com.tornerex.brileren.ui.imagepicker.presenter.IPickerPresenter;
import com.tornerex.imagepicker.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import imagepick.PickerResultHandler;

/**
 * 多选(及单张裁剪)的配置与启动
 */
public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    /**
     * Owned by this builder and changed in place; getSelectConfig hands out this same object, so
     * changes made through it also reach the launch.
     */
    private final MultiSelectConfig selectConfig = new MultiSelectConfig();

    MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiSelectConfig getSelectConfig() {
        return selectConfig;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        selectConfig.setMaxCount(maxCount);
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        selectConfig.setColumnCount(columnCount);
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        selectConfig.setMimeTypes(mimeTypes);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... mimeTypes) {
        // Works on a copy and then replaces the set: with {JPEG, PNG, GIF}, filterMimeTypes(GIF)
        // leaves {JPEG, PNG}, and types not in the set are ignored.
        Set<MimeType> set = new HashSet<>(selectConfig.getMimeTypes());
        set.removeAll(Arrays.asList(mimeTypes));
        selectConfig.setMimeTypes(set);
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        selectConfig.setShowCamera(showCamera);
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        selectConfig.setPreview(preview);
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        selectConfig.setPreviewVideo(previewVideo);
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) {
        selectConfig.setVideoSinglePick(videoSinglePick);
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean singlePickImageOrVideoType) {
        selectConfig.setSinglePickImageOrVideoType(singlePickImageOrVideoType);
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        selectConfig.setSinglePickWithAutoComplete(autoComplete);
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean showOriginalCheckBox) {
        selectConfig.setShowOriginalCheckBox(showOriginalCheckBox);
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        selectConfig.setDefaultOriginal(defaultOriginal);
        return this;
    }

    public MultiPickerBuilder setLastImageList(List<ImageItem> lastImageList) {
        selectConfig.setLastImageList(lastImageList);
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long duration) {
        selectConfig.setMinVideoDuration(duration);
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        selectConfig.setSelectMode(selectMode);
        return this;
    }

    public MultiPickerBuilder cropSaveInDCIM(boolean saveInDCIM) {
        selectConfig.setSaveInDCIM(saveInDCIM);
        return this;
    }

    public MultiPickerBuilder cropGapBackgroundColor(int color) {
        selectConfig.setCropGapBackgroundColor(color);
        return this;
    }

    /**
     * 选择图片; 结果(或取消)交给 listener
     */
    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        start(activity, listener, false);
    }

    /**
     * 选择一张图片并裁剪, 结果中的 cropUrl 为裁剪后的文件
     */
    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        // Crop forces one image in single mode and strips video types; these changes stay in the
        // config, so a later pick on the same builder keeps them.
        selectConfig.setMaxCount(1);
        selectConfig.setSelectMode(MultiSelectConfig.MODE_SINGLE);
        Set<MimeType> imagesOnly = new HashSet<>(selectConfig.getMimeTypes());
        imagesOnly.removeAll(MimeType.ofVideo());
        selectConfig.setMimeTypes(imagesOnly);
        // A circle crop is forced to a 1:1 ratio, overriding any ratio set before.
        if (selectConfig.getCropConfig().isCircle()) {
            selectConfig.setCropRatio(1, 1);
        }
        start(activity, listener, true);
    }

    private void start(Activity activity, OnImagePickCompleteListener listener, boolean crop) {
        // The shared static flag is reset from this config on every launch, before the type check,
        // so even a rejected launch changes it.
        ImagePicker.isOriginalImage = selectConfig.isDefaultOriginal();
        // An empty type set, for example after filtering out every type, shows a tip and never
        // opens the screen; only an OnImagePickCompleteListener2 is told, through onPickFailed.
        if (selectConfig.getMimeTypes().isEmpty()) {
            presenter.tip(activity, activity.getString(R.string.picker_str_tip_mimeTypes_empty));
            if (listener instanceof OnImagePickCompleteListener2) {
                ((OnImagePickCompleteListener2) listener).onPickFailed(PickerError.MIMETYPES_EMPTY);
            }
            return;
        }
        Intent intent = MultiImagePickerActivity.intent(activity, selectConfig, presenter, crop);
        // The listener is wrapped by PickerResultHandler.create and passed with the intent to
        // PRouter, which starts the screen for a result.
        PRouter.startActivityForResult(activity, intent, PickerResultHandler.create(listener));
    }
}
