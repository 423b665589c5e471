/*
 * Implements many callback contracts in one object, most as no-ops or plain Bitmap allocation,
 * beside three working paths. reportDeviceData hands a request to a background ReportTask, polls
 * the static ReportClient.lastResult until an answer appears or the wait ends, then maps it into a
 * DeviceReportResult. uploadBugTrackLog sends a log through the client's bug-track service and
 * reads a success flag from the JSON reply. runNetworkProbe sends a HEAD request to each
 * configured check URL, with a shared ProbeState counting completions and a scheduled timeout task
 * per URL.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;

import com.alipay.sdk.m.v.g_2;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.qiniu.android.http.request.IRequestClient;
import com.qiniu.android.http.request.Request;
import com.qiniu.android.http.request.httpclient.SystemHttpClient;

import app.media.MediaHolder;

import app.upload.ProgressListener;
import upload.UploadCallback;
import upload.UploadConfig;

import picker.HolderClickListener;

import digest.ObjectResetter;

import imaging.ViewClickListener;

import widget.CloseClickListener;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import transform.CreateActivityTask;

import report.ReportClient;
import report.ReportTask;

import pool.BitmapKey;

import model.DeviceReportResult;
import model.DeviceReportParams;

import dispatch.DispatchCallback;

import probe.ProbeResponseHandler;
import probe.ProbeScheduler;
import probe.ProbeState;

import timing.Stopwatch;

import util.DisplayUtils;

import org.json.JSONObject;

import transfer.TransferListener;

public class DeviceReportHandler implements HandlerContract, TransferListener, ProgressListener, UploadCallback, HolderClickListener, ObjectResetter, CloseClickListener, ViewClickListener, CreateActivityTask, BitmapKey {
    public static DeviceReportHandler instance;
    /**
     * Shared client for both report methods, so it must be assigned before they run.
     * reportDeviceData dereferences it with no null check.
     */
    public static ReportClient reportClient;
    public static DeviceReportHandler extInstance;

    public static g_2 getNetworkType(Context context) {
        try {
            NetworkInfo info = DisplayUtils.getActiveNetworkInfo(context);
            // Types 0 and 1 are mobile and Wi-Fi in ConnectivityManager terms. Mobile maps its
            // subtype through g_2.a, Wi-Fi gives WIFI, and no network or any other type gives
            // NONE.
            return (info == null || info.getType() != 0) ? (info == null || info.getType() != 1) ? g_2.NONE : g_2.WIFI : g_2.a(info.getSubtype());
        } catch (Exception ignored) {
            // A failure while querying the network also yields NONE instead of propagating.
            return g_2.NONE;
        }
    }

    public static String resolveLibraryFileName(String str) {
        // Names already in lib<name>.so form pass through unchanged. Otherwise
        // System.mapLibraryName adds the platform prefix and suffix, so "foo" becomes "libfoo.so"
        // on Android.
        if (str.startsWith("lib") && str.endsWith(".so")) {
            return str;
        }
        return System.mapLibraryName(str);
    }

    @Override
    public boolean handleImageLoad(Context context, Bitmap bitmap, float f) {
        return false;
    }

    @Override
    public Bitmap createBitmapCopy(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void updateDigest(byte[] bytes, Object value, MessageDigest messageDigest) {
    }

    public DeviceReportResult reportDeviceData(DeviceReportParams deviceReportParams) throws InterruptedException {
        DataReportRequest dataReportRequest = new DataReportRequest();
        dataReportRequest.os = deviceReportParams.os;
        dataReportRequest.rpcVersion = deviceReportParams.rpcVersion;
        // Every request goes out as biz type "1", with the four identity tokens copied into
        // bizData under fixed keys.
        dataReportRequest.bizType = "1";
        HashMap hashMap = new HashMap();
        dataReportRequest.bizData = hashMap;
        hashMap.put("apdid", deviceReportParams.apdid);
        dataReportRequest.bizData.put("apdidToken", deviceReportParams.apdidToken);
        dataReportRequest.bizData.put("umidToken", deviceReportParams.umidToken);
        dataReportRequest.bizData.put("dynamicKey", deviceReportParams.dynamicKey);
        dataReportRequest.deviceData = (Map) deviceReportParams.deviceData;
        ReportClient client = reportClient;
        DataReportService service = client.dataReportService;
        DeviceReportResult result = null;
        if (service != null) {
            // Clearing the static slot first makes the loop below wait for this request's answer.
            // Without a service no thread starts, and the slot is read as it stands.
            ReportClient.lastResult = null;
            new Thread(new ReportTask(client, dataReportRequest, 0)).start();
            // Poll for up to five minutes until the report thread stores a result
            for (int remaining = 300000; ReportClient.lastResult == null && remaining >= 0; remaining -= 50) {
                Thread.sleep(50L);
            }
        }
        DataReportResult dataReportResult = ReportClient.lastResult;
        DeviceReportResult deviceReportResult = new DeviceReportResult();
        deviceReportResult.success = false;
        deviceReportResult.resultCode = "";
        deviceReportResult.apseDegrade = "";
        // A null result, after the wait runs out or without a service, makes the method return
        // null. Once a result exists, success and resultCode come from it, and apseDegrade stays
        // empty unless that key is present.
        if (dataReportResult != null) {
            deviceReportResult.success = dataReportResult.success;
            deviceReportResult.resultCode = dataReportResult.resultCode;
            Map<String, String> map = dataReportResult.resultData;
            if (map != null) {
                deviceReportResult.apdid = map.get("apdid");
                deviceReportResult.apdidToken = dataReportResult.resultData.get("apdidToken");
                deviceReportResult.dynamicKey = dataReportResult.resultData.get("dynamicKey");
                deviceReportResult.timeInterval = dataReportResult.resultData.get("timeInterval");
                deviceReportResult.webrtcUrl = dataReportResult.resultData.get("webrtcUrl");
                deviceReportResult.reserved = "";
                // drmSwitch is read by position. For "101", drmSwitchFirst is "1" and
                // drmSwitchThird is "1". A two-character value sets only the first, since the
                // third needs a length of 3 or more.
                String str = dataReportResult.resultData.get("drmSwitch");
                if (com.bumptech.glide.c.f(str)) {
                    if (str.length() > 0) {
                        deviceReportResult.drmSwitchFirst = str.charAt(0) + "";
                    }
                    if (str.length() >= 3) {
                        deviceReportResult.drmSwitchThird = str.charAt(2) + "";
                    }
                }
                if (dataReportResult.resultData.containsKey("apse_degrade")) {
                    deviceReportResult.apseDegrade = dataReportResult.resultData.get("apse_degrade");
                }
            }
            result = deviceReportResult;
        }
        return result;
    }

    public boolean uploadBugTrackLog(String str) {
        try {
            ReportClient client = reportClient;
            // When this check on the log is true, or the service is absent, nothing is sent and
            // the method returns false.
            boolean blank = com.bumptech.glide.c.c(str);
            boolean success = false;
            if (!blank) {
                BugTrackMessageService service = client.bugTrackService;
                if (service != null) {
                    String response = null;
                    try {
                        // Any error from logCollect is swallowed, and response stays null.
                        response = service.logCollect(com.bumptech.glide.c.m(str));
                    } catch (Throwable ignored) {
                    }
                    if (!com.bumptech.glide.c.c(response)) {
                        // The reply's success value is cast to Boolean, so a non-boolean value
                        // throws ClassCastException. That error and JSON parse errors both reach
                        // the catch below.
                        success = (Boolean) new JSONObject(response).get("success");
                    }
                }
            }
            return success;
        } catch (Throwable th) {
            // Rethrows the original throwable unwrapped, so checked exceptions such as
            // JSONException escape a method that declares none.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onStartProcessing() {
    }

    @Override
    public void onCodeReceived(int code) {
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        // Allocates a fresh bitmap each time, as createBitmapCopy also does. Nothing is reused
        // from a pool.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void recycleBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap, Bitmap bitmap2) {
    }

    @Override
    public void release() {
    }

    @Override
    public void runNetworkProbe(MediaHolder mediaHolder) {
        // Completion callback, tagged 27, that receives the overall probe outcome. With no
        // configured URLs it completes at once with null.
        DispatchCallback onFinished = new DispatchCallback(this, mediaHolder, 27, 0);
        ScheduledExecutorService scheduledExecutorService = ProbeScheduler.executor;
        String[] configuredUrls = UploadConfig.connectCheckUrls;
        if (configuredUrls == null || configuredUrls.length == 0) {
            onFinished.onComplete(null);
            return;
        }
        // The copy fixes the URL list for this run, even if the config array is edited while
        // probes are in flight.
        String[] urls = (String[]) configuredUrls.clone();
        // One ProbeState is shared by every per-URL callback, so total, completed and finished
        // count across all hosts together.
        ProbeState state = new ProbeState();
        state.total = urls.length;
        state.completed = 0;
        state.finished = false;
        // Send a HEAD request to every configured host, each guarded by a timeout task
        for (String url : urls) {
            DispatchCallback probeCallback = new DispatchCallback(state, onFinished, 28);
            // The one-element array gives the timeout task and the response handler a mutable flag
            // that both hold for this URL.
            boolean[] done = {false};
            // The same value serves as the delay, in seconds, for the scheduled timeout task and
            // as all three timeout arguments of the request.
            int timeout = UploadConfig.instance.connectCheckTimeout;
            Stopwatch stopwatch = new Stopwatch();
            stopwatch.start();
            com.microsoft.cognitiveservices.speech.a_2 timeoutTask = new com.microsoft.cognitiveservices.speech.a_2(done, stopwatch, probeCallback);
            TimeUnit timeUnit = TimeUnit.SECONDS;
            ProbeScheduler.executor.schedule(timeoutTask, (long) timeout, timeUnit);
            Request request = new Request(url, "HEAD", null, null, timeout, timeout, timeout);
            new SystemHttpClient().request(request, new IRequestClient.Options(null, true, null), null, new ProbeResponseHandler(done, url, probeCallback));
        }
    }

    @Override
    public String formatMinuteUnit(int i) {
        // Each unit formatter passes the count and one unit character to f_2.f. The hour and
        // second versions differ only in that character.
        return androidx.camera.core.impl.f_2.f(i, "分");
    }

    @Override
    public String formatHourUnit(int interval) {
        return androidx.camera.core.impl.f_2.f(interval, "时");
    }

    @Override
    public String formatSecondUnit(int i) {
        return androidx.camera.core.impl.f_2.f(i, "秒");
    }

    @Override
    public void progress(String identifier, double progress) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw
        // while any Throwable passes through. The declared return type only lets callers write
        // throw sneakyThrow(th), and the method never returns.
        throw (T) thrown;
    }
}
