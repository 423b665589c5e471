/*
 * One class plays many unrelated roles. An integer type code set by the constructor picks the
 * role, and one Object field holds what that role works on: a map, a JSON config, a secret key,
 * SharedPreferences, a Fragment or Activity, a ServiceRegistry, a CaptureLayout or a
 * CameraMachine. Each interface method casts target to the type its role expects, so it must only
 * be called on an instance built for that role; otherwise the cast throws ClassCastException. The
 * camera methods drive the shared CameraManager singleton: startRecording grabs the current
 * preview frame and starts MediaRecorder, zoom and setFlashMode change parameters, and
 * stopRecording ends the recorder and reports the file with that frame. takePicture passes
 * PictureCallback a type-12 wrapper around this instance, and onPictureTaken reaches the
 * CameraMachine through that wrapper's target.
 */
package app.camera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.ddat.push.pushpayload.NotifyEffectMode;
import com.cjt2325.cameralibrary.CaptureLayout;
import com.cjt2325.cameralibrary.JCameraView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.context.AppContext;
import app.cropimage.Function2Consumer;
import app.device2.CryptoUtils;
import app.device2.Decryptor;
import app.gif.view.LogPrinter;
import app.navigation.ActivityStarter;
import app.text.StringUtils;
import app.transform.Interceptor2;
import app.transform.ResourceInterceptor;
import app.util.pool.ObjectFactory;
import app.util2.DispatchHolder;
import callback.CompletionListener;
import camera.ui.CameraEventHandler;
import camera.ui.CameraManager;
import camera.ui.PictureCallback;
import capture.CaptureListener;
import capture.ErrorListener;
import config.ByteEncoder;
import config.ConfigReader;
import config.ValueReader;
import device.util.CameraSizeHelper;
import device.util.DeviceUtils2;
import device.util.StorageConstants;
import digest.ScrollTouchListener;
import drawable.LazyDrawableResource;
import log.ImageTypeRegistry;
import net.DataRequest;
import options.DecodeOptions;
import presenter.CameraMachine;
import push.PushIntentConfig;
import record.StopRecordCallback;
import registry.ServiceEntry;
import resource.Resource;
import response.ResponseInfo;
import service.ServiceRegistry;
import state.CameraState;
import util.ImageUtils2;

// Multi-purpose holder: {@code type} selects which role {@code target} plays.
public final class ServiceLocator implements ObjectFactory, ResourceInterceptor, Function2Consumer, ActivityStarter, Interceptor2, CaptureListener, CameraState, LogPrinter, Decryptor, ConfigReader, ValueReader, CompletionListener {
    /**
     * Shared instance built by getInstance(Context); it is the type-24 SharedPreferences role.
     */
    public static ServiceLocator instance;

    /**
     * Role selector read by the switch-based methods: 0, 1, 16, 17, 18 and 19 change behaviour
     * directly, and the constructors assign the rest.
     */
    public int type;
    /**
     * Role payload; its runtime class must match what the called method casts it to.
     */
    public Object target;

    /**
     * Type 23 leaves target null, so only methods that never touch target are usable on such an
     * instance.
     */
    public ServiceLocator() {
        this(23);
    }

    /**
     * Maps a request's status code to an error name, or to null for success. Any 2xx code gives
     * null and anything above 299 gives "response_error". Lower codes go through the switch, so
     * 100 gives "protocol_error", -1001 gives "timeout", and an unlisted code such as 150 or -3
     * falls to "unknown_error".
     */
    public static String toErrorMessage(DataRequest dataRequest) {
        if (dataRequest == null) {
            return "unknown_error";
        }
        int i = dataRequest.statusCode;
        if (i > 199 && i < 300) {
            return null;
        }
        if (i > 299) {
            return "response_error";
        }
        switch (i) {
            case -1:
                return "network_error";
            case -1001:
                return "timeout";
            case -1003:
                return "unknown_host";
            case -1004:
                return "cannot_connect_to_host";
            case -1005:
                return "transmission_error";
            case -1200:
                return "ssl_error";
            case -1015:
                return "parse_error";
            case -8:
                return "malicious_response";
            case -2:
                return "user_canceled";
            case -7:
                return "local_io_error";
            case 100:
                return "protocol_error";
            case -1009:
                return "network_slow";
            default:
                return "unknown_error";
        }
    }

