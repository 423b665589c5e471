/*
 * Bundles many unrelated callback implementations in one class, where the int mode given at
 * construction selects the behaviour of several methods. getOaid tries one route per mode to read
 * a device advertising identifier: a binder transaction to a bound service, a content-provider
 * query, a helper with a cached value and a change observer, or a reflected method. It returns
 * null whenever its route fails or is unavailable. newInstance maps mode to one of many manager
 * classes, and validate, resetState and the two media-source setters also branch on mode. encode
 * writes a WebP drawable's bytes to a file, and most remaining methods return fixed values or do
 * nothing.
 */
package app.device.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import cynetix.ByteBufferDataSource;
import cynetix.DataSourceHandler;
import cynetix.DataSourceInitializer;

import com.android.ddat.device.DeviceCommandProxy;
import com.android.ddat.device.DeviceManager;
import com.android.ddat.device.DeviceResponseHandler;
import com.android.ddat.device.DeviceServiceManager;
import com.android.ddat.device.V2DevicePageManager;
import com.android.ddat.image.ImageLoader;
import com.android.ddat.login.LoginManager;
import com.android.ddat.map.DTLocationManager;
import com.android.ddat.map.MapPageManager;
import com.android.ddat.map.NaviInfoManager;
import com.android.ddat.map.NaviPageManager;
import com.android.ddat.map.util.MapUtilsProxy;
import com.android.ddat.pay.PayOrderProxy;
import com.android.ddat.pay.PayPageManager;
import com.android.ddat.push.LaunchActionHandler;
import com.android.ddat.push.NotifyPermissionManager;
import com.android.ddat.push.PushPayloadManager;
import com.android.ddat.push.PushSdkManager;
import com.android.ddat.redenvelope.RedEnvelopePageManager;
import com.android.ddat.social.medal.reward.UserAchievementsManager;
import com.android.ddat.statistics.StatisticsManager;
import com.android.ddat.task.ExportTaskPageManager;
import com.android.ddat.task.TaskQueueManager;
import com.android.ddat.task.scan.ScanResultManager;
import com.android.ddat.toast.ToastManager;
import com.android.ddat.upload.DTUploadManager;
import com.tornerex.brileren.EnvConfig;
import com.tornerex.brileren.account.AccountInfoManager;
import com.tornerex.brileren.app.AppHelper;
import com.tornerex.brileren.data.database.PoiDBManager;
import com.tornerex.brileren.ui.imagepicker.views.base.PickerControllerView;
import com.tornerex.brileren.ui.imagepicker.views.base.PickerItemView;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXBottomBar;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXFolderItemView;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXItemView;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXPreviewControllerView;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXSingleCropControllerView;
import com.tornerex.brileren.ui.imagepicker.views.wx.WXTitleBar;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.EncodeStrategy;

import app.animation.Keyframe;

import app.upload.UploadTask;

import app.util.pool.ObjectFactory;

import recycler.HolderClickListener;

import bytes.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;
import load.Function2Consumer;
import load.ObjectResetter;

import engine.CacheWriter;
import engine.PooledEntry;
import com.bumptech.glide.load.engine.Resource;

import bitmap.BitmapKey;

/**
 * Implements several unrelated callbacks; the behaviour of some methods depends on {@code mode}.
 */
public class MultiModeProvider implements
                               oaid.OaidProvider,
                               HolderClickListener,
                               codec.Encoder,
                               util.Resettable,
                               DataSourceInitializer,
                               Function2Consumer,
                               ObjectFactory,
                               resource.ResourceValidator,
                               app.threads.ThreadDefaults,
                               DataSourceHandler

