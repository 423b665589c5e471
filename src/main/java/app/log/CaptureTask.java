/*
 * A Runnable that multiplexes many unrelated jobs, picking one branch by taskType and casting
 * target to the type that branch expects. A caller builds the task with a target and a type, then
 * posts or runs it; each run executes one branch once, except type 7, which keeps serving a queue
 * until interrupted. The jobs cover settling a scroll wheel, scanning a media cursor into image
 * items, downloading a file with progress messages, probing the microphone, delivering date-picker
 * selections, cancelling a pending result and forwarding to speech SDK calls. A target whose class
 * does not match the branch's cast fails with ClassCastException.
 */
package app.log;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import picker.media.SlidingPanel;

import com.alipay.sdk.m.y.d_2;
import com.android.ddat.device.ui.view.WheelSnapTask;
import com.android.ddat.device.ui.view.WheelView;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.ImageSet;
import com.tornerex.brileren.ui.imagepicker.bean.MimeType;
import com.tornerex.brileren.ui.imagepicker.data.MediaItemsDataSource;
import com.tornerex.brileren.ui.personal.about.update.UpdateDownloadHolder;
import com.tornerex.imagepicker.R;
import com.bumptech.glide.o_2;
import com.cjt2325.cameralibrary.CaptureButton;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimeSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.microsoft.cognitiveservices.speech.AudioDataStream;
import com.microsoft.cognitiveservices.speech.Connection;
import com.microsoft.cognitiveservices.speech.KeywordRecognitionModel;
import com.microsoft.cognitiveservices.speech.KeywordRecognizer;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.intent.IntentRecognizer;
import com.microsoft.cognitiveservices.speech.transcription.Conversation;
import com.microsoft.cognitiveservices.speech.util.Contracts;

import conversation.ConversationHolder;

import app.util2.DispatchHolder;

import holder.TaskArgs;

import imagepick.BackgroundTask;

import imageutil.ImageUtils2;

import result.PendingResult;

import servicelocator.ImageTypeRegistry;

import task.TaskCompleter;

import uitask.AddressLoadTask;

