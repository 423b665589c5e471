/*
 * Holds two untyped slots, primary and secondary, whose roles are chosen by the kind value, and
 * implements several small services on them. The roles include a grouped linked map (a head
 * sentinel plus a key-to-entry map), a bitmap pool that builds pooled attribute keys and stores
 * bitmaps in that map, and a write-lock registry. Other roles are a resource registry, Bluetooth
 * connection maps and scan stop, image-picker configuration, a log dispatcher, an encrypted-value
 * reader, a log uploader and task-result forwarding. Each method casts the slots to the types its
 * role needs. Calling a method on a holder built for another role fails with a ClassCastException.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cynetix.BitmapResource;
import bitmap.DecodeCallbacks;
import bitmap.DrawableResource;
import bitmap.RecyclableInputStream;

import ble.BleSdk;
import ble.BleSdkHolder;

import bluetooth.BleConnection;

import app.prefs.PreferenceCache;

import cache.WriteLock;
import cache.WriteLockPool;

import com.airbnb.lottie.f0_2;
import com.airbnb.lottie.x_2;
import com.tornerex.brileren.ui.imagepicker.activity.multi.MultiImagePickerActivity;
import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.bean.MimeType;
import com.tornerex.brileren.ui.imagepicker.bean.PickerError;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.CropSelectConfig;
import com.tornerex.brileren.ui.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.tornerex.brileren.ui.imagepicker.data.OnImagePickCompleteListener;
import com.tornerex.brileren.ui.imagepicker.presenter.IPickerPresenter;
import com.tornerex.imagepicker.R;
import com.bumptech.glide.load.EncodeStrategy;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.utils.BleLruHashMap;

import common.ImageUtils2;
import common.PickerCallbacks;

import app.device2.DeviceUtils2;

import com.bumptech.glide.load.engine.Resource;

import format.StackTraceFormatter;

import future.CompletionListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;

import load.Encoder;
import load.Function2Consumer;
import load.ImageHeaderParser;
import load.OrientationReader;

import locator.ServiceLocator;

import logging.LogConfiguration;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

import org.json.JSONException;
import org.json.JSONObject;

import pool.ActivityActionRunnable;
import pool.ActivityClickListener2;
import pool.ArrayPool;
import pool.AttributeKey;
import pool.BitmapPool;
import pool.ImagePickCallback;
import pool.KeyPool;
import pool.Poolable;

import app.gif.view.LogPrinter;

import registry.ResourceEntry;

import report.DefaultReportSender;

import app.compat.HeaderDecodedListener;

import result.TaskResult;

import scan.ScanRunnable;
import scan.WindowHelper;

import secure.ByteEncoder;
import secure.HolderClickListener;
import secure.ObjectResetter;

import status.Status;

import sync.LoadWaiter;

import system.Platform;

import task.ResultCounter;
import task.ResultListener;
import task.TaskExecutors;

import app.text.StringUtils;

import trace.StackTraces;

import util.Buffers;
import util.ExceptionPassthroughStream;
import util.ImageUtil;

/**
 * The interfaces are implemented on one class, and the methods switch on kind where two roles
 * share an interface method (getOrientation, dispatchResult, applyMimeTypeFilters, toString).
 */
public final class DispatchHolder implements OrientationReader, ActivityClickListener2, Function2Consumer, DecodeCallbacks, ObjectResetter, ResultListener {
    /**
     * Fixed at construction; getOrientation, applyMimeTypeFilters, dispatchResult and toString
     * branch on it.
     */
    public final int kind;
    /**
     * Untyped; every method casts it to the type its role stores here, so the constructor used
     * decides which methods can run.
     */
    public Object primary;
    public Object secondary;

    /**
     * Kinds 10 through 22 listed below get fresh containers; any other value leaves both slots
     * null for the caller to fill.
     */
    public DispatchHolder(int i) {
        this.kind = i;
        switch (i) {
            case 10:
                this.primary = new HashMap();
                this.secondary = new HashMap();
                return;
            case 11:
                // Kind 11 pairs a key pool with a fresh kind-12 grouped map; acquireBitmap and
                // recycleBitmap build keys from the pool and delegate storage to that map.
                this.primary = new KeyPool(0);
                this.secondary = new DispatchHolder(12);
                return;
            case 12:
                // Kind 12: primary is the sentinel that the list methods treat as head, and
                // secondary maps each key to its list entry.
                this.primary = new ImagePickCallback(null);
                this.secondary = new HashMap();
                return;
            case 13:
                this.primary = new HashMap();
                // Kind 13: safe keys map to write locks, and releaseLock returns locks that reach
                // zero interest to this pool.
                this.secondary = new WriteLockPool(0);
                return;
            case 19:
                this.primary = new AtomicReference();
                this.secondary = new ArrayMap();
                return;
            case 20:
                this.primary = new ArrayList();
                this.secondary = new HashMap();
                return;
            case 21: {
                BleSdk sdk = BleSdkHolder.INSTANCE;
                // Kind 21: getConnection, removeDevice and getSortedDevices use primary, keyed by
                // device key; removeDeviceFromMap uses the plain map in secondary.
                this.primary = new BleLruHashMap(7);
                this.secondary = new HashMap();
                return;
            }
            case 22:
                // Kind 22 starts in the idle scan state; stopScan sets it back to idle after
                // stopping.
                this.primary = BleScanState.STATE_IDLE;
                this.secondary = new WindowHelper(this);
                return;
            default:
                return;
        }
    }