    /**
     * Merges obj into jSONObject under key str. Non-object values are put directly and replace any
     * existing value. A JSONObject value is not put whole: each of its keys is merged recursively
     * into the object already stored under str. For example, putNested("client", {"app_id":"x"},
     * root) sets root.client.app_id and keeps client's other keys. If str is absent or is not an
     * object there, getJSONObject throws JSONException. A null argument makes it do nothing.
     */
    public static void putNested(String str, Object obj, JSONObject jSONObject) throws JSONException {
        if (str == null || obj == null || jSONObject == null) {
            return;
        }
        if (!(obj instanceof JSONObject)) {
            jSONObject.put(str, obj);
            return;
        }
        JSONObject jSONObject2 = (JSONObject) obj;
        Iterator<String> itKeys = jSONObject2.keys();
        while (itKeys.hasNext()) {
            String next = itKeys.next();
            putNested(next, jSONObject2.get(next), jSONObject.getJSONObject(str));
        }
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static ServiceLocator getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceLocator(context);
        }
        return instance;
    }

    /**
     * Needs a type-14 instance. It walks the registry's entries in order and, for each whose name
     * equals serviceName, asks ServiceRegistry.newInstance to build it with objArr. A null result
     * moves on to the next matching entry. The first non-null instance is returned. If none
     * succeeds it returns null, and it logs only when the app is debuggable.
     */
    public final Object getService(Object... objArr) {
        ServiceRegistry serviceRegistry = (ServiceRegistry) this.target;
        Iterator it = serviceRegistry.services.iterator();
        while (true) {
            if (!it.hasNext()) {
                Object[] objArr2 = {serviceRegistry.serviceClass.getSimpleName(), null};
                if (AppContext.debuggable) {
                    ImageTypeRegistry.i("[Local] Get service \"%s\" fail with default \"%s\"", objArr2);
                }
                return null;
            }
            ServiceEntry serviceEntry = (ServiceEntry) it.next();
            String str = serviceEntry.name;
            if (serviceRegistry.serviceName.equals(str)) {
                Object objA = ServiceRegistry.newInstance(serviceEntry, objArr);
                if (objA != null) {
                    Object[] objArr3 = {serviceRegistry.serviceClass.getSimpleName(), objA.getClass().getSimpleName()};
                    if (AppContext.debuggable) {
                        ImageTypeRegistry.i("[Local] Get service \"%s\" with impl \"%s\"", objArr3);
                    }
                    return objA;
                }
            }
        }
    }

    /**
     * Sets the name that getService matches against entry names; call it before getService.
     */
    public final void setServiceName(String str) {
        ServiceRegistry serviceRegistry = (ServiceRegistry) this.target;
        serviceRegistry.serviceName = str;
    }

    /**
     * Note the argument order: value first, then key. A null value is dropped rather than stored,
     * and a String longer than 1024 chars is cut to its first 1024. Target must be a HashMap, as
     * the type-21 constructor builds.
     */
    public final void putValue(Object value, String key) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            String str = (String) value;
            if (str.length() > 1024) {
                value = str.substring(0, 1024);
            }
        }
        ((HashMap) this.target).put(key, value);
    }

    public final void startActivityForResult(Intent intent, int i) {
        int i2 = this.type;
        if (i2 == 0) {
            ((Fragment) this.target).startActivityForResult(intent, i);
        } else if (i2 != 16) {
            ((Fragment) this.target).startActivityForResult(intent, i);
        } else {
            ((Activity) this.target).startActivityForResult(intent, i);
        }
    }

    @Override
    public final String getString(String str, String str2) {
        // Type 18 decrypts str with the derived AES key. Every other type reads str as a slash
        // path into the JSON config.
        switch (this.type) {
            case 18:
                SecretKey secretKey = (SecretKey) this.target;
                // The input is decoded with ByteEncoder and then decrypted as UTF-8. Any decode or
                // crypto failure returns the default str2. With a null key the input comes back
                // unchanged.
                if (secretKey != null) {
                    try {
                        str = new String(CryptoUtils.aesDecrypt(secretKey, ByteEncoder.decode(str)), "UTF-8");
                    } catch (UnsupportedEncodingException | GeneralSecurityException | IllegalArgumentException unused) {
                        str = str2;
                    }
                }
                return str;
            default:
                // Path walk: "/a/b/c" splits into ["", "a", "b", "c"], so index 0 is skipped, "a"
                // and "b" are stepped into as objects, and c's value is returned via toString().
                // "/x" returns target.get("x"). A path without a leading slash, such as "x", never
                // enters the loop and yields the default. A trailing slash also yields the
                // default. A missing key or a non-object step throws JSONException, which ends in
                // the default.
                if (str.endsWith("/")) {
                    return str2;
                }
                String[] strArrSplit = str.split("/");
                try {
                    JSONObject obj = (JSONObject) this.target;
                    for (int i = 1; i < strArrSplit.length; i++) {
                        if (i == strArrSplit.length - 1) {
                            return obj.get(strArrSplit[i]).toString();
                        }
                        obj = obj.getJSONObject(strArrSplit[i]);
                    }
                } catch (JSONException unused2) {
                }
                return str2;
        }
    }

    @Override
    public final void startRecording(Surface surface, float f) {
        // Opens the camera with the current facing if it is not open yet. The preview callback is
        // cleared so previewData stays fixed while it is converted.
        CameraManager cameraManager = CameraManager.getInstance();
        if (cameraManager.camera == null) {
            cameraManager.openCamera(cameraManager.cameraFacing);
        }
        cameraManager.camera.setPreviewCallback(null);
        // Example: angle 0 gives rotation 90 and angle 270 gives 0. This value rotates the
        // back-camera frame and sets the orientation hint below.
        int rotation = (cameraManager.angle + 90) % 360;
        Camera.Parameters parameters = cameraManager.camera.getParameters();
        int width = parameters.getPreviewSize().width;
        int height = parameters.getPreviewSize().height;
        // Keep the current preview frame as the video's first frame.
        YuvImage yuvImage = new YuvImage(cameraManager.previewData, parameters.getPreviewFormat(), width, height, null);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 50, outputStream);
        byte[] jpeg = outputStream.toByteArray();
        cameraManager.bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        int cameraFacing = cameraManager.cameraFacing;
        // Back camera rotates by rotation and front camera by a fixed 270. Any other facing keeps
        // the identity matrix. The rotated bitmap is what stopRecording later reports with the
        // video path.
        if (cameraFacing == cameraManager.backFacing) {
            matrix.setRotate(rotation);
        } else if (cameraFacing == cameraManager.frontFacing) {
            matrix.setRotate(270.0f);
        }
        Bitmap firstFrame = cameraManager.bitmap;
        cameraManager.bitmap = Bitmap.createBitmap(firstFrame, 0, 0, firstFrame.getWidth(), cameraManager.bitmap.getHeight(), matrix, true);
        // A second call while recording only refreshes the frame bitmap and leaves the running
        // recorder alone.
        if (cameraManager.recording) {
            return;
        }
        if (cameraManager.recorder == null) {
            cameraManager.recorder = new MediaRecorder();
        }
        if (cameraManager.parameters == null) {
            cameraManager.parameters = cameraManager.camera.getParameters();
        }
        // Continuous video focus is set only when the device lists it, because setting an
        // unsupported mode can make setParameters throw.
        if (cameraManager.parameters.getSupportedFocusModes().contains("continuous-video")) {
            cameraManager.parameters.setFocusMode("continuous-video");
        }
        cameraManager.camera.setParameters(cameraManager.parameters);
        // The Camera API requires unlock() before MediaRecorder.setCamera, so the recorder can
        // take over the camera. The source, format and encoder calls must come before setVideoSize
        // and prepare().
        cameraManager.camera.unlock();
        cameraManager.recorder.reset();
        cameraManager.recorder.setCamera(cameraManager.camera);
        cameraManager.recorder.setVideoSource(1);
        cameraManager.recorder.setAudioSource(1);
        cameraManager.recorder.setOutputFormat(2);
        cameraManager.recorder.setVideoEncoder(2);
        cameraManager.recorder.setAudioEncoder(3);
        Camera.Size size;
        // Uses supported video sizes when the device reports them and falls back to preview sizes
        // otherwise. A square result is replaced by the stored preview width and height.
        if (cameraManager.parameters.getSupportedVideoSizes() == null) {
            size = CameraSizeHelper.getInstance().getOptimalPreviewSize(cameraManager.parameters.getSupportedPreviewSizes(), 600, f);
        } else {
            size = CameraSizeHelper.getInstance().getOptimalPreviewSize(cameraManager.parameters.getSupportedVideoSizes(), 600, f);
        }
        if (size.width == size.height) {
            cameraManager.recorder.setVideoSize(cameraManager.previewWidth, cameraManager.previewHeight);
        } else {
            cameraManager.recorder.setVideoSize(size.width, size.height);
        }
        // Front camera with cameraAngle 270 maps rotation 0→180, 270→270 and anything else→90.
        // Other front cameras swap 90 and 270 and pass 0 or 180 through. The back camera uses
        // rotation as is.
        if (cameraManager.cameraFacing == cameraManager.frontFacing) {
            if (cameraManager.cameraAngle == 270) {
                if (rotation == 0) {
                    cameraManager.recorder.setOrientationHint(180);
                } else if (rotation == 270) {
                    cameraManager.recorder.setOrientationHint(270);
                } else {
                    cameraManager.recorder.setOrientationHint(90);
                }
            } else if (rotation == 90) {
                cameraManager.recorder.setOrientationHint(270);
            } else if (rotation == 270) {
                cameraManager.recorder.setOrientationHint(90);
            } else {
                cameraManager.recorder.setOrientationHint(rotation);
            }
        } else {
            cameraManager.recorder.setOrientationHint(rotation);
        }
        // Listed devices record with a lower bit rate.
        boolean lowBitRate = false;
        // Checks only the first 7 entries of legacyDeviceModels against Build.DEVICE. A match caps
        // the bit rate at 400000 instead of videoBitRate.
        for (int i = 0; i < 7; i++) {
            if (DeviceUtils2.legacyDeviceModels[i].equals(Build.DEVICE)) {
                lowBitRate = true;
                break;
            }
        }
        cameraManager.recorder.setVideoEncodingBitRate(lowBitRate ? 400000 : cameraManager.videoBitRate);
        cameraManager.recorder.setPreviewDisplay(surface);
        // Names the file from the current time, e.g. "video_1700000000000.mp4". An empty saveDir
        // falls back to external storage. filePath is stored so that a cancelled stopRecording can
        // delete the file.
        cameraManager.fileName = "video_" + System.currentTimeMillis() + ".mp4";
        if (cameraManager.saveDir.equals("")) {
            cameraManager.saveDir = Environment.getExternalStorageDirectory().getPath();
        }
        String filePath = cameraManager.filePath = cameraManager.saveDir + File.separator + cameraManager.fileName;
        cameraManager.recorder.setOutputFile(filePath);
        try {
            cameraManager.recorder.prepare();
            cameraManager.recorder.start();
            // recording becomes true only after prepare() and start() both succeed. Any failure
            // calls errorListener, and recording stays false.
            cameraManager.recording = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            ErrorListener errorListener = cameraManager.errorListener;
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    @Override
    public final void onRecordZoom(float f) {
        // Forwards to the layout's listener field a, only when it is set.
        CaptureListener captureListener = ((CaptureLayout) this.target).a;
        if (captureListener != null) {
            captureListener.onRecordZoom(f);
        }
    }

    @Override
    public final void complete(Object obj) {
        // Casts the result to ResponseInfo and passes it on to the DispatchHolder.
        ResponseInfo responseInfo = (ResponseInfo) obj;
        ((DispatchHolder) this.target).dispatchResult(responseInfo);
    }

    @Override
    public final Object create() {
        // Each call wraps a new SHA-256 MessageDigest. NoSuchAlgorithmException becomes an
        // unchecked RuntimeException, since create() declares no checked exceptions.
        try {
            return new ScrollTouchListener(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void onRecordShort(long j) {
        // Forwards the short-record duration if a listener is set, then calls the layout's b()
        // either way.
        CaptureListener captureListener = ((CaptureLayout) this.target).a;
        if (captureListener != null) {
            captureListener.onRecordShort(j);
        }
        ((CaptureLayout) this.target).b();
    }

    @Override
    public final void onTakePictures() {
        // Notifies the listener if set, then calls b() on the layout.
        CaptureLayout captureLayout = (CaptureLayout) this.target;
        if (captureLayout.a != null) {
            captureLayout.a.onTakePictures();
        }
        ((CaptureLayout) this.target).b();
    }

    @Override
    public final void zoom(float f, int i) {
        // Does nothing unless a camera is open and it supports both zoom and smooth zoom.
        // Parameters are cached on first use.
        CameraManager cameraManager = CameraManager.getInstance();
        Camera camera = cameraManager.camera;
        if (camera == null) {
            return;
        }
        if (cameraManager.parameters == null) {
            cameraManager.parameters = camera.getParameters();
        }
        if (!cameraManager.parameters.isZoomSupported() || !cameraManager.parameters.isSmoothZoomSupported()) {
            return;
        }
        // 144: zoom while recording, 145: zoom before recording.
        if (i == 144) {
            if (cameraManager.recording && f >= 0.0f) {
                // Example: f = 130 gives zoom 3. It is applied only if 3 is within maxZoom, not
                // below the zoom level set before recording, and different from lastZoom, so
                // repeated gestures at the same level skip setParameters.
                int zoom = (int) (f / 40.0f);
                if (zoom <= cameraManager.parameters.getMaxZoom() && zoom >= cameraManager.zoom && cameraManager.lastZoom != zoom) {
                    cameraManager.parameters.setZoom(zoom);
                    cameraManager.camera.setParameters(cameraManager.parameters);
                    cameraManager.lastZoom = zoom;
                }
            }
        } else if (i == 145 && !cameraManager.recording) {
            // Relative step: f = -120 gives step -2, so zoom 1 becomes -1 and is clamped to 0.
            // Negative steps always pass the step < maxZoom check, and the running total is
            // clamped to [0, maxZoom].
            int step = (int) (f / 50.0f);
            if (step < cameraManager.parameters.getMaxZoom()) {
                int zoom = cameraManager.zoom + step;
                cameraManager.zoom = zoom;
                if (zoom < 0) {
                    cameraManager.zoom = 0;
                } else if (zoom > cameraManager.parameters.getMaxZoom()) {
                    cameraManager.zoom = cameraManager.parameters.getMaxZoom();
                }
                cameraManager.parameters.setZoom(cameraManager.zoom);
                cameraManager.camera.setParameters(cameraManager.parameters);
            }
        }
    }

    @Override
    public final void println(int i, String str, String str2) {
        // Target is a LogPrinter array; each printer gets the same line in array order.
        for (LogPrinter logPrinter : (LogPrinter[]) this.target) {
            logPrinter.println(i, str, str2);
        }
    }

    @Override
    public final void focus(float f, float f2, CameraEventHandler cameraEventHandler) {
        // Target is a CameraMachine whose view is a JCameraView. A tap below the top of view k is
        // ignored.
        JCameraView jCameraView = (JCameraView) ((CameraMachine) this.target).view;
        if (f2 > jCameraView.k.getTop()) {
            return;
        }
        jCameraView.l.setVisibility(0);
        float x = f;
        // Keeps the centre of view l inside the usable area: x within [w/2, n − w/2] and y within
        // [w/2, k.top − w/2], where w is l's width. The vertical clamp also uses width.
        if (x < jCameraView.l.getWidth() / 2) {
            x = jCameraView.l.getWidth() / 2;
        }
        if (x > jCameraView.n - (jCameraView.l.getWidth() / 2)) {
            x = jCameraView.n - (jCameraView.l.getWidth() / 2);
        }
        float y = f2;
        if (y < jCameraView.l.getWidth() / 2) {
            y = jCameraView.l.getWidth() / 2;
        }
        if (y > jCameraView.k.getTop() - (jCameraView.l.getWidth() / 2)) {
            y = jCameraView.k.getTop() - (jCameraView.l.getWidth() / 2);
        }
        View focusView = jCameraView.l;
        // Places l centred on the clamped point.
        focusView.setX(x - (focusView.getWidth() / 2));
        focusView.setY(y - (focusView.getHeight() / 2));
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(jCameraView.l, "scaleX", 1.0f, 0.6f);
        ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(jCameraView.l, "scaleY", 1.0f, 0.6f);
        ObjectAnimator objectAnimatorOfFloat3 = ObjectAnimator.ofFloat(jCameraView.l, "alpha", 1.0f, 0.4f, 1.0f, 0.4f, 1.0f, 0.4f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Scale shrink on both axes runs together, then the alpha blink runs.
        // AnimatorSet.setDuration applies 400 ms to each child animation.
        animatorSet.play(objectAnimatorOfFloat).with(objectAnimatorOfFloat2).before(objectAnimatorOfFloat3);
        animatorSet.setDuration(400L);
        animatorSet.start();
        // Focus uses the raw tap coordinates, not the clamped ones.
        CameraManager.getInstance().focusAt((Context) ((CameraMachine) this.target).context, f, f2, cameraEventHandler);
    }

    @Override
    public final void takePicture() {
        CameraManager cameraManager = CameraManager.getInstance();
        // The type-12 wrapper holds this instance. onPictureTaken on it casts target.target to
        // CameraMachine, so this instance must hold a CameraMachine.
        ServiceLocator callback = new ServiceLocator(this, 12);
        if (cameraManager.camera != null) {
            int cameraAngle = cameraManager.cameraAngle;
            // pictureAngle is updated only for cameraAngle 90 or 270. Example: angle 90 with
            // cameraAngle 90 gives (90+90)%360 = 180, and angle 90 with cameraAngle 270 gives
            // |270−90| = 180. Any other cameraAngle keeps the old value. Without an open camera
            // nothing happens.
            if (cameraAngle != 90) {
                if (cameraAngle == 270) {
                    cameraManager.pictureAngle = Math.abs(cameraAngle - cameraManager.angle);
                }
            } else {
                cameraManager.pictureAngle = Math.abs(cameraManager.angle + cameraAngle) % 360;
            }
            cameraManager.camera.takePicture(null, null, new PictureCallback(cameraManager, callback));
        }
    }

    @Override
    public final Resource intercept(Resource resource, DecodeOptions decodeOptions) {
        // Needs a type-10 instance. A non-null resource is wrapped in a LazyDrawableResource bound
        // to these Resources, and decodeOptions is not used.
        Resources resources = (Resources) this.target;
        if (resource == null) {
            return null;
        }
        return new LazyDrawableResource(resources, resource);
    }

    @Override
    public final void startActivity(Intent intent) {
        // Type 16 starts from the Activity; any other type treats target as a Fragment.
        int i2 = this.type;
        if (i2 == 0) {
            ((Fragment) this.target).startActivity(intent);
        } else if (i2 != 16) {
            ((Fragment) this.target).startActivity(intent);
        } else {
            ((Activity) this.target).startActivity(intent);
        }
    }

    @Override
    public final void setFlashMode(String str) {
        // Reads the camera's current parameters, sets the flash mode and writes them back. It is a
        // no-op while no camera is open.
        CameraManager cameraManager = CameraManager.getInstance();
        Camera camera = cameraManager.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(str);
            cameraManager.camera.setParameters(parameters);
        }
    }

    @Override
    public final void onStartRecord() {
        CaptureLayout captureLayout = (CaptureLayout) this.target;
        if (captureLayout.a != null) {
            captureLayout.a.onStartRecord();
        }
    }

    @Override
    public final void restart() {
    }

    @Override
    public final void stopRecording(long j, boolean z) {
        CameraManager cameraManager = CameraManager.getInstance();
        // The callback carries this instance and the cancel flag. Nothing is reported unless a
        // recording is running with a recorder.
        StopRecordCallback callback = new StopRecordCallback();
        callback.owner = this;
        callback.canceled = z;
        if (cameraManager.recording && cameraManager.recorder != null) {
            // Listeners and preview display are cleared before stop() so no callback fires on a
            // recorder that is being torn down.
            cameraManager.recorder.setOnErrorListener(null);
            cameraManager.recorder.setOnInfoListener(null);
            cameraManager.recorder.setPreviewDisplay(null);
            try {
                try {
                    cameraManager.recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    cameraManager.recorder = null;
                    cameraManager.recorder = new MediaRecorder();
                }
            } catch (Throwable th) {
                // For any other throwable, release and reset the state before rethrowing, so
                // recording is never left true.
                if (cameraManager.recorder != null) {
                    cameraManager.recorder.release();
                }
                cameraManager.recorder = null;
                cameraManager.recording = false;
                throw th;
            }
            if (cameraManager.recorder != null) {
                cameraManager.recorder.release();
            }
            cameraManager.recorder = null;
            cameraManager.recording = false;
            if (z) {
                // On cancel, the file at filePath is deleted. The callback gets (null, null) only
                // if the file existed and the delete succeeded.
                String str = cameraManager.filePath;
                int defaultFlag = StorageConstants.defaultFlag;
                File file = new File(str);
                if (file.exists() && file.delete()) {
                    callback.onRecordResult(null, null);
                }
            } else {
                // On a normal stop the preview is stopped and detached. Then the frame bitmap from
                // startRecording and the saveDir/fileName path are reported.
                if (cameraManager.camera != null) {
                    try {
                        cameraManager.camera.setPreviewCallback(null);
                        cameraManager.camera.stopPreview();
                        cameraManager.camera.setPreviewDisplay(null);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String str2 = cameraManager.saveDir + File.separator + cameraManager.fileName;
                callback.onRecordResult(cameraManager.bitmap, str2);
            }
        }
    }

    @Override
    public final void onRecordEnd(long j) {
        // Forwards the duration if a listener is set, then calls the layout's b() and c() in that
        // order.
        CaptureListener captureListener = ((CaptureLayout) this.target).a;
        if (captureListener != null) {
            captureListener.onRecordEnd(j);
        }
        ((CaptureLayout) this.target).b();
        ((CaptureLayout) this.target).c();
    }

    @Override
    public final void onRecordError() {
        // Forwards the error only when the layout's listener is set.
        CaptureLayout captureLayout = (CaptureLayout) this.target;
        if (captureLayout.a != null) {
            captureLayout.a.onRecordError();
        }
    }

    @Override
    public final void switchCamera(SurfaceHolder surfaceHolder, float f) {
        CameraManager cameraManager = CameraManager.getInstance();
        // Synchronized on the manager so that facing, release, reopen and preview happen as one
        // step. Any facing other than back switches to back.
        synchronized (cameraManager) {
            int i = cameraManager.cameraFacing;
            int i2 = cameraManager.backFacing;
            if (i == i2) {
                cameraManager.cameraFacing = cameraManager.frontFacing;
            } else {
                cameraManager.cameraFacing = i2;
            }
            cameraManager.releaseCamera();
            cameraManager.openCamera(cameraManager.cameraFacing);
            Camera camera = cameraManager.camera;
            if (camera != null) {
                try {
                    // Some devices throw here; the exception is printed and the preview still
                    // starts.
                    camera.enableShutterSound(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cameraManager.startPreview(surfaceHolder, f);
        }
    }

    @Override
    public final void cancel(SurfaceHolder surfaceHolder, float f) {
    }

    @Override
    public final String toString() {
        // Type 19 prints only the hash of the config's JSON text, not its content.
        switch (this.type) {
            case 19:
                return "InputStreamReader{config=" + ((JSONObject) this.target).toString().hashCode() + "}";
            default:
                return super.toString();
        }
    }

    public final void dispose() {
        switch (this.type) {
            // Type 0 calls AuthTask.a on the task and type 1 dismisses the PayTask loading. Every
            // other type treats target as a Stack: it calls c() on each element and then empties
            // the stack.
            case 0:
                AuthTask.a((AuthTask) this.target);
                break;
            case 1:
                ((PayTask) this.target).dismissLoading();
                break;
            default:
                if (!((Stack) this.target).isEmpty()) {
                    Iterator it = ((Stack) this.target).iterator();
                    while (it.hasNext()) {
                        ((com.alipay.sdk.m.y.e_2) it.next()).c();
                    }
                    ((Stack) this.target).clear();
                }
                break;
        }
    }

    /**
     * Serialises the map as an array of [key, value] pairs in iteration order, e.g. {"a":"1"}
     * becomes [["a","1"]]. The String constructor reads this format back. Any failure is reported
     * and gives "[]".
     */
    public final String toJsonString() {
        try {
            JSONArray jSONArray = new JSONArray();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) this.target).entrySet()) {
                jSONArray.put(new JSONArray().put(entry.getKey()).put(entry.getValue()));
            }
            return jSONArray.toString();
        } catch (Throwable th) {
            ImageUtils2.reportError(th);
            return new JSONArray().toString();
        }
    }

    /**
     * Runs on the type-12 wrapper. z picks FIT_XY over FIT_CENTER. The bitmap is stored in the
     * view's p and shown in h. Then k's b() and c() run, and the machine moves to its picture
     * state.
     */
    public final void onPictureTaken(Bitmap bitmap, boolean z) {
        CameraMachine cameraMachine = (CameraMachine) ((ServiceLocator) this.target).target;
        JCameraView jCameraView = (JCameraView) cameraMachine.view;
        if (z) {
            jCameraView.h.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            jCameraView.h.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        jCameraView.p = bitmap;
        jCameraView.h.setImageBitmap(bitmap);
        jCameraView.h.setVisibility(0);
        jCameraView.k.b();
        jCameraView.k.c();
        cameraMachine.state = (CameraState) cameraMachine.pictureState;
    }

    /**
     * Reads the keys str+"_SELECTOR_X" and str+"_SELECTOR_Y" from the type-24 preferences. Missing
     * keys fall back to point's coordinates.
     */
    public final Point loadSelectorPoint(String str, Point point) {
        return new Point(((SharedPreferences) this.target).getInt(StringUtils.concatStrings(str, "_SELECTOR_X"), point.x), ((SharedPreferences) this.target).getInt(StringUtils.concatStrings(str, "_SELECTOR_Y"), point.y));
    }

    public ServiceLocator(int i) {
        this.type = i;
        // Types 3, 4 and 21 get a Stack, a PushIntentConfig and a HashMap. Type 23 leaves target
        // null, and every other code gets a LinkedHashMap.
        switch (i) {
            case 3:
                this.target = new Stack<>();
                break;
            case 4:
                // Starts with a VIEW action, an empty entry list and the app effect mode.
                PushIntentConfig pushIntentConfig = new PushIntentConfig();
                pushIntentConfig.action = "android.intent.action.VIEW";
                pushIntentConfig.entries = new ArrayList<>();
                this.target = pushIntentConfig;
                pushIntentConfig.effectMode = NotifyEffectMode.EFFECT_MODE_APP;
                break;
            case 21:
                this.target = new HashMap<>();
                break;
            case 23:
                break;
            default:
                this.target = new LinkedHashMap<>();
                break;
        }
    }

    @Override
    public final void startPreview(SurfaceHolder surfaceHolder, float f) {
        // Delegates straight to the shared CameraManager.
        CameraManager.getInstance().startPreview(surfaceHolder, f);
    }

    public ServiceLocator(Activity activity) {
        // Type 16 makes startActivity and startActivityForResult use the Activity.
        this(activity, 16);
    }

    public ServiceLocator(Fragment fragment) {
        // Type 17 takes the Fragment path in both start methods.
        this(fragment, 17);
    }

    public ServiceLocator(InputStream inputStream, String str) {
        // type must be 19 and target set before the getString call below, so the lookup takes the
        // JSON-path branch rather than decryption.
        this.type = 19;
        JSONObject jSONObjectA = null;
        // A null stream, a read failure or invalid JSON all leave an empty config.
        if (inputStream != null) {
            try {
                jSONObjectA = new JSONObject(DeviceUtils2.readStreamToString(inputStream));
            } catch (IOException | JSONException unused) {
            }
        }
        if (jSONObjectA == null) {
            jSONObjectA = new JSONObject();
        }
        this.target = jSONObjectA;
        try {
            // Finds the appInfos entry whose package_name equals str. A missing appInfos throws
            // JSONException, which is swallowed and keeps the config as parsed. Without a match
            // the config is left unchanged.
            JSONArray jSONArray = jSONObjectA.getJSONArray("appInfos");
            JSONObject jSONObject = null;
            int i = 0;
            while (true) {
                if (i >= jSONArray.length()) {
                    break;
                }
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                if (jSONObject2.getString("package_name").equals(str)) {
                    jSONObject = jSONObject2;
                    break;
                }
                i++;
            }
            if (jSONObject == null) {
                return;
            }
            // A missing or non-numeric version counts as 0.0. compareTo ignores scale, so "2" and
            // "2.0" both take the 2.0 branch.
            String strB = getString("/configuration_version", "");
            BigDecimal bigDecimalValueOf = new BigDecimal("0.0");
            try {
                bigDecimalValueOf = BigDecimal.valueOf(Double.parseDouble(strB));
            } catch (NumberFormatException unused2) {
            }
            // Version 2.0 copies only app_id into client. If client is absent the JSONException
            // ends the merge quietly.
            if (bigDecimalValueOf.compareTo(new BigDecimal("2.0")) == 0) {
                ((JSONObject) this.target).getJSONObject("client").put("app_id", jSONObject.getString("app_id"));
                return;
            }
            // Versions below 3.0 other than 2.0 change nothing. From 3.0 up, every key of the
            // entry except package_name is merged into the root.
            if (bigDecimalValueOf.compareTo(new BigDecimal("3.0")) < 0) {
                return;
            }
            Iterator<String> itKeys = jSONObject.keys();
            while (itKeys.hasNext()) {
                String next = itKeys.next();
                if (!"package_name".equals(next)) {
                    putNested(next, jSONObject.get(next), (JSONObject) this.target);
                }
            }
        } catch (JSONException unused3) {
        }
    }

    public ServiceLocator(Object obj, int i) {
        // Generic role: the caller chooses both payload and type code, e.g. 12 for the picture
        // callback wrapper.
        this.type = i;
        this.target = obj;
    }

    public ServiceLocator(String str, String str2, String str3, String str4) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The four arguments are decoded with ByteEncoder and passed to CryptoUtils.deriveKey;
        // getString's type-18 branch uses the resulting key.
        this.type = 18;
        this.target = CryptoUtils.deriveKey(ByteEncoder.decode(str), ByteEncoder.decode(str2), ByteEncoder.decode(str3), ByteEncoder.decode(str4), 5000);
    }

    public ServiceLocator(String str) {
        // Inverse of toJsonString: each [key, value] pair is read back as two strings. A bad
        // element reports the error and keeps the pairs read before it.
        this.type = 2;
        this.target = new LinkedHashMap();
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONArray jSONArray2 = jSONArray.getJSONArray(i);
                ((LinkedHashMap) this.target).put(jSONArray2.getString(0), jSONArray2.getString(1));
            }
        } catch (Throwable th) {
            ImageUtils2.reportError(th);
        }
    }

    public ServiceLocator(Class cls) {
        // The registry for cls backs getService and setServiceName.
        this.type = 14;
        this.target = new ServiceRegistry(cls);
    }

    public ServiceLocator(Resources resources) {
        // Resources used by intercept to build LazyDrawableResource.
        this.type = 10;
        this.target = resources;
    }

    public ServiceLocator(Context context) {
        this.type = 24;
        // Private SharedPreferences named after the package, read by loadSelectorPoint.
        this.target = context.getSharedPreferences(context.getPackageName(), 0);
    }
}
