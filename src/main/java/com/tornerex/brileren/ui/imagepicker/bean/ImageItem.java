/*
 * Describes one media item, which can travel both as Serializable and as Parcelable. withPath
 * fills an item from a local file, and getUri picks the item's content address. equals and
 * hashCode compare by path alone, which the picker's selection list relies on for contains,
 * indexOf and remove.
 */
package com.tornerex.brileren.ui.imagepicker.bean;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.Serializable;

/**
 * 一张图片或一段视频(媒体库中的一项)
 */
public class ImageItem implements Serializable, Parcelable {
    private static final long serialVersionUID = 3429291195776736078L;

    public long id;
    public int width;
    public int height;
    public long time;
    public long duration;
    public String mimeType;
    public String timeFormat;
    public String durationFormat;
    public String displayName;
    /**
     * 本地路径; 没有文件路径时为 uri 字符串
     */
    public String path;

    private boolean isVideo = false;
    /**
     * When set, getUri returns it instead of building a MediaStore URI from id.
     */
    private String uriPath;
    private String cropUrl;

    public ImageItem() {
    }

    /**
     * 由本地文件生成, 例如拍照得到的图片
     */
    public static ImageItem withPath(Context context, String path) {
        ImageItem item = new ImageItem();
        item.path = path;
        File file = new File(path);
        item.displayName = file.getName();
        item.time = file.lastModified();
        // A name with no known extension leaves the looked-up type null, so the item falls back to
        // JPEG, e.g. "photo" becomes image/jpeg.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        item.mimeType = mimeType == null ? MimeType.JPEG.getMimeTypeName() : mimeType;
        item.setVideo(MimeType.isVideo(item.mimeType));
        if (!item.isVideo) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads the size without loading pixels; videos keep width and
            // height at 0.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            item.width = options.outWidth;
            item.height = options.outHeight;
        }
        // Storing the file URI makes getUri return it rather than a MediaStore address.
        item.setUriPath(Uri.fromFile(file).toString());
        return item;
    }

    public Uri getUri() {
        if (uriPath != null && uriPath.length() > 0) {
            return Uri.parse(uriPath);
        }
        Uri contentUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(contentUri, id);
    }

    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    public boolean isUriPath() {
        // Checks only the prefix of path, not uriPath.
        return path != null && path.startsWith("content://");
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isGif() {
        return MimeType.GIF.getMimeTypeName().equals(mimeType);
    }

    /**
     * 裁剪后的图片路径, 未裁剪时为原图路径
     */
    public String getCropUrl() {
        // A null or empty cropUrl falls back to path.
        return cropUrl == null || cropUrl.length() == 0 ? path : cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    /**
     * Two items are the same media when their paths match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        // Items with a null path equal only themselves, and hashCode gives 0 for them, which is
        // consistent with equals.
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    protected ImageItem(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; changing one side
        // without the other misreads every later field.
        id = in.readLong();
        width = in.readInt();
        height = in.readInt();
        time = in.readLong();
        duration = in.readLong();
        mimeType = in.readString();
        timeFormat = in.readString();
        durationFormat = in.readString();
        displayName = in.readString();
        path = in.readString();
        isVideo = in.readByte() != 0;
        uriPath = in.readString();
        cropUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(time);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeString(timeFormat);
        dest.writeString(durationFormat);
        dest.writeString(displayName);
        dest.writeString(path);
        // The flag is written as one byte, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeString(uriPath);
        dest.writeString(cropUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