    /**
     * Kind 6 gets a multi-select config and any other kind a crop config; the setters further down
     * cast primary to MultiSelectConfig.
     */
    public DispatchHolder(IPickerPresenter iPickerPresenter, int i) {
        this.kind = i;
        if (i != 6) {
            this.secondary = iPickerPresenter;
            this.primary = new CropSelectConfig();
            return;
        }
        this.secondary = iPickerPresenter;
        this.primary = new MultiSelectConfig();
    }

    /**
     * Stores the first argument as primary and the second as secondary.
     */
    public DispatchHolder(Object obj, Object obj2, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Stores the arguments in the reverse order of the three-argument form: the first becomes
     * secondary and the second primary; the last int does not change stored state.
     */
    public DispatchHolder(Object obj, Object obj2, int i, int i2) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * The string names the log directory that uploadAndCleanLogs lists, and the sender delivers
     * the report.
     */
    public DispatchHolder(String s, DefaultReportSender sender) {
        this.kind = 1;
        this.primary = null;
        this.secondary = null;
        this.primary = new File(s);
        this.secondary = sender;
    }

    /**
     * The key is derived only when all four stored values exist; otherwise, or if decoding or key
     * derivation throws one of the caught exceptions, secondary stays null and decryptString
     * returns its fallback.
     */
    public DispatchHolder(HolderClickListener holderClickListener) {
        this.kind = 25;
        this.primary = holderClickListener;
        try {
            String str = holderClickListener.read("/code/code1", null);
            String str2 = ((HolderClickListener) this.primary).read("/code/code2", null);
            String str3 = ((HolderClickListener) this.primary).read("/code/code3", null);
            String str4 = ((HolderClickListener) this.primary).read("/code/code4", null);
            if (!(str == null || str2 == null || str3 == null || str4 == null)) {
                this.secondary = DeviceUtils2.deriveKey(ByteEncoder.decode(str), ByteEncoder.decode(str2), ByteEncoder.decode(str3), ByteEncoder.decode(str4), 10000);
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalArgumentException unused) {
            this.secondary = null;
        }
    }

    // Builds okio Options from the JSON-quoted forms of the given names
    public static DispatchHolder optionsOf(String... names) {
        try {
            // One ByteString per name, in the order given, so index i of the options matches
            // names[i].
            ByteString[] strings = new ByteString[names.length];
            Buffer buffer = new Buffer();
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                String[] replacements = JsonEscapes.REPLACEMENT_CHARS;
                // 34 is the ASCII double quote, opening the quoted form.
                buffer.writeByte(34);
                int length = name.length();
                int last = 0;
                for (int i2 = 0; i2 < length; i2++) {
                    char charAt = name.charAt(i2);
                    String replacement;
                    // ASCII characters are looked up in the replacement table; a null entry means
                    // the character is copied unchanged.
                    if (charAt < '\u0080') {
                        replacement = replacements[charAt];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (charAt == '\u2028') {
                        replacement = "";
                    } else {
                        if (charAt != '\u2029') {
                            continue;
                        }
                        replacement = "";
                    }
                    // Flushes the unchanged run before the replaced character. For the name a"b,
                    // if the table has an entry for the quote, this writes a, then the
                    // replacement, and sets last to 2 so the tail b is written after the loop.
                    if (last < i2) {
                        buffer.writeUtf8(name, last, i2);
                    }
                    buffer.writeUtf8(replacement);
                    last = i2 + 1;
                }
                if (last < length) {
                    buffer.writeUtf8(name, last, length);
                }
                buffer.writeByte(34);
                // Drops the opening quote, so the stored bytes are the escaped name followed by
                // the closing quote; reading the rest empties the buffer for the next name.
                buffer.readByte();
                strings[i] = buffer.readByteString();
            }
            // Clones the names so later changes to the caller's array do not alter the stored
            // list.
            return new DispatchHolder((String[]) names.clone(), Options.of(strings), 0);
        } catch (IOException e) {
            // The okio calls declare IOException; the catch turns it into an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps order; a String becomes an ImageItem with that path, an ImageItem is added as is, and
     * anything else, including a null element, throws. An empty list gives an empty list.
     */
    public static ArrayList toImageItems(ArrayList list) {
        ArrayList items = new ArrayList();
        for (Object obj : list) {
            if (obj instanceof String) {
                ImageItem item = new ImageItem();
                item.path = (String) obj;
                items.add(item);
                continue;
            }
            if (!(obj instanceof ImageItem)) {
                throw new RuntimeException("ImageList item must be instanceof String or ImageItem");
            }
            items.add((ImageItem) obj);
        }
        return items;
    }

    /**
     * Locks on the holder so two uploads on the same holder cannot delete files under each other.
     * The file whose name sorts last is sent, and the files sorted before it are deleted.
     */
    public static void uploadAndCleanLogs(DispatchHolder holder) {
        synchronized (holder) {
            if (((File) holder.primary) != null && ((File) holder.primary).exists() && ((File) holder.primary).isDirectory()) {
                if (((File) holder.primary).list().length != 0) {
                    int i;
                    ArrayList arrayList = new ArrayList();
                    for (String add : ((File) holder.primary).list()) {
                        arrayList.add(add);
                    }
                    Collections.sort(arrayList);
                    // Relies on sorted name order: the last name is taken as the newest log.
                    String obj = (String) arrayList.get(arrayList.size() - 1);
                    // Counts how many files from the start of the sorted list may be deleted.
                    i = arrayList.size();
                    Date time = Calendar.getInstance().getTime();
                    // The newest file is today's log while it is still being written
                    if (obj.equals(new SimpleDateFormat("").format(time) + ".log")) {
                        // A directory holding only today's file sends nothing.
                        if (arrayList.size() < 2) {
                            return;
                        }
                        // Example: names a, b, c with c being today's: b is sent and i drops from
                        // 3 to 2, so only a and b may be deleted and today's c is never touched.
                        obj = (String) arrayList.get(arrayList.size() - 2);
                        i--;
                    }
                    String content = com.bumptech.glide.d_2.b(((File) holder.primary).getAbsolutePath(), obj);
                    String obj2 = "";
                    try {
                        // If building the JSON throws, the initial value of obj2 is sent instead.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("type", "");
                        jSONObject.put("error", content);
                        obj2 = jSONObject.toString();
                    } catch (Exception unused) {
                    }
                    // Keep the reported file when sending failed
                    if (!((DefaultReportSender) holder.secondary).send(obj2)) {
                        // With a, b, c as above and a failed send, i becomes 1, so only a is
                        // deleted and b stays for the next attempt.
                        i--;
                    }
                    for (int i2 = 0; i2 < i; i2++) {
                        String str = (String) arrayList.get(i2);
                        new File((File) holder.primary, str).delete();
                    }
                }
            }
        }
    }

    /**
     * TextUtils.isEmpty returns true for null as well, so null and empty input give false without
     * running the regex; decryptString uses this as its gate.
     */
    public static boolean isMatchingPattern(String s) {
        return !TextUtils.isEmpty(s) && Pattern.matches("", s);
    }

    /**
     * Returns group 1 of the first match; no match, or a pattern without a first group
     * (IndexOutOfBoundsException), falls through to the empty result.
     */
    public static String extractGroup1(String s) {
        try {
            Matcher matcher = Pattern.compile("").matcher(s);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IllegalStateException | IndexOutOfBoundsException unused) {
        }
        return "";
    }

    /**
     * The listener receives the requested size and options during header decoding; any drawable
     * that is not animated is rejected with an IOException.
     */
    public static DrawableResource decodeAnimated(ImageDecoder.Source source, int width, int height, com.bumptech.glide.load.Options decodeOptions) throws IOException {
        Drawable drawable = ImageDecoder.decodeDrawable(source, new HeaderDecodedListener(width, height, decodeOptions));
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        return new DrawableResource((AnimatedImageDrawable) drawable, 2);
    }

    /**
     * Shared by bitmapDescription and sizeDescription so both report size and config in one
     * format.
     */
    public static String describeBitmap(int width, int height, Bitmap.Config config) {
        return androidx.camera.core.impl.f_2.t("[", width, "", height, "], ").append(config).toString();
    }

    /**
     * Sorts a copy of the values, so the connection map's own order is left untouched;
     * synchronized with the other connection methods.
     */
    public final synchronized ArrayList getSortedDevices() {
        ArrayList list = new ArrayList(((BleLruHashMap) this.primary).values());
        Collections.sort(list, new f0_2(this, 2));
        return list;
    }

    /**
     * Records each name once, in first-seen order, and creates its entry list on demand. The list
     * returned is the stored one, so entries the caller adds are seen by getResourceClasses.
     */
    public final synchronized List getOrCreateEntries(String name) {
        if (!((List) this.primary).contains(name)) {
            ((List) this.primary).add(name);
        }
        List list = (List) ((Map) this.secondary).get(name);
        if (list == null) {
            list = new ArrayList();
            ((Map) this.secondary).put(name, list);
        }
        return list;
    }

    /**
     * Walks names in registration order. An entry matches when its data class is the requested
     * data class or a supertype of it, and its resource class is the requested resource class or a
     * subtype. For a request of (FileInputStream, Object), an entry for (InputStream, Bitmap) adds
     * Bitmap; duplicates are skipped and names with no entries are passed over.
     */
    public final synchronized ArrayList getResourceClasses(Class dataClass, Class resourceClass) {
        ArrayList list = new ArrayList();
        for (String name : (List<String>) this.primary) {
            List entries = (List) ((Map) this.secondary).get(name);
            if (entries == null) {
                continue;
            }
            for (ResourceEntry entry : (List<ResourceEntry>) entries) {
                if (entry.dataClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.resourceClass) && !list.contains(entry.resourceClass)) {
                    list.add(entry.resourceClass);
                }
            }
        }
        return list;
    }

    /**
     * A null or empty set is ignored, leaving the types already configured.
     */
    public final void applyMimeTypes(Set set) {
        if (!(set == null || set.size() == 0)) {
            ((MultiSelectConfig) this.primary).setMimeTypes(set);
        }
    }

    /**
     * Without a pool a new array of exactly the requested size is made; otherwise the array comes
     * from the pool.
     */
    public final byte[] obtainByteArray(int i) {
        if ((ArrayPool) this.secondary == null) {
            return new byte[i];
        }
        ArrayPool arrayPool = (ArrayPool) this.secondary;
        return (byte[]) ((ActivityActionRunnable) arrayPool).get(i, byte[].class);
    }

    public final void startMultiPicker(Activity activity, OnImagePickCompleteListener onImagePickCompleteListener) {
        // Filters run first so the show-image and show-video flags match the configured types
        // before the check and launch.
        applyMimeTypeFilters();
        // With no types left, the listener gets the empty-types error code, the presenter shows a
        // tip, and no picker is started.
        if (((MultiSelectConfig) this.primary).getMimeTypes() == null || ((MultiSelectConfig) this.primary).getMimeTypes().size() == 0) {
            PickerCallbacks.onError(onImagePickCompleteListener, PickerError.MIMETYPES_EMPTY.getCode());
            ((IPickerPresenter) this.secondary).tip(activity, activity.getString(R.string.picker_str_tip_mimeTypes_empty));
            return;
        }
        MultiImagePickerActivity.start(activity, (MultiSelectConfig) this.primary, (IPickerPresenter) this.secondary, onImagePickCompleteListener);
    }

    public final void log(int level, String message) {
        LogConfiguration config = (LogConfiguration) this.primary;
        // Messages below the configured level are dropped before any formatting.
        if (level < config.logLevel) {
            return;
        }
        String empty = "";
        if (message == null) {
            message = "";
        }
        String tag = config.tag;
        String threadInfo;
        // Thread and stack-trace parts stay null when disabled; null parts are skipped in the
        // plain layout below.
        if (config.withThread) {
            threadInfo = config.threadFormatter.format(Thread.currentThread());
        } else {
            threadInfo = null;
        }
        LogConfiguration traceConfig = (LogConfiguration) this.primary;
        String stackTraceInfo;
        if (traceConfig.withStackTrace) {
            StackTraceFormatter formatter = traceConfig.stackTraceFormatter;
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            LogConfiguration originConfig = (LogConfiguration) this.primary;
            String origin = originConfig.stackTraceOrigin;
            int depth = originConfig.stackTraceDepth;
            String logPackage = StackTraces.LOG_PACKAGE;
            int length = stackTrace.length;
            // Skip the frames that belong to the logger itself
            int start = length - 1;
            // Scans from the outermost frame inward and stops at the first frame from the logging
            // package or the configured origin; start then points at the caller just outside the
            // logger. If none match, start ends at 0 and the whole trace is kept.
            while (true) {
                if (start < 0) {
                    start = 0;
                    break;
                }
                String className = stackTrace[start].getClassName();
                if (className.startsWith(StackTraces.LOG_PACKAGE) || origin != null && className.startsWith(origin)) {
                    start++;
                    break;
                }
                start--;
            }
            // Example: 10 frames with frames 0 and 1 in the logging package gives start 2 and
            // count 8; a depth of 3 then keeps the three frames beginning at the caller.
            int count = length - start;
            StackTraceElement[] elements = new StackTraceElement[count];
            System.arraycopy(stackTrace, start, elements, 0, count);
            if (depth > 0) {
                count = Math.min(depth, count);
            }
            StackTraceElement[] trimmed = new StackTraceElement[count];
            System.arraycopy(elements, 0, trimmed, 0, count);
            stackTraceInfo = formatter.format(trimmed);
        } else {
            stackTraceInfo = null;
        }
        List interceptors = ((LogConfiguration) this.primary).interceptors;
        if (interceptors != null) {
            Iterator iterator = interceptors.iterator();
            // Interceptors are not supported: the first one aborts the call
            if (iterator.hasNext()) {
                x_2.a(iterator.next());
                throw null;
            }
        }
        LogPrinter printer = (LogPrinter) this.secondary;
        LogConfiguration borderConfig = (LogConfiguration) this.primary;
        // With a border, the formatter gets thread info, trace and message as three parts, any of
        // which may be null. Without one, each non-null part is followed by the platform line
        // separator and the message comes last.
        printer.println(level, tag,
                borderConfig.withBorder ? borderConfig.borderFormatter.format(new String[]{threadInfo, stackTraceInfo, message})
                : StringUtils.appendAll(new StringBuilder().append(threadInfo != null ? StringUtils.builderOf(threadInfo).append(Platform.lineSeparator).toString() : ""),
                stackTraceInfo != null ? StringUtils.builderOf(stackTraceInfo).append(Platform.lineSeparator).toString() : empty, message));
    }

    /**
     * A new key gets a new entry spliced in just before the head sentinel, at the tail, which is
     * where evictOldest starts. If an equal key is already mapped, the caller's key is handed back
     * to its pool because the map keeps its own key.
     */
    public final void addToLinkedMap(Poolable key, Object obj) {
        ImagePickCallback entry = (ImagePickCallback) ((Map) this.secondary).get(key);
        if (entry == null) {
            entry = new ImagePickCallback(key);
            // Self-links the new entry before it is spliced between the current tail and the head.
            entry.next = entry;
            entry.prev = entry;
            ImagePickCallback head = (ImagePickCallback) this.primary;
            entry.prev = head.prev;
            entry.next = head;
            head.prev = entry;
            entry.prev.next = entry;
            ((Map) this.secondary).put(key, entry);
        } else {
            key.offer();
        }
        if (entry.values == null) {
            entry.values = new ArrayList();
        }
        // Values accumulate per key; pollFromLinkedMap and evictOldest take them back from the end
        // of this list.
        entry.values.add(obj);
    }

    /**
     * Each release lowers the interest count. Example: with two holders the first release leaves 1
     * and the lock stays mapped; the second reaches 0, removes it and offers it to the pool if the
     * pool holds fewer than 10.
     */
    public final void releaseLock(String str) {
        WriteLock writeLock;
        synchronized (this) {
            Object obj = ((Map) this.primary).get(str);
            com.bumptech.glide.d_2.e(obj, "Argument must not be null");
            writeLock = (WriteLock) obj;
            int threads = writeLock.interestedThreads;
            // Releasing a key with no interested threads is rejected before anything changes.
            if (threads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + str
                        + ", interestedThreads: " + writeLock.interestedThreads);
            }
            if ((writeLock.interestedThreads = threads - 1) == 0) {
                WriteLock removed = (WriteLock) ((Map) this.primary).remove(str);
                // The removed lock must be the very object just decremented; a different one means
                // the map and the counts disagree.
                if (!removed.equals(writeLock)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + writeLock
                            + ", but actually removed: " + removed + ", safeKey: " + str);
                }
                WriteLockPool lockPool = (WriteLockPool) this.secondary;
                synchronized (lockPool.pool) {
                    if (lockPool.pool.size() < 10) {
                        ((Queue) lockPool.pool).offer(removed);
                    }
                }
            }
        }
        // The lock object is captured inside the block, and unlocking happens after the holder's
        // monitor is released.
        writeLock.lock.unlock();
    }

    /**
     * Null is ignored; only the map in primary is changed, while removeDeviceFromMap handles
     * secondary.
     */
    public final synchronized void removeDevice(BleConnection connection) {
        if (connection == null) {
            return;
        }
        if (((BleLruHashMap) this.primary).containsKey(connection.device.getKey())) {
            ((BleLruHashMap) this.primary).remove(connection.device.getKey());
        }
    }

    public final synchronized void removeDeviceFromMap(BleConnection connection) {
        if (connection == null) {
            return;
        }
        if (((HashMap) this.secondary).containsKey(connection.device.getKey())) {
            ((HashMap) this.secondary).remove(connection.device.getKey());
        }
    }

    /**
     * Starts at the tail and moves toward the head. Each entry gives up its last value if it has
     * one. An empty entry is unlinked, dropped from the map and its key offered back to its pool.
     * Reaching the head returns null. Example: tail with no values, then an entry with two values:
     * the tail is removed and the second value of the next entry is returned.
     */
    public final Object evictOldest() {
        ImagePickCallback last = ((ImagePickCallback) this.primary).prev;
        while (true) {
            boolean equals = last.equals((ImagePickCallback) this.primary);
            Object removed = null;
            if (equals) {
                return null;
            }
            ArrayList values = last.values;
            int size;
            if (values != null) {
                size = values.size();
            } else {
                size = 0;
            }
            if (size > 0) {
                ArrayList entries = last.values;
                size--;
                removed = entries.remove(size);
            }
            if (removed != null) {
                return removed;
            }
            // Unlink the empty entry and return its key to the pool
            ImagePickCallback prev = last.prev;
            prev.next = last.next;
            last.next.prev = prev;
            Map map = (Map) this.secondary;
            Object key = last.key;
            map.remove(key);
            ((Poolable) key).offer();
            // last.prev still points at the previous entry after unlinking, so the walk continues
            // toward the head.
            last = last.prev;
        }
    }

    /**
     * Each of the following setters writes one option straight into the multi-select config.
     */
    public final void setFourColumns() {
        ((MultiSelectConfig) this.primary).setColumnCount(4);
    }

    public final void disableDefaultOriginal() {
        ((MultiSelectConfig) this.primary).setDefaultOriginal(false);
    }

    /**
     * Null or empty lists are ignored; items go through toImageItems, so a wrong element type
     * throws.
     */
    public final void setLastImageList(ArrayList list) {
        if (list != null && list.size() != 0) {
            ((MultiSelectConfig) this.primary).setLastImageList(toImageItems(list));
        }
    }

    public final void setMaxCount(int i) {
        ((MultiSelectConfig) this.primary).setMaxCount(i);
    }

    public final void hideOriginalCheckBox() {
        ((MultiSelectConfig) this.primary).setShowOriginalCheckBox(false);
    }

    public final void setPreview(boolean z) {
        ((MultiSelectConfig) this.primary).setPreview(z);
    }

    public final void enableVideoPreview() {
        ((MultiSelectConfig) this.primary).setCanPreviewVideo(true);
    }

    public final void setSinglePickAutoComplete(boolean z) {
        ((MultiSelectConfig) this.primary).setSinglePickAutoComplete(z);
    }

    public final void setShowCamera(boolean z) {
        ((MultiSelectConfig) this.primary).setShowCamera(z);
    }

    /**
     * Order matters: pending callbacks on both handlers are removed before the final ScanRunnable
     * is posted, so that post is not cleared with them.
     */
    public final synchronized void stopScan() {
        BleSdkHolder.INSTANCE.bluetoothAdapter.stopLeScan((WindowHelper) this.secondary);
        this.primary = BleScanState.STATE_IDLE;
        WindowHelper presenter = (WindowHelper) this.secondary;
        presenter.scanning = false;
        presenter.handlerThread.quit();
        presenter.mainHandler.removeCallbacksAndMessages(null);
        presenter.scanHandler.removeCallbacksAndMessages(null);
        presenter.mainHandler.post(new ScanRunnable(presenter, 2));
    }

    /**
     * Returns the fallback str2 when there is no key, when the input fails isMatchingPattern, or
     * when decoding or decryption throws; otherwise decrypts the decoded first group and reads it
     * as UTF-8.
     */
    @Override
    public final String decryptString(String str, String str2) {
        if ((SecretKey) this.secondary == null) {
            return str2;
        }
        if (!isMatchingPattern(str)) {
            return str2;
        }
        try {
            return new String(DeviceUtils2.decrypt((SecretKey) this.secondary, ByteEncoder.decode(extractGroup1(str))), "UTF-8");
        } catch (UnsupportedEncodingException | GeneralSecurityException | IllegalArgumentException unused) {
            return str2;
        }
    }

    /**
     * Reuses a pooled key if one is queued, else creates one. pollFromLinkedMap either keeps the
     * key as a new map key or offers it back to the pool when an equal key exists. Null means no
     * bitmap of that size and config is stored.
     */
    @Override
    public final Bitmap acquireBitmap(int i, int i2, Bitmap.Config config) {
        KeyPool keyPool = (KeyPool) this.primary;
        Poolable poolable = (Poolable) ((Queue) keyPool.queue).poll();
        AttributeKey key = (AttributeKey) (poolable == null ? keyPool.create() : poolable);
        key.width = i;
        key.height = i2;
        key.config = config;
        return (Bitmap) ((DispatchHolder) this.secondary).pollFromLinkedMap(key);
    }

    @Override
    public final String bitmapDescription(Bitmap bitmap) {
        return describeBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public final int getOrientation(ImageHeaderParser parser) throws IOException {
        // Kind 7 reads from a ByteBuffer, and every other kind reads from an InputStream.
        switch (this.kind) {
            case 7:
                try {
                    return parser.getOrientationFromBuffer((ByteBuffer) this.primary, (ArrayPool) this.secondary);
                } finally {
                    // Rewinds in finally, so the buffer starts at position 0 again even when
                    // parsing throws.
                    Buffers.rewind((ByteBuffer) this.primary);
                }
            default:
                try {
                    return parser.getOrientationFromStream((InputStream) this.primary, (ArrayPool) this.secondary);
                } finally {
                    ((InputStream) this.primary).reset();
                }
        }
    }

    @Override
    public final String sizeDescription(int i, int i2, Bitmap.Config config) {
        return describeBitmap(i, i2, config);
    }

    @Override
    public final boolean encode(Object obj, File file, com.bumptech.glide.load.Options decodeOptions) {
        // Same as encodeBitmap; the object must be a Resource holding a BitmapDrawable.
        return encodeBitmap((Resource) obj, file, decodeOptions);
    }

    @Override
    public final void emitBitmap(BitmapPool bitmapPool, Bitmap bitmap) {
        try {
            IOException iOException = ((ExceptionPassthroughStream) this.secondary).exception;
            if (iOException != null) {
                if (bitmap != null) {
                    bitmapPool.put(bitmap);
                }
                throw iOException;
            }
        } catch (Throwable th) {
            // The caught IOException is rethrown unchanged through rethrowUnchecked, since this
            // method declares no checked exceptions.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public final int getBitmapSize(Bitmap bitmap) {
        return ImageUtil.getBitmapByteSize(bitmap);
    }

    /**
     * Wraps the code object with the success flag, the status and the value held in secondary; if
     * building the JSON throws, no callback is made.
     */
    public final void sendResult(JSONObject jSONObject, String str, boolean z) {
        try {
            ((PreferenceCache) this.primary).invokeCallback(new JSONObject().put("success", z).put("random", (String) this.secondary).put("code", jSONObject).put("status", str));
        } catch (JSONException unused) {
        }
    }

    @Override
    public final void resetOffset() {
        // Under the stream's lock, sets the mark limit to the current buffer length.
        RecyclableInputStream stream = (RecyclableInputStream) this.primary;
        synchronized (stream) {
            stream.markLimit = stream.buffer.length;
        }
    }

    public final boolean hasValue() {
        return ((Boolean) this.secondary) != null;
    }

    @Override
    public final EncodeStrategy getEncodeStrategy(com.bumptech.glide.load.Options decodeOptions) {
        return ((Function2Consumer) this.secondary).getEncodeStrategy(decodeOptions);
    }

    /**
     * Null or empty text gives null; text that fails to parse is logged and also gives null.
     */
    public final JSONObject getData() {
        JSONObject jSONObject = null;
        if (TextUtils.isEmpty((String) this.secondary)) {
            return null;
        }
        try {
            jSONObject = new JSONObject((String) this.secondary);
        } catch (Exception e) {
            ImageUtils2.logError(e);
        }
        return jSONObject;
    }

    public final void applyMimeTypeFilters() {
        Iterator it;
        BaseSelectConfig baseSelectConfig;
        switch (this.kind) {
            // Kind 5 holds a crop config and also turns on single pick of image or video type;
            // other kinds use the multi-select config.
            case 5:
                ((CropSelectConfig) this.primary).setSinglePickImageOrVideoType(true);
                baseSelectConfig = (CropSelectConfig) this.primary;
                if (baseSelectConfig != null) {
                    // Both flags are cleared and then set from the configured types. For a set of
                    // one JPEG and one MP4 type both end true; for only video types just the video
                    // flag does.
                    baseSelectConfig.setShowVideo(false);
                    ((CropSelectConfig) this.primary).setShowImage(false);
                    it = ((CropSelectConfig) this.primary).getMimeTypes().iterator();
                    while (it.hasNext()) {
                        MimeType mimeType = (MimeType) it.next();
                        if (MimeType.ofVideo().contains(mimeType)) {
                            ((CropSelectConfig) this.primary).setShowVideo(true);
                        }
                        if (MimeType.ofImage().contains(mimeType)) {
                            ((CropSelectConfig) this.primary).setShowImage(true);
                        }
                    }
                    return;
                }
                return;
            default:
                baseSelectConfig = (MultiSelectConfig) this.primary;
                if (baseSelectConfig != null) {
                    baseSelectConfig.setShowVideo(false);
                    ((MultiSelectConfig) this.primary).setShowImage(false);
                    it = ((MultiSelectConfig) this.primary).getMimeTypes().iterator();
                    while (it.hasNext()) {
                        MimeType mimeType = (MimeType) it.next();
                        if (MimeType.ofVideo().contains(mimeType)) {
                            ((MultiSelectConfig) this.primary).setShowVideo(true);
                        }
                        if (MimeType.ofImage().contains(mimeType)) {
                            ((MultiSelectConfig) this.primary).setShowImage(true);
                        }
                    }
                    return;
                }
                return;
        }
    }

    public final void dispatchResult(TaskResult taskResult) {
        switch (this.kind) {
            case 26:
                ((ServiceLocator) this.primary).result = taskResult;
                ((LoadWaiter) this.secondary).latch.countDown();
                return;
            case 27:
                ((CompletionListener) this.primary).complete(taskResult);
                return;
            default: {
                ScheduledExecutorService scheduler = TaskExecutors.SCHEDULER;
                boolean z;
                Status status;
                // A status code above 99 finishes the counting at once
                if (taskResult != null && (status = taskResult.status) != null && status.code > 99) {
                    z = true;
                } else {
                    z = false;
                }
                Object counter;
                synchronized ((ResultCounter) this.primary) {
                    counter = this.primary;
                    ((ResultCounter) counter).count++;
                }
                if (!z) {
                    ResultCounter resultCounter = (ResultCounter) counter;
                    if (resultCounter.count != resultCounter.total) {
                        return;
                    }
                }
                ResultCounter lockTarget = (ResultCounter) counter;
                synchronized (lockTarget) {
                    Object current = this.primary;
                    // The done flag lets only the first caller that reaches this point forward a
                    // result; later calls return here.
                    if (((ResultCounter) current).done) {
                        int total = ((ResultCounter) current).total;
                        int count = ((ResultCounter) current).count;
                        return;
                    }
                    int total = ((ResultCounter) current).total;
                    int count = ((ResultCounter) current).count;
                    ((ResultCounter) current).done = true;
                }
                ((DispatchHolder) (ResultListener) this.secondary).dispatchResult(taskResult);
                return;
            }
        }
    }

    public final void startCropPicker(Activity activity, OnImagePickCompleteListener onImagePickCompleteListener) {
        // Forces a single-image crop pick: one item, video types removed, auto-complete on,
        // preview off.
        setMaxCount(1);
        Set<MimeType> ofVideo = MimeType.ofVideo();
        if (!(ofVideo == null || this.primary == null || ((MultiSelectConfig) this.primary).getMimeTypes() == null)) {
            ((MultiSelectConfig) this.primary).getMimeTypes().removeAll(ofVideo);
        }
        ((MultiSelectConfig) this.primary).setSinglePickImageOrVideoType(false);
        setSinglePickAutoComplete(true);
        ((MultiSelectConfig) this.primary).setVideoSinglePick(false);
        setPreview(false);
        ((MultiSelectConfig) this.primary).setSelectMode(3);
        // Circular crops get a 1:1 ratio.
        if (((MultiSelectConfig) this.primary).isCircle()) {
            ((MultiSelectConfig) this.primary).setCropRatio(1, 1);
        }
        // If removing video types left nothing, the picker fails with the empty-types error and a
        // tip, as in startMultiPicker.
        if (((MultiSelectConfig) this.primary).getMimeTypes() == null || ((MultiSelectConfig) this.primary).getMimeTypes().size() == 0) {
            PickerCallbacks.onError(onImagePickCompleteListener, PickerError.MIMETYPES_EMPTY.getCode());
            ((IPickerPresenter) this.secondary).tip(activity, activity.getString(R.string.picker_str_tip_mimeTypes_empty));
            return;
        }
        MultiImagePickerActivity.start(activity, (MultiSelectConfig) this.primary, (IPickerPresenter) this.secondary, onImagePickCompleteListener);
    }

    @Override
    public final Bitmap removeLast() {
        // Bitmaps leave from the tail of the grouped map, where groups not requested for the
        // longest time end up.
        return (Bitmap) ((DispatchHolder) this.secondary).evictOldest();
    }

    public final void clearCropGapColor() {
        ((MultiSelectConfig) this.primary).setCropGapBackgroundColor(0);
    }

    public final void disableSaveInDCIM() {
        ((MultiSelectConfig) this.primary).saveInDCIM(false);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 3:
                // Kind 3 prints its two strings as envelope and body.
                return StringUtils.concat5("<Letter envelop=", (String) this.primary, " body=", (String) this.secondary, ">");
            case 11:
                return "AttributeStrategy:\n  " + ((DispatchHolder) this.secondary);
            // Lists groups from head.next onward as {key:count}; when at least one group was
            // printed the trailing comma and space are cut, giving for example GroupedLinkedMap(
            // {k1:2}, {k2:0} ).
            case 12: {
                StringBuilder stringBuilder2 = new StringBuilder("GroupedLinkedMap( ");
                ImagePickCallback complete2 = ((ImagePickCallback) this.primary).next;
                Object obj = null;
                while (!complete2.equals((ImagePickCallback) this.primary)) {
                    stringBuilder2.append('{');
                    stringBuilder2.append(complete2.key);
                    stringBuilder2.append(':');
                    ArrayList arrayList2 = complete2.values;
                    stringBuilder2.append(arrayList2 != null ? arrayList2.size() : 0);
                    stringBuilder2.append("}, ");
                    complete2 = complete2.next;
                    obj = 1;
                }
                if (obj != null) {
                    stringBuilder2.delete(stringBuilder2.length() - 2, stringBuilder2.length());
                }
                stringBuilder2.append(" )");
                return stringBuilder2.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * The resource's drawable must be a BitmapDrawable; its bitmap is wrapped with the pool from
     * primary and passed to the encoder in secondary.
     */
    public final boolean encodeBitmap(Resource resource, File file, com.bumptech.glide.load.Options decodeOptions) {
        Encoder encoder = (Function2Consumer) this.secondary;
        Bitmap bitmap = ((BitmapDrawable) resource.get()).getBitmap();
        BitmapPool bitmapPool = (BitmapPool) this.primary;
        return encoder.encode(new BitmapResource(bitmapPool, bitmap), file, decodeOptions);
    }

    public final void removeMimeTypes(MimeType... mimeTypeArr) {
        // With no arguments, or no config or type set, nothing is removed.
        if (mimeTypeArr.length == 0) {
            return;
        }
        HashSet hashSet = new HashSet(Arrays.asList(mimeTypeArr));
        if (this.primary != null && ((MultiSelectConfig) this.primary).getMimeTypes() != null) {
            ((MultiSelectConfig) this.primary).getMimeTypes().removeAll(hashSet);
        }
    }

    /**
     * Finds or creates the entry for the key, moves it to just after the head, then pops its last
     * value. If the map already held an equal key, the caller's key is offered back to its pool.
     * Moving the entry to the front keeps recently requested groups away from the tail, where
     * eviction starts.
     */
    public final Object pollFromLinkedMap(Poolable key) {
        ImagePickCallback entry = (ImagePickCallback) ((Map) this.secondary).get(key);
        if (entry == null) {
            entry = new ImagePickCallback(key);
            ((Map) this.secondary).put(key, entry);
        } else {
            key.offer();
        }
        // Move the entry to the head of the list
        ImagePickCallback prev = entry.prev;
        prev.next = entry.next;
        entry.next.prev = prev;
        (entry.next = (entry.prev = (ImagePickCallback) this.primary).next).prev = entry;
        entry.prev.next = entry;
        ArrayList values = entry.values;
        int size;
        if (values != null) {
            size = values.size();
        } else {
            size = 0;
        }
        Object obj;
        if (size > 0) {
            ArrayList entries = entry.values;
            size--;
            obj = entries.remove(size);
        } else {
            obj = null;
        }
        return obj;
    }

    /**
     * A null device or an unknown key gives null.
     */
    public final synchronized BleConnection getConnection(BleDevice device) {
        if (device != null && ((BleLruHashMap) this.primary).containsKey(device.getKey())) {
            return (BleConnection) ((BleLruHashMap) this.primary).get(device.getKey());
        }
        return null;
    }

    /**
     * Files the bitmap under a key made from its own width, height and config, so a later
     * acquireBitmap with the same three values can return it.
     */
    @Override
    public final void recycleBitmap(Bitmap bitmap) {
        KeyPool keyPool = (KeyPool) this.primary;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        Poolable poolable = (Poolable) ((Queue) keyPool.queue).poll();
        AttributeKey key = (AttributeKey) (poolable == null ? keyPool.create() : poolable);
        key.width = width;
        key.height = height;
        key.config = config;
        ((DispatchHolder) this.secondary).addToLinkedMap(key, bitmap);
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged, even a checked one, without a
     * throws clause; the RuntimeException return type lets callers write throw
     * rethrowUnchecked(th).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable rawThrowable) throws T {
        throw (T) rawThrowable;
    }
}
