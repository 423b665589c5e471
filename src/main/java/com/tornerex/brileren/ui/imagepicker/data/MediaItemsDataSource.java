/*
 * Loads image and video entries from the device media store, filtered to a set of MIME types and
 * ordered newest-modified first. loadMediaItems queues the query on one shared background thread,
 * query builds one ImageItem per row, and the list is posted back to the main thread through the
 * provider callback. The activity is held only weakly, so a queued load does not keep it alive.
 * The load is dropped if the activity is gone before querying or before delivery.
 */
package com.tornerex.brileren.ui.imagepicker.data;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.MimeType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imagepick.MediaFilesUri;

/**
 * 从媒体库读取图片与视频(新的在前)
 */
public class MediaItemsDataSource {

    /**
     * Receives the finished list on the main thread; the list is empty when no rows match, when
     * the type set is empty or when the cursor is null.
     */
    public interface MediaItemProvider {
        void providerMediaItems(ArrayList<ImageItem> items);
    }

    /**
     * A single thread, so loads started one after another run in call order rather than in
     * parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Order matters: query reads the cursor by position 0 to 7, so adding or reordering columns
     * here must be matched there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DURATION
    };

    /**
     * Reads on a background thread and hands the items over on the main thread, unless the
     * activity is gone by then.
     */
    public static void loadMediaItems(FragmentActivity activity, Set<MimeType> mimeTypes, MediaItemProvider provider) {
        WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        // Bound to the main looper, so the post below lands on the main thread whatever thread
        // called loadMediaItems.
        Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            FragmentActivity host = activityRef.get();
            if (host == null) {
                return;
            }
            ArrayList<ImageItem> items = query(host, mimeTypes);
            handler.post(() -> {
                FragmentActivity current = activityRef.get();
                // An activity that has been destroyed but is still reachable through the weak
                // reference is skipped, and the provider is then not called.
                if (current != null && !current.isDestroyed()) {
                    provider.providerMediaItems(items);
                }
            });
        });
    }

    private static ArrayList<ImageItem> query(FragmentActivity activity, Set<MimeType> mimeTypes) {
        ArrayList<ImageItem> items = new ArrayList<>();
        // An empty set would produce an empty IN () clause, so the method returns before querying.
        if (mimeTypes.isEmpty()) {
            return items;
        }
        // One placeholder per type: JPEG and PNG give "mime_type IN (?,?)" with the two MIME
        // strings as arguments, so values are bound rather than written into the SQL text.
        StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.MIME_TYPE + " IN (");
        String[] args = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType mimeType : mimeTypes) {
            selection.append(i == 0 ? "?" : ",?");
            args[i++] = mimeType.getMimeTypeName();
        }
        selection.append(")");
        Cursor cursor = activity.getContentResolver().query(MediaFilesUri.EXTERNAL_FILES_URI, PROJECTION,
                selection.toString(), args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // The resolver may return null, and an empty list is returned then.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.id = cursor.getLong(0);
                item.mimeType = cursor.getString(1);
                item.displayName = cursor.getString(2);
                item.path = cursor.getString(3);
                item.width = cursor.getInt(4);
                item.height = cursor.getInt(5);
                item.time = cursor.getLong(6);
                item.duration = cursor.getLong(7);
                item.setVideo(MimeType.isVideo(item.mimeType));
                // Without a file path the item is reached through its content uri.
                if (item.path == null || item.path.isEmpty()) {
                    item.path = item.getUri().toString();
                }
                items.add(item);
            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            cursor.close();
        }
        return items;
    }
}
