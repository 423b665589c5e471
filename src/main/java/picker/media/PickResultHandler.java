/*
 * Turns the result of a camera capture into a picked media item. requestCode 0 builds a JPEG photo
 * item with its pixel size; any other code builds an MP4 video item with its duration and a mm:ss
 * label. Each success hands a one-element list to the OnImagePickCompleteListener. A non-OK
 * result, or a null or blank path, reports the TAKE_PHOTO_FAILED code through PickerCallbacks
 * instead. When copyToGallery is set, the file is first saved to the gallery under folder and a
 * media scan is started for the saved path; otherwise the item uses the given uri and path
 * directly.
 */
package picker.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.MimeType;
import com.tornerex.brileren.ui.imagepicker.bean.PickerError;
import com.tornerex.brileren.ui.imagepicker.bean.UriPathInfo;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;

import app.result.ActivityResultCallback2;
import app.scan.MediaScanListener;
import app.picker.ImageUtils2;
import app.picker.PickerCallbacks;

import java.util.ArrayList;
import java.util.Locale;

public final class PickResultHandler implements ActivityResultCallback2 {

    /**
     * Chooses photo or video handling; only 0 means photo.
     */
    public final int requestCode;
    public final boolean copyToGallery;
    /**
     * Local file path of the capture; it is read for the image size or the video duration even
     * when a gallery copy is made.
     */
    public final String path;
    public final String folder;
    public final Uri uri;
    public final Activity activity;
    public final OnImagePickCompleteListener listener;

    public PickResultHandler(String path, OnImagePickCompleteListener listener, Activity activity, String folder, Uri uri, int requestCode) {
        this.requestCode = requestCode;
        this.path = path;
        this.listener = listener;
        this.copyToGallery = false;
        this.activity = activity;
        this.folder = folder;
        this.uri = uri;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        UriPathInfo uriInfo;

        // 0: photo, otherwise video
        switch (requestCode) {
            case 0:
                // A blank or whitespace-only path counts as a failure, the same as a cancelled
                // capture.
                if (resultCode == Activity.RESULT_OK && path != null && path.trim().length() != 0) {
                    if (copyToGallery) {
                        uriInfo = ImageUtils2.saveToGallery(activity, path, folder, MimeType.JPEG);
                        String absolutePath = uriInfo.absolutePath;
                        Context applicationContext = activity.getApplicationContext();
                        MediaScanListener scanListener = new MediaScanListener();
                        // The scan listener gets its path and then its connection before
                        // connect(), because the connection is built with that listener as its
                        // client.
                        scanListener.path = absolutePath;
                        (scanListener.connection = new MediaScannerConnection(applicationContext, scanListener)).connect();
                    } else {
                        uriInfo = new UriPathInfo(uri, path);
                    }

                    ImageItem photo = new ImageItem();
                    photo.path = uriInfo.absolutePath;
                    photo.mimeType = MimeType.JPEG.toString();
                    photo.setUriPath(uriInfo.uri.toString());
                    photo.time = System.currentTimeMillis();
                    // The returned array is read as width at index 0 and height at index 1.
                    int[] imageSize = ImageUtils2.getImageSize(path);
                    photo.width = imageSize[0];
                    photo.height = imageSize[1];
                    photo.mimeType = MimeType.JPEG.toString();
                    // Each success passes a new list holding a single item.
                    ArrayList<ImageItem> mediaList = new ArrayList<>();
                    mediaList.add(photo);
                    listener.onImagePickComplete(mediaList);
                } else {
                    // On failure the listener hears only this error code; onImagePickComplete is
                    // not called.
                    PickerCallbacks.notifyError(listener, PickerError.TAKE_PHOTO_FAILED.getCode());
                }
                break;

            default:
                if (resultCode == Activity.RESULT_OK && path != null && path.trim().length() != 0) {
                    if (copyToGallery) {
                        uriInfo = ImageUtils2.saveToGallery(activity, path, folder, MimeType.MP4);
                        String absolutePath = uriInfo.absolutePath;
                        Context applicationContext = activity.getApplicationContext();
                        MediaScanListener scanListener = new MediaScanListener();
                        scanListener.path = absolutePath;
                        (scanListener.connection = new MediaScannerConnection(applicationContext, scanListener)).connect();
                    } else {
                        uriInfo = new UriPathInfo(uri, path);
                    }
                    ImageItem video = new ImageItem();
                    video.path = uriInfo.absolutePath;
                    video.setUriPath(uriInfo.uri.toString());
                    video.time = System.currentTimeMillis();
                    video.mimeType = MimeType.MP4.toString();
                    video.setVideo(true);
                    long duration = ImageUtils2.getVideoDuration(path);
                    video.duration = duration;

                    String format;
                    // Anything shorter than one second shows as 00:01 rather than 00:00, so a 400
                    // ms clip reads 00:01.
                    if (duration < 1000) {
                        format = "00:01";
                    } else {
                        // Formats the millisecond count as minutes and seconds with no hours.
                        // 65000 ms gives "01:05", and 62 min 5 s shows "62:05".
                        long secs = duration / 1000L;
                        format = String.format(Locale.US, "%02d:%02d", secs / 60L, secs % 60L);
                    }
                    video.setDurationFormat(format);

                    ArrayList<ImageItem> mediaList = new ArrayList<>();
                    mediaList.add(video);
                    listener.onImagePickComplete(mediaList);
                } else {
                    PickerCallbacks.notifyError(listener, PickerError.TAKE_PHOTO_FAILED.getCode());
                }
                break;
        }
    }
}
