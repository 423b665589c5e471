/*
 * Holds the picker settings shared by the selection modes as plain fields with getters and
 * setters. The class is Serializable, so every field, including the MIME-type set, must stay
 * serializable. Single versus multiple selection is not stored on its own but is derived from
 * maxCount.
 */
package com.tornerex.brileren.ui.imagepicker.bean.selectconfig;

import com.tornerex.brileren.ui.imagepicker.bean.MimeType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 选择器的公共配置
 */
public class BaseSelectConfig implements Serializable {
    /**
     * Upper limit of picked items; 1 or any value below it makes isSinglePick true.
     */
    private int maxCount = 9;
    private int columnCount = 4;
    private boolean showCamera = true;
    private boolean preview = true;
    private boolean previewVideo = true;
    private boolean videoSinglePick = true;
    private boolean singlePickImageOrVideoType = false;
    private boolean singlePickWithAutoComplete = false;
    private long minVideoDuration = 0;
    /**
     * Each config gets its own fresh EnumSet from ofAll, so configs never share this default set.
     */
    private Set<MimeType> mimeTypes = MimeType.ofAll();

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreviewVideo() {
        return previewVideo;
    }

    public void setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
    }

    public boolean isVideoSinglePick() {
        return videoSinglePick;
    }

    public void setVideoSinglePick(boolean videoSinglePick) {
        this.videoSinglePick = videoSinglePick;
    }

    /**
     * 图片与视频只能选其中一种
     */
    public boolean isSinglePickImageOrVideoType() {
        return singlePickImageOrVideoType;
    }

    public void setSinglePickImageOrVideoType(boolean singlePickImageOrVideoType) {
        this.singlePickImageOrVideoType = singlePickImageOrVideoType;
    }

    /**
     * 单选时点击即完成
     */
    public boolean isSinglePickWithAutoComplete() {
        return singlePickWithAutoComplete;
    }

    public void setSinglePickWithAutoComplete(boolean singlePickWithAutoComplete) {
        this.singlePickWithAutoComplete = singlePickWithAutoComplete;
    }

    public long getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(long minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    /**
     * Returns the stored set itself, so changes made through it change the config.
     */
    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        // Copying means later changes to the caller's set do not reach the config; a null argument
        // throws from the HashSet constructor.
        this.mimeTypes = new HashSet<>(mimeTypes);
    }

    public boolean isSinglePick() {
        // Derived, not stored: maxCount 1 gives true, 9 gives false, and 0 or a negative count
        // also counts as single pick.
        return maxCount <= 1;
    }
}
