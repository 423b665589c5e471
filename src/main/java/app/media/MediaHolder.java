/*
 * Bundles three untyped slots whose meaning is fixed by the mode and by the constructor used,
 * serving several unrelated jobs: a lazily cached SharedPreferences (mode 10), a weakly held
 * container layout (mode 2), an activity-result launcher fragment (mode 4), image type sniffing
 * and bitmap decoding from a buffer, stream or file descriptor (modes 5, 6 and 7), an append-mode
 * text writer, a video starter, and load and completion callbacks. Each method casts the slots to
 * the types its own job expects. Calling it on a holder built for another job fails with a
 * ClassCastException or reads the wrong data. The caller must keep each holder to one job, because
 * nothing enforces the pairing.
 */
package app.media;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import app.cropimage.DataLoader;
import app.transform.Interceptor2;

import cynetix.BitmapResource;
import cynetix.ResettableStream;

import com.tornerex.brileren.ui.imagepicker.helper.launcher.PRouter;
import com.tornerex.brileren.ui.imagepicker.helper.launcher.PRouterV4;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.n;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import activityresult.ActivityResultCallback2;
import appcontext.AppHolder;
import buffer.ByteArrayPool;
import buffer.ByteBufferInputStream;
import buffer.ByteBufferUtil;
import completion.CompletionListener;
import completion.FutureState;
import completion.ListenerEntry;
import com.bumptech.glide.load.Options;
import decode.ImageTypeParser;
import imagetype.ImageTypeRegistry;
import loader.LoadCallback;
import loader.LoadResult;
import options.LoadOptions;
import pool.BitmapKey;
import pool.BitmapPool;
import request.DataRequest;
import com.bumptech.glide.load.engine.Resource;
import sync.LoadWaiter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Multi-purpose holder; what the three slots hold depends on mode.
public final class MediaHolder
implements DataLoader, Interceptor2, LoadCallback, CompletionListener {
    /**
     * Only the int constructor, parseImageType and decodeBitmap branch on this value; every other
     * method relies on the slot layout alone.
     */
    public int mode = 0;
    public Object primary;
    public Object secondary;
    public Object tertiary;

    public MediaHolder(int n) {
        mode = n;
     
        // Only mode 10 initialises anything here; any other value leaves all three slots null.
        switch (mode) {
            case 10:
                {
                    // Serves only as the lock object in getPreferences.
                    primary = new Object();
                    Context context = AppHolder.instance.context;
                    if (context != null) {
                        String s = null;
                        try {
                            // SystemProperties is hidden API, so it is reached by reflection; any
                            // failure leaves s null, which selects the application context below.
                            s = (String) Class.forName("android.os.SystemProperties")
                                    .getMethod("get", String.class).invoke(null, "ro.crypto.type");
                        } catch (Exception e) {
                            // Property lookup failed; fall back to the application context.
                        }
                        // When the property equals "file", device-protected storage is used, so
                        // the preferences stay readable before the user unlocks the device;
                        // otherwise the application context is used.
                        Context ca =  "file".equals(s) ?
                                context.createDeviceProtectedStorageContext() :
                                context.getApplicationContext();
                        secondary = ca;
                    }
                    Context ca =  (Context)secondary;
                    // With no context in AppHolder, secondary stays null, so getPreferences keeps
                    // returning null.
                    if(ca != null){
                        tertiary = ca.getSharedPreferences("shared_msg_sdk", 0);
                    }
                }
                break;
        }
    }

    /**
     * The no-argument holder is the mode 10 preferences holder.
     */
    public MediaHolder() {
        this(10);
    }

    /**
     * Generic constructor; the parameter order here is secondary, tertiary, primary, then mode.
     */
    public MediaHolder(Object secondary, Object tertiary, Object primary, int n) {
        mode = n;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.primary = primary;
    }

    /**
     * Mode 5 has no dedicated constructor; its decoding expects a ByteBuffer in secondary and a
     * parser list in tertiary, set through a generic constructor like this one.
     */
    public MediaHolder(Object primary, Object secondary, int n, Object tertiary) {
        mode = n;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public MediaHolder(FrameLayout layout) {
        mode = 2;
        tertiary = new HashMap<>();
        // Held weakly so the holder does not keep the layout alive; getContainer returns null once
        // it has been collected.
        secondary = new WeakReference<FrameLayout>(layout);
    }

    public MediaHolder(Activity activity) {
        mode = 4;
        secondary = activity;
        // Reuses a launcher fragment already added under this tag, so repeated holders on one
        // activity share a single fragment.
        PRouter launch = (PRouter)activity.getFragmentManager().findFragmentByTag("PLauncher");
        if (launch == null) {
            launch = new PRouter();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(launch, "PLauncher").commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before startActivityForCallback
            // uses it; commitAllowingStateLoss lets the add go through even after the activity
            // saved its state.
            fragmentManager.executePendingTransactions();
        }
        this.primary = launch;
    }

    public MediaHolder(BitmapPool bitmapPool, ByteArrayPool byteArrayPool, List parsers) {
        mode = 6;
        com.bumptech.glide.d_2.e(bitmapPool, "Argument must not be null");
        tertiary = bitmapPool;
        com.bumptech.glide.d_2.e(parsers, "Argument must not be null");
        primary = parsers;
        // Mode 6 parsing and decoding read their stream from the object stored here.
        secondary = new n(byteArrayPool, bitmapPool);
    }

    public MediaHolder(ParcelFileDescriptor pfd, List parsers, BitmapPool bitmapPool) {
        mode = 7;
        com.bumptech.glide.d_2.e(bitmapPool, "Argument must not be null");
        secondary = bitmapPool;
        com.bumptech.glide.d_2.e(parsers, "Argument must not be null");
        tertiary = parsers;
        // Mode 7 parsing and decoding reach the file descriptor through this wrapper in primary.
        n fd = new n(pfd);
        primary = fd;
    }

    /**
     * Stores the result before counting down, so a thread released by the latch finds slot 0
     * already filled.
     */
    @Override
    public final void onResult(DataRequest dataRequest, LoadOptions loadOptions, LoadResult loadResult) {
        ((LoadResult[])this.secondary)[0] = loadResult;
        ((LoadWaiter)this.tertiary).latch.countDown();
    }

    /**
     * Runs at most once, because the done flag is checked and set under the FutureState lock.
     * Listeners are copied under that lock and called outside it, so a slow or re-entrant listener
     * never holds it.
     */
    @Override
    public final void complete(Object object) {
        ArrayList arrayList;
        synchronized ((FutureState)this.secondary) {
            FutureState state = (FutureState)this.secondary;
            if (state.done) {
                return;
            }
            state.done = true;
            state.result = object;
            arrayList = new ArrayList<>(((FutureState)this.secondary).listeners);
        }
        // A non-null key in tertiary is removed under this holder's lock before any listener runs.
        if ((String)this.tertiary != null) {
            synchronized (this) {
                ((com.bumptech.glide.g_2)this.primary).a.remove((String)this.tertiary);
            }
        }
        for (ListenerEntry entry : (ArrayList<ListenerEntry>) arrayList) {
            // Null entries and entries without a callback are skipped.
            if (entry == null) continue;
            CompletionListener callback = entry.callback;
            if (callback == null) continue;
            callback.complete(((FutureState)this.secondary).result);
        }
    }

    /**
     * Creates missing parent folders and the file, then opens primary as an append-mode writer,
     * with secondary set to the file name. If creation or opening throws, it prints the error,
     * clears all three slots and returns false.
     */
    public final boolean openFile(File f) {
        secondary = f.getName();
        tertiary = f;
        if (!f.exists()) {
            try {
                File folder = ((File)this.tertiary).getParentFile();
                if (folder != null && !folder.exists()) {
                    folder.mkdirs();
                }
                ((File)this.tertiary).createNewFile();
            }
            catch (Exception e) {
                e.printStackTrace();
                this.closeWriter();
                return false;
            }
        }
        try {
            primary = new BufferedWriter(new FileWriter((File)this.tertiary, true));
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            this.closeWriter();
            return false;
        }
    }

    /**
     * Close errors are printed and ignored, and all slots are nulled anyway, so openFile can be
     * called again afterwards.
     */
    public final void closeWriter() {
        BufferedWriter writer = (BufferedWriter) this.primary;
        if (writer != null) {
            try{
                writer.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        primary = null;
        secondary = null;
        tertiary = null;
    }

    /**
     * Picks a random request code and stores the callback under it in the router's callbacks
     * before starting the activity with that same code. A PRouterV4 in tertiary takes precedence
     * over the PRouter in primary.
     */
    public final void startActivityForCallback(Intent intent, ActivityResultCallback2 callback) {
        PRouterV4 proxy = (PRouterV4) this.tertiary;
        int count = 0;
        if(proxy != null){
            int code;
            SparseArray sarr;
            // Draw a request code not yet in use, giving up after 10 attempts.
            do{
                // nextInt(65535) yields 0 through 65534.
                code = proxy.random.nextInt(65535);
                count++;
                sarr = proxy.callbacks;
            }
            while(sarr.indexOfKey(code) >= 0 && count < 10);
            sarr.put(code, callback);
            proxy.startActivityForResult(intent, code);
            return;
        }
        // Without a proxy, the router from the Activity constructor is required; a holder built
        // any other way throws here.
        PRouter router = (PRouter) this.primary;
        if(router == null){
            throw new RuntimeException("please do init first!");
        }
        int code;
        SparseArray sarr;
        do{
            code = router.random.nextInt(65535);
            count++;
            sarr = router.callbacks;
        }
        while(sarr.indexOfKey(code) >= 0 && count < 10);
        sarr.put(code, callback);
        router.startActivityForResult(intent, code);
    }

    /**
     * A BitmapDrawable's bitmap is wrapped through BitmapResource.obtain with the key in secondary
     * and passed to the tertiary interceptor. A GifDrawable resource goes unchanged to the primary
     * interceptor, and any other drawable yields null.
     */
    @Override
    public final Resource intercept(Resource resource, Options decodeOptions) {
        Object object = (Drawable)resource.get();
        if (object instanceof BitmapDrawable) {
            object = ((BitmapDrawable)object).getBitmap();
            return ((app.transform.Interceptor2)this.tertiary)
                    .intercept(BitmapResource.obtain((BitmapKey) this.secondary, (Bitmap)object), decodeOptions);
        }
        if (object instanceof GifDrawable) {
            return ((Interceptor2) this.primary).intercept(resource, decodeOptions);
        }
        return null;
    }

    public final ImageHeaderParser.ImageType parseImageType() throws IOException {
        switch (mode) {
            case 5:
                {
                    List parsers = (List) this.tertiary;
                    ByteBuffer byteBuffer = ByteBufferUtil.copy((ByteBuffer) this.secondary);
                    return ImageTypeRegistry.getTypeFromBuffer(byteBuffer, parsers);
                }
            case 6:
                {
                    List parsers = (List) this.primary;
                    ResettableStream rs = (ResettableStream) ((n) this.secondary).b;
                    // The stream is reset first so each call parses from the stream's reset point,
                    // even after an earlier decode read it.
                    rs.reset();
                    return ImageTypeRegistry.getTypeFromStream((BitmapPool)this.tertiary, rs, parsers);
                }
            default:{
                List parsers = (List) this.tertiary;
                n rw = (n) this.primary;
                BitmapPool bl = (BitmapPool)this.secondary;
                // Each parser gets a fresh stream over the descriptor, so one parser's reads
                // cannot shift the next one's starting point.
                int index = 0;
                int size = parsers.size();
                while (index < size) {
                    ImageTypeParser parser = (ImageTypeParser) parsers.get(index);
                    ResettableStream stream = null;
                    ImageHeaderParser.ImageType type;
                    try {
                        stream = new ResettableStream(new FileInputStream(rw.a().getFileDescriptor()), bl);
                        type = parser.parse(stream);
                    }
                    catch (Throwable e) {
                        if (stream != null) {
                            stream.release();
                        }
                        rw.a();
                        throw e;
                    }
                    stream.release();
                    rw.a();
                    // The first parser reporting a known type wins; an empty list, or all parsers
                    // answering UNKNOWN, returns UNKNOWN.
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type;
                    }
                    ++index;
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
            }
        }
    }

    public final Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (mode) {
            case 5:
                {
                    // Mode 5 decodes through ByteBufferUtil.copy of the held buffer wrapped as an
                    // input stream, the same way parseImageType reads it.
                    ByteBuffer byteBuffer = ByteBufferUtil.copy((ByteBuffer) this.secondary);
                    return BitmapFactory.decodeStream(new ByteBufferInputStream(byteBuffer), null, options);
                }
            case 6:
                {
                    ResettableStream stream = (ResettableStream) ((n) this.secondary).b;
                    stream.reset();
                    return BitmapFactory.decodeStream(stream, null, options);
                }
        }
        // Every mode other than 5 and 6, including 7, decodes straight from the descriptor held in
        // primary.
        return BitmapFactory.decodeFileDescriptor(((n) this.primary).a().getFileDescriptor(), null, options);
    }

    public final void startVideo(){
        // Needs both the VideoView in secondary and the ImageView in primary. It starts playback,
        // seeks to the current position and hides the image with GONE (8).
        if (this.secondary != null && this.primary != null) {
            ((VideoView)this.secondary).start();
            ((VideoView)this.secondary).seekTo(((VideoView)this.secondary).getCurrentPosition());
            ((ImageView)this.primary).setVisibility(8);
        }
    }

    public final ViewGroup getContainer() {
        // Returns null when no reference is held or the layout has been collected.
        if (this.secondary == null || ((WeakReference)this.secondary).get() == null) {
            return null;
        }
        return (ViewGroup)((WeakReference)this.secondary).get();
    }

    /**
     * Double-checked caching: the unlocked read serves the common case, and the second check under
     * the lock stops two threads from both loading and storing the preferences.
     */
    public final SharedPreferences getPreferences() {
        SharedPreferences cached = (SharedPreferences) this.tertiary;
        if (cached != null){
            return cached;
        }
        Object configRef = this.primary;
        // Locks on the object created in the mode 10 constructor; a holder whose primary is null
        // throws here.
        synchronized (configRef) {
            SharedPreferences sharedPreferences;
            if ((sharedPreferences = (SharedPreferences) this.tertiary) == null) {
                Context context = (Context)this.secondary;
                if (context != null) {
                    // Uses the same file name and private mode (0) as the constructor, so both
                    // paths return the same preferences.
                    sharedPreferences = context.getSharedPreferences("shared_msg_sdk", 0);
                    this.tertiary = sharedPreferences;
                    return sharedPreferences;
                }
            }
            return sharedPreferences;
        }
    }
}