{
    /**
     * Delegates with mode 0, so newInstance returns a DeviceCommandProxy and resetState takes its
     * unconditional clearing branch.
     */
    public MultiModeProvider() {
        this(0);
    }
    /**
     * Public and non-final, and read afresh on every call, so reassigning it after construction
     * changes what the switching methods do from the next call on.
     */
    public int mode;

    public MultiModeProvider(int mode1) {
        mode = mode1;
    }

    /**
     * Ignores its argument and fixes mode 27, so both media-source setters expect an
     * AssetFileDescriptor and newInstance returns an AccountInfoManager.
     */
    public MultiModeProvider(Object unused) {
        this(27);
    }

    @Override
    public boolean canHandleScale(float f) { return false; }
    public WXSingleCropControllerView createSingleCropView(Context context) { return new WXSingleCropControllerView(context); }
    /**
     * Casts the argument to Resource and its get() result to WebpDrawable, so any other resource
     * type fails with ClassCastException before anything is written.
     */
    @Override
    public boolean encode(Object resource, File file, Options decodeOptions) {
        WebpDrawable webpDrawable = (WebpDrawable) ((Resource) resource).get();
        boolean success = true;

        try {
            // asReadOnlyBuffer shares the bytes but has its own position and limit, so writing it
            // out leaves the drawable's buffer position unchanged and a second encode writes the
            // same bytes again.
            ByteBuffer src = webpDrawable.a.a.a.a.asReadOnlyBuffer();
            ByteBufferUtil.toFile(src, file);
        } catch (IOException e) {
            Log.isLoggable("WebpEncoder", 5);
            // Only an IOException is turned into a false result; any other exception from the
            // write propagates to the caller.
            success = false;
        }

        return success;
    }

    @Override
    public Object create() {
        // Hands out a new PooledEntry on every call, whatever the mode.
        return new PooledEntry();
    }


    @Override
    public float getMinScale() { return 0.0f; }
    @Override
    public boolean isZoomable(float f) { throw new IllegalStateException("not implemented"); }


    /**
     * Mode 0 always clears target and source and sets state to 1. Every other mode changes only
     * state, and only from 2 or 3 back to 1 when no job is attached. For example, state 3 with a
     * null job becomes 1, while state 3 with a job set is left alone.
     */
    @Override
    public boolean resetState(Object obj) {
        UploadTask resetter = (UploadTask) obj;
        int i = this.mode;
        switch (i) {
            case 0:
                resetter.target = null;
                resetter.source = null;
                resetter.state = 1;
                break;
            default:
                int state = resetter.state;
                if ((state == 2 || state == 3) && resetter.job == null) {
                    resetter.state = 1;
                    break;
                }
        }
        // Returns false on every path, so the result says nothing about whether a reset happened.
        return false;
    }

    /**
     * Returns a boxed Boolean, and null input is accepted in every mode. Mode 10 accepts
     * NetworkInfo, and all other modes accept String. For example, validate("x") is true in mode 9
     * but false in mode 10.
     */
    public Boolean validate(Object obj) {
        switch (this.mode) {
            case 9:
                if ((obj instanceof String) || obj == null) {
                    return true;
                }
                return false;
            case 10:
                if ((obj instanceof NetworkInfo) || obj == null) {
                    return true;
                }
                return false;
            case 11:
                if ((obj instanceof String) || obj == null) {
                    return true;
                }
                return false;
            default:
                if ((obj instanceof String) || obj == null) {
                    return true;
                }
                return false;
       }
    }

    /**
     * Each call builds a new object of the class tied to the current mode, from 0 through 28.
     */
    @Override
    public Object newInstance() {
       switch (this.mode) {
           case 0:
               return new DeviceCommandProxy();
           case 1:
               return new DeviceManager();
           case 2:
               return new DeviceResponseHandler();
           case 3:
               return new DeviceServiceManager();
           case 4:
               return new V2DevicePageManager();
           case 5:
               return new ImageLoader();
           case 6:
               return new LoginManager();
           case 7:
               return new DTLocationManager();
           case 8:
               return new MapPageManager();
           case 9:
               return new NaviInfoManager();
           case 10:
               return new NaviPageManager();
           case 11:
               return new MapUtilsProxy();
           case 12:
               return new PayOrderProxy();
           case 13:
               return new PayPageManager();
           case 14:
               return new LaunchActionHandler();
           case 15:
               return new NotifyPermissionManager();
           case 16:
               return new PushPayloadManager();
           case 17:
               return new PushSdkManager();
           case 18:
               return new RedEnvelopePageManager();
           case 19:
               return new UserAchievementsManager();
           case 20:
               return new StatisticsManager();
           case 21:
               return new ExportTaskPageManager();
           case 22:
               return new TaskQueueManager();
           case 23:
               return new ScanResultManager();
           case 24:
               return new ToastManager();
           case 25:
               return new DTUploadManager();
           case 26:
               return new EnvConfig();
           case 27:
               return new AccountInfoManager();
           case 28:
               return new AppHelper();
           // Any mode outside 0 to 28, including negatives, falls through to a PoiDBManager.
           default:
               return new PoiDBManager();
       }
    }

    @Override
    public File getCacheFile(ObjectResetter resetter) {
        return null;
    }

    /**
     * Reports SOURCE, which matches encode writing the drawable's original bytes rather than
     * re-encoded pixels.
     */
    @Override
    public EncodeStrategy getStrategy(Options decodeOptions) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public Keyframe getRenderer() {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public void onFrameDecoded(BitmapKey surfaceId, Bitmap frame) {
    }

    /**
     * str starts as null and is returned unchanged whenever a route is skipped or fails. The only
     * early returns are in mode 5.
     */
    @Override
    public String getOaid(Context context) {
        String str = null;
        switch (this.mode) {
            case 1:
                binder.OpenIdConnection connection = new binder.OpenIdConnection();
                Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
                intent.setPackage("com.huawei.hwid");
                // Flag value 1 is Context.BIND_AUTO_CREATE. When binding fails, nothing is unbound
                // and null is returned.
                if (context.bindService(intent, connection, 1)) {
                    try {
                        IBinder service = connection.getBinder();
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                            // Sends transaction code 1 with the interface token written first.
                            // readException rethrows any error reported by the remote side before
                            // the string is read.
                            service.transact(1, data, reply, 0);
                            reply.readException();
                            str = reply.readString();
                            reply.recycle();
                            data.recycle();
                            // Breaks out of the switch from inside the try, and the outer finally
                            // still unbinds the connection.
                            break;
                        } catch (Throwable throwable) {
                            reply.recycle();
                            data.recycle();
                            // The parcels are recycled before rethrowing. The outer catch then
                            // swallows any Exception, so the result stays null.
                            throw throwable;
                        }
                    } catch (Exception unused) {
                    } finally {
                        context.unbindService(connection);
                    }
                }
                break;
            case 2:
                Context currentApp;
                try {
                    // looks up the running Application through ActivityThread.currentApplication()
                    if (com.bumptech.glide.c.c_3 == null) {
                        // The reflected Method is stored in a static field, so the lookup and
                        // setAccessible run only on the first call.
                        com.bumptech.glide.c.c_3 = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                        com.bumptech.glide.c.c_3.setAccessible(true);
                    }
                    currentApp = (Context) com.bumptech.glide.c.c_3.invoke(null);
                } catch (Exception e) {
                    // Any reflection failure leaves currentApp null, which skips this route.
                    currentApp = null;
                }
                if (currentApp != null && flyme.FlymeIdHelper.getInstance().isSupported(currentApp, false)) {
                    flyme.FlymeIdHelper helper = flyme.FlymeIdHelper.getInstance();
                    Context applicationContext = context.getApplicationContext();
                    flyme.FlymeIdCache cache = helper.cache;
                    // With no cache object on the helper, this route yields null.
                    if (cache != null) {
                        // expireTime is compared with System.currentTimeMillis, so the cached
                        // value is reused only while its expiry lies in the future.
                        if (cache.expireTime > System.currentTimeMillis()) {
                            str = cache.oaid;
                        } else if (helper.isSupported(applicationContext, true)) {
                            Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                            Cursor cursor = null;
                            try {
                                // The cache's queryArg is passed as the single selection argument
                                // to the provider URI.
                                cursor = applicationContext.getContentResolver().query(uri, null, null, new String[]{cache.queryArg}, null);
                                if (cursor != null) {
                                    flyme.FlymeIdResult result = flyme.FlymeIdHelper.parseResult(cursor);
                                    str = result.value;
                                    // The value and its expiry are cached even when the result
                                    // code is not 1000, so later calls before that expiry reuse
                                    // it.
                                    cache.oaid = str;
                                    cache.expireTime = result.expireTime;
                                    if (result.code != 1000) {
                                        // For any code other than 1000, the helper is invalidated
                                        // and support is checked again. The second isSupported
                                        // call, with true, runs only if the check with false
                                        // fails.
                                        helper.invalidate(applicationContext);
                                        if (!helper.isSupported(applicationContext, false)) {
                                            helper.isSupported(applicationContext, true);
                                        }
                                    }
                                } else if (helper.isSupported(applicationContext, false)) {
                                    helper.isSupported(applicationContext, true);
                                }
                            } catch (Exception e) {
                                // whatever was read before the failure is returned
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }
                break;
            case 3:
                // The query is outside any try, so an exception thrown by the query itself
                // propagates out of getOaid.
                Cursor nubiaCursor = context.getContentResolver().query(Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid"), null, null, null, null);
                if (nubiaCursor != null) {
                    try {
                        // Only the first row is read, and an empty cursor leaves str null.
                        if (nubiaCursor.moveToNext()) {
                            str = nubiaCursor.getString(nubiaCursor.getColumnIndex("device_ids_grndid"));
                        }
                    } finally {
                        nubiaCursor.close();
                    }
                    break;
                }
                break;
            case 4:
                binder.OpenIdConnection deviceIdConnection = new binder.OpenIdConnection(null);
                Intent intent2 = new Intent();
                intent2.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                if (context.bindService(intent2, deviceIdConnection, 1)) {
                    try {
                        // The connection's binder is wrapped through the stub's asInterface. Any
                        // Exception during the call is swallowed and gives null, and the finally
                        // unbinds after a successful bind.
                        str = ((deviceid.OaidInterface) deviceid.OaidStub.asInterface(deviceIdConnection.getBinder())).getOaid();
                    } catch (Exception unused) {
                    } finally {
                        context.unbindService(deviceIdConnection);
                    }
                }
                break;
            case 5:
                // The getInstance calls run before each read of the static supported flag; their
                // getClass results are discarded.
                vivo.VivoIdHelper.getInstance(context).getClass();
                if (vivo.VivoIdHelper.supported) {
                    vivo.VivoIdHelper.getInstance(context).getClass();
                    if (vivo.VivoIdHelper.supported) {
                        if (vivo.VivoIdHelper.oaid != null) {
                            // A value already held in the static field is returned without
                            // querying again.
                            return vivo.VivoIdHelper.oaid;
                        }
                        vivo.VivoIdHelper.queryId(0, null);
                        // The observer is registered only while the static field is null, so
                        // repeated calls do not register duplicates. The true argument also
                        // delivers changes for descendant URIs.
                        if (vivo.VivoIdHelper.oaidObserver == null) {
                            Context vivoContext = vivo.VivoIdHelper.context;
                            vivo.VivoIdHelper.oaidObserver = new vivo.VivoIdObserver(vivo.VivoIdHelper.instance, 0);
                            vivoContext.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, vivo.VivoIdHelper.oaidObserver);
                        }
                        // Returns whatever the static field holds after queryId, which can still
                        // be null.
                        return vivo.VivoIdHelper.oaid;
                    }
                }
                break;
            default:
                // All three reflected statics, the class, the instance and the method, must be
                // non-null, or the result is null.
                if (reflection.OaidReflector.providerClass != null) {
                    Object instance = reflection.OaidReflector.instance;
                    if (instance != null) {
                        Method method = reflection.OaidReflector.getOaidMethod;
                        if (method != null) {
                            try {
                                Object value = method.invoke(instance, context);
                                if (value != null) {
                                    // The cast sits inside the try, so a non-String result is
                                    // caught like an invocation failure and leaves str null.
                                    str = (String) value;
                                }
                            } catch (Exception unused) {
                            }
                        }
                    }
                }
                break;
        }
        return str;
    }


    @Override
    public float getScale() {
        return 1.0f;
    }

    @Override
    public void onLoaded(ObjectResetter resetter, CacheWriter afrErrorReceiver) {
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        // Mode 27 expects an AssetFileDescriptor, and every other mode expects a ByteBuffer.
        // Passing the wrong type throws ClassCastException.
        switch (this.mode) {
            case 27:
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
                // Passing the start offset and length limits the extractor to this asset's slice
                // of the shared file descriptor.
                mediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            default:
                // The buffer is wrapped in a ByteBufferDataSource, so the extractor reads it
                // through the data-source overload.
                mediaExtractor.setDataSource(new ByteBufferDataSource((ByteBuffer) obj));
                return;
        }
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        // Uses the same type rule as setExtractorSource: mode 27 takes an AssetFileDescriptor
        // slice, and other modes take a ByteBuffer.
        switch (this.mode) {
            case 27:
                AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) obj;
                mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                return;
            default:
                mediaMetadataRetriever.setDataSource(new ByteBufferDataSource((ByteBuffer) obj));
                return;
        }
    }

    /**
     * Always reports empty, regardless of mode or any earlier call.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void release() {
    }
    /**
     * Each picker factory returns a new view for the given context or activity on every call,
     * independent of mode.
     */
    public PickerControllerView createTitleBar(Context context) {return new WXTitleBar(context); }
    public PickerItemView createItemView(Context context) {return new WXItemView(context); }
    public WXPreviewControllerView createPreviewView(Context context) {return new WXPreviewControllerView(context); }
    public PickerControllerView createBottomBar(Activity activity) {return new WXBottomBar(activity); }
    public WXFolderItemView createFolderItemView(Context context) {return new WXFolderItemView(context); }
}