import worker.QueueWorker;
import worker.QueuedJob;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public final class CaptureTask implements Runnable {

    /**
     * The object the chosen branch works on; its runtime class must be the one that taskType's
     * branch casts to.
     */
    public final Object target;
    /**
     * Selects the branch in run; not final, so it can be changed after construction and before the
     * task runs.
     */
    public       int    taskType;

    /**
     * Shortcut that builds the microphone-probe job, type 8, for the given button.
     */
    public CaptureTask(CaptureButton captureButton) {
        this(captureButton, 8);
    }

    public CaptureTask(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        // Values outside 0 to 28 fall to default, which treats target as a ConversationHolder.
        switch (taskType) {
            case 0:
                try {
                    // Any exception from processing is logged and swallowed, so this branch never
                    // throws out of run.
                    DispatchHolder.process((DispatchHolder) target);
                } catch (Exception e) {
                    ViewClickListener.logError(e);
                }
                return;
            case 1:
                ((d_2) target).a.finish();
                return;
            case 2:
                final WheelView wheel = (WheelView) target;
                int              initialY     = wheel.getScrollY();
                int              newY         = wheel.lastScrollY;
                // Equal positions mean the wheel stopped moving since the last check; only then is
                // the selection resolved or a snap posted.
                if (newY - initialY == 0) {
                    // With itemHeight 100 and newY 300, remainder is 0 and divided is 3, so
                    // selectedIndex becomes 3 plus offset with no snap.
                    int remainder = newY % wheel.itemHeight;
                    int divided   = newY / wheel.itemHeight;
                    if (remainder == 0) {
                        wheel.selectedIndex = divided + wheel.offset;
                    } else {
                        // More than half an item past a boundary picks snap variant 0, otherwise
                        // variant 1: with itemHeight 100, newY 260 (remainder 60) gives 0 and newY
                        // 250 (remainder 50) gives 1.
                        if (remainder > wheel.itemHeight / 2) {
                            wheel.post(new WheelSnapTask(this, remainder, divided, 0));
                        } else {
                            wheel.post(new WheelSnapTask(this, remainder, divided, 1));
                        }
                    }
                    return;
                }
                // Still moving: record the current position and poll again after checkDelay, so
                // the check repeats until two readings match.
                wheel.lastScrollY = wheel.getScrollY();
                wheel.postDelayed(wheel.scrollCheckTask, wheel.checkDelay);
                return;
            case 3:
                MediaItemsDataSource mediaItemsDataSource = (MediaItemsDataSource) target;
                FragmentActivity     activity             = (FragmentActivity) mediaItemsDataSource.activityRef.get();
                // Without a live activity the scan returns at once and posts no results.
                if (activity == null) {
                    return;
                }
                ArrayList<ImageItem> items                = new ArrayList<>();
                ArrayList<ImageItem> itemsVideo           = new ArrayList<>();
                // The scan stops early once the activity is destroyed or the cursor is closed;
                // items gathered so far are still delivered below.
                if (!activity.isDestroyed() && !mediaItemsDataSource.cursor.isClosed() && mediaItemsDataSource.cursor.moveToFirst()) {
                    do {
                        ImageItem item = new ImageItem();
                        // Any exception while reading the row skips it; only the _data column has
                        // its own handler, so a failure there leaves path null instead of dropping
                        // the row.
                        try {
                            item.id = ((MediaItemsDataSource) target).getLong(((MediaItemsDataSource) target).cursor, "_id");
                            item.mimeType = ((MediaItemsDataSource) target).getString(((MediaItemsDataSource) target).cursor, "mime_type");
                            item.displayName = ((MediaItemsDataSource) target).getString(((MediaItemsDataSource) target).cursor, "_display_name");
                            try {
                                item.path = ((MediaItemsDataSource) target).getString(((MediaItemsDataSource) target).cursor, "_data");
                            } catch (Exception ignore) {
                            }
                            Uri uri = item.getUri();
                            if (uri != null) {
                                item.setUriPath(uri.toString());
                            }
                            // With no file path, the content URI string becomes the path.
                            if (item.path == null || item.path.length() == 0) {
                                item.path = uri.toString();
                            }
                            item.width = ((MediaItemsDataSource) target).getInt(((MediaItemsDataSource) target).cursor, "width");
                            item.height = ((MediaItemsDataSource) target).getInt(((MediaItemsDataSource) target).cursor, "height");
                            item.setVideo(MimeType.isVideo(item.mimeType));
                            item.time = ((MediaItemsDataSource) target).getLong(((MediaItemsDataSource) target).cursor, "date_modified");
                            item.timeFormat = ImageTypeRegistry.formatTime(activity, item.time);
                        } catch (Exception ignore) {
                            continue;
                        }
                        if (null == item.path || item.path.length() == 0) {
                            continue;
                        } else {
                            // Video rows need a duration; a zero duration drops the row entirely.
                            if (item.isVideo()) {
                                item.duration = mediaItemsDataSource.getLong(mediaItemsDataSource.cursor, "duration");
                                if (item.duration == 0L) {
                                    continue;
                                } else {
                                    // Durations under one second show as 00:01; otherwise minutes
                                    // and seconds, e.g. 75000 ms gives 75 s and "01:15".
                                    if (item.duration < 1000L) {
                                        item.durationFormat = "00:01";
                                    } else {
                                        long secs = item.duration / 1000L;
                                        item.durationFormat = String.format(Locale.US, "%02d:%02d", secs / 60L, secs % 60L);
                                    }
                                    // Videos go into the separate video list only when the media
                                    // set is all media, yet every kept video is still added to
                                    // items as well.
                                    if (mediaItemsDataSource.mediaSet.isAllMedia()) {
                                        itemsVideo.add(item);
                                    }
                                }
                            } else if ((item.width == 0 || item.height == 0) && !item.isUriPath()) {
                                int[] size = ImageUtils2.getImageSize(item.path);
                                item.width = size[0];
                                item.height = size[1];
                            }
                            items.add(item);
                            // The equality test fires the preload callback once, on the UI thread,
                            // when the list reaches exactly preloadSize items; the list passed is
                            // the one this loop keeps adding to.
                            if (mediaItemsDataSource.preloadListener != null && items.size() == mediaItemsDataSource.preloadSize) {
                                activity.runOnUiThread(new AddressLoadTask(mediaItemsDataSource, activity, 2, items));
                            }
                        }
                    } while (!activity.isDestroyed() && !mediaItemsDataSource.cursor.isClosed() && mediaItemsDataSource.cursor.moveToNext());
                }
                // A video folder is built only when videos were collected; its cover is the first
                // video and its id is "-2".
                ImageSet imageSetVideo = null;
                if (itemsVideo.size() > 0) {
                    imageSetVideo = new ImageSet();
                    imageSetVideo.id = "-2";
                    imageSetVideo.coverPath = itemsVideo.get(0).path;
                    imageSetVideo.cover = itemsVideo.get(0);
                    imageSetVideo.count = itemsVideo.size();
                    imageSetVideo.imageItems = itemsVideo;
                    imageSetVideo.name = activity.getResources().getString(R.string.picker_str_folder_item_video);
                }
                // Final delivery happens on the UI thread with all items and the video folder,
                // which is null when no videos were collected.
                activity.runOnUiThread(new BackgroundTask(0, (MediaItemsDataSource) this.target, activity, (ArrayList<ImageItem>) items, imageSetVideo));
                return;
            case 4:
                ((SlidingPanel) target).setRecyclerPaddingTop(((SlidingPanel) target).panel.getHeight());
                return;
            case 5:
                HttpURLConnection conn = null;
                InputStream       is   = null;
                FileOutputStream  fos  = null;
                try {
                    // The download URL comes from the holder instance, while the save directory
                    // and file path are static fields of UpdateDownloadHolder.
                    URL url = new URL(((UpdateDownloadHolder) target).downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The server-reported content length is the denominator for the progress
                    // percentage.
                    int  length = conn.getContentLength();
                    is = conn.getInputStream();
                    File           file   = new File(UpdateDownloadHolder.saveDir);
                    // Only the last directory level is created if missing; the package file itself
                    // is overwritten if present.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String apkFile         = UpdateDownloadHolder.apkPath;
                    fos = new FileOutputStream(new File(apkFile));
                    int                count  = 0;
                    byte[]             buffer = new byte[8192];
                    int                readNum;
                    while (true) {
                        readNum = is.read(buffer);
                        // count accumulates bytes read and progress is count over length as a
                        // percent, e.g. 4096 of 16384 bytes gives 25; message 1 is sent after
                        // every read.
                        count += readNum;
                        ((UpdateDownloadHolder) target).progress = (int) (((float) count / length) * 100.00f);
                        ((UpdateDownloadHolder) target).handler.sendEmptyMessage(1);
                        // A non-positive read marks the end of the stream and sends message 2
                        // before leaving the loop.
                        if (readNum <= 0) {
                            ((UpdateDownloadHolder) target).handler.sendEmptyMessage(2);
                            // The streams are closed in finally below.
                            break;
                        }
                        // Only the bytes actually read are written, so a short final read does not
                        // copy stale buffer contents.
                        fos.write(buffer, 0, readNum);
                    }
                } catch (MalformedURLException e) {
                    // A bad URL sends the same message 3 as an I/O failure, but no partial file
                    // exists yet to delete.
                    e.printStackTrace();
                    ((UpdateDownloadHolder) target).handler.sendEmptyMessage(3);
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed download drops the partial package and closes the progress dialog
                    new File(UpdateDownloadHolder.apkPath).delete();
                    ((UpdateDownloadHolder) target).handler.sendEmptyMessage(3);
                } finally {
                    // Each resource is closed in its own guarded step, output first, then input,
                    // then the connection, so one failing close does not skip the rest.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return;
            case 6:
                ((o_2) target).c.d((o_2) target);
                return;
            case 7:
                // keeps taking queued jobs for the life of the thread
                while (true) {
                    try {
                        // Jobs are handled one at a time in the order they are removed from the
                        // queue.
                        for (; ; ) {
                            ((QueueWorker) target).handle((QueuedJob) ((QueueWorker) target).queue.remove());
                        }
                    } catch (InterruptedException ignore) {
                        // The interrupt flag is restored before returning, so code above this run
                        // can still see that the thread was interrupted.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 8: {
                ((CaptureButton) target).a = 3;
                // The probe records 16-bit mono PCM at 44100 Hz.
                int                        frequency = 44100;
                int                        channelConfig = AudioFormat.CHANNEL_IN_MONO;
                int                        audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
                final int                  buffsize = AudioRecord.getMinBufferSize(frequency, channelConfig, audioEncoding);  //最小缓冲区
                boolean             isSuccess = false;
                boolean             started   = true;
                // The recorder's buffer is a hundred times the minimum, while a single read of
                // just the minimum size is enough to judge success.
                final AudioRecord    ar   = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, frequency, channelConfig, audioEncoding, buffsize * 100);
                final short[]        buffer = new short[buffsize];
                // If startRecording throws, the recorder is released at once and the probe counts
                // as failed.
                try {
                    ar.startRecording();//开始录制
                } catch (Exception e) {
                    ar.release();
                    started = false;
                }
                if (!started) {
                    isSuccess = false;
                } else if (ar.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    ar.stop();
                    ar.release();
                    isSuccess = false;
                } else {
                    // Success requires at least one sample read; every path stops and releases the
                    // recorder before continuing.
                    int bufferReadResult = ar.read(buffer, 0, buffsize);
                    if (bufferReadResult > 0) {
                        ar.stop();//停止录音
                        ar.release();//释放资源
                        isSuccess = true;
                    } else {
                        ar.stop();
                        ar.release();
                        isSuccess = false;
                    }
                }
                // On failure with an error listener set, onRecordError is called and the task
                // ends; with no listener, control falls through to the same b call as success.
                if (!isSuccess) {
                    ((CaptureButton) target).a = 1;
                    if (((CaptureButton) target).w != null) {
                        ((CaptureButton) target).w.onRecordError();
                        return;
                    }
                }
                ((CaptureButton) target).b(((CaptureButton) target).n, ((CaptureButton) target).n + ((CaptureButton) target).i, ((CaptureButton) target).o, ((CaptureButton) target).o - ((CaptureButton) target).j);
                return;
            }
            case 9:
                ExpandableTextView.K++;
                ((ExpandableTextView) target).setContent(((ExpandableTextView) target).u.toString());
                return;
            // Reports the stored date selection to the listener in one callback.
            case 10:
                ((DateWheelLayout) target).m.onDateSelected(((DateWheelLayout) target).j, ((DateWheelLayout) target).k, ((DateWheelLayout) target).l);
                return;
            case 11:
                // The six values are read when the task runs, so a posted task reports the
                // selection at that moment, not when it was posted.
                DatimeWheelLayout d = (DatimeWheelLayout) target;
                OnDatimeSelectedListener  listener = d.f;
                int                year    = d.b.getSelectedYear();
                int                month   = d.b.getSelectedMonth();
                int                day     = d.b.getSelectedDay();
                int                hour    = d.c.getSelectedHour();
                int                minute  = d.c.getSelectedMinute();
                int                second  = d.c.getSelectedSecond();
                listener.onDatimeSelected(year, month, day, hour, minute, second);
                return;
            case 12: {
                LinkageWheelLayout l = (LinkageWheelLayout) target;
                int                          first    = l.b.getCurrentItem();
                int                          secondItem = l.c.getCurrentItem();
                int                          third    = l.d.getCurrentItem();
                // always ends in a NullPointerException
                throw null;
            }
            case 13:
                // Cancels the pending result only if it has not already completed, so a finished
                // result is never changed to cancelled.
                final PendingResult pending = ((TaskCompleter) target).result;
                synchronized (pending.lock) {
                    // Checking done under the lock makes a second cancel, or a cancel after
                    // completion, do nothing.
                    if (!pending.done) {
                        pending.done = true;
                        pending.cancelled = true;
                        // Threads waiting on the lock are woken before listeners are notified, and
                        // both happen while the lock is still held.
                        pending.lock.notifyAll();
                        pending.notifyListeners();
                    }
                }
                return;
            // The status from the static AudioDataStream call is passed to Contracts.throwIfFail,
            // so a failure surfaces as an exception from run.
            case 14:
                Contracts.throwIfFail(AudioDataStream.a((AudioDataStream) ((com.microsoft.cognitiveservices.speech.a_2) target).c, ((AudioDataStream) ((com.microsoft.cognitiveservices.speech.a_2) target).b).a, (String) ((com.microsoft.cognitiveservices.speech.a_2) target).d));
                return;
            case 15:
                Contracts.throwIfFail(Connection.a((Connection) ((com.microsoft.cognitiveservices.speech.b_2) target).e, ((Connection) ((com.microsoft.cognitiveservices.speech.b_2) target).e).a, ((com.microsoft.cognitiveservices.speech.b_2) target).b, (String) ((com.microsoft.cognitiveservices.speech.b_2) target).c));
                return;
            case 16:
                // Takes both recognizer arguments from the TaskArgs pair, first and second.
                KeywordRecognizer.b((KeywordRecognizer) ((TaskArgs) target).first, ((KeywordRecognizer) ((TaskArgs) target).second).a);
                return;
            // Cases 17 and 18, and likewise 22 and 23, start and stop continuous recognition on
            // the same object pair; 19 and 24 start keyword recognition with a keyword model,
            // while 20 and 25 stop it.
            case 17:
                ((com.microsoft.cognitiveservices.speech.f_2) target).b.startContinuousRecognition(((com.microsoft.cognitiveservices.speech.f_2) target).c.getImpl());
                return;
            case 18:
                ((com.microsoft.cognitiveservices.speech.f_2) target).b.stopContinuousRecognition(((com.microsoft.cognitiveservices.speech.f_2) target).c.getImpl());
                return;
            case 19:
                ((SpeechRecognizer) ((com.microsoft.cognitiveservices.speech.a_2) target).b).startKeywordRecognition(((SpeechRecognizer) ((com.microsoft.cognitiveservices.speech.a_2) target).d).getImpl(), ((KeywordRecognitionModel) ((com.microsoft.cognitiveservices.speech.a_2) target).c).getImpl());
                return;
            case 20:
                ((com.microsoft.cognitiveservices.speech.f_2) target).b.stopKeywordRecognition(((com.microsoft.cognitiveservices.speech.f_2) target).c.getImpl());
                return;
            case 21:
                // The synthesizer from TaskArgs.second supplies both arguments; TaskArgs.first is
                // not used here.
                SpeechSynthesizer.l((SpeechSynthesizer) ((TaskArgs) target).second, ((SpeechSynthesizer) ((TaskArgs) target).second).a);
                return;
            case 22:
                ((com.microsoft.cognitiveservices.speech.intent.b_2) target).b.startContinuousRecognition(((com.microsoft.cognitiveservices.speech.intent.b_2) target).c.getImpl());
                return;
            case 23:
                ((com.microsoft.cognitiveservices.speech.intent.b_2) target).b.stopContinuousRecognition(((com.microsoft.cognitiveservices.speech.intent.b_2) target).c.getImpl());
                return;
            case 24:
                ((IntentRecognizer) ((com.microsoft.cognitiveservices.speech.a_2) target).b).startKeywordRecognition(((IntentRecognizer) ((com.microsoft.cognitiveservices.speech.a_2) target).d).getImpl(), ((KeywordRecognitionModel) ((com.microsoft.cognitiveservices.speech.a_2) target).c).getImpl());
                return;
            case 25:
                ((com.microsoft.cognitiveservices.speech.intent.b_2) target).b.stopKeywordRecognition(((com.microsoft.cognitiveservices.speech.intent.b_2) target).c.getImpl());
                return;
            case 26:
                // Cases 26 to 28 and default each call a different static Conversation method with
                // the conversation and its field a, then check the status with
                // Contracts.throwIfFail.
                Contracts.throwIfFail(Conversation.p(((ConversationHolder) target).conversation, ((ConversationHolder) target).conversation.a));
                return;
            case 27:
                Contracts.throwIfFail(Conversation.b(((ConversationHolder) target).conversation, ((ConversationHolder) target).conversation.a));
                return;
            case 28:
                Contracts.throwIfFail(Conversation.c(((ConversationHolder) target).conversation, ((ConversationHolder) target).conversation.a));
                return;
            default:
                // Reached by any unmatched taskType, so an unexpected type with a
                // non-ConversationHolder target fails with ClassCastException.
                Contracts.throwIfFail(Conversation.d(((ConversationHolder) target).conversation, ((ConversationHolder) target).conversation.a));
        }
    }

}
