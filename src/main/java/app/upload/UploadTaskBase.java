/*
 * Base for one upload run that holds the payload, token, options, config, a region list with a
 * current index, and a LoadSession. run starts the session and hands a kind 0 UploadWorker to the
 * HTTP client. Failures come back through shouldRetry, which may move to the next region and call
 * the subclass's retryUpload. onFinish closes the session and dispatches the result to the
 * callback target. regionIndex is read and changed under the instance lock.
 */
package app.upload;

import app.metrics.LoadOptions;
import app.metrics.LoadSession;
import app.request.DataRequest;

import com.qiniu.android.http.request.IUploadRegion;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 上传任务基类
 * <p>
 * 包含 regions(上传区域信息) 和 session(上传会话信息) 维护。
 */
public abstract class UploadTaskBase implements Runnable {
    public final UploadConfig config;  // 配置
    public final byte[] data;  // 上传文件二进制数据
    public final String key;  // 上传文件key
    public final String fileName;  // 上传文件名称
    public final DialogActionListener callbackTarget;  // 上传完成回调
    public final String mimeType;  // 上传文件类型
    public final UploadInfo uploadInfo;  // 上传文件信息
    public final UploadOptions uploadOptions;  // 上传参数
    public final UploadToken token;  // 上传令牌
    public ArrayList regions;  //  上传区域列表
    public int regionIndex;  // 上传区域索引
    public LoadSession session;  // 本次上传会话信息
    public LoadOptions pendingRequest;  //  上传信息

    public UploadTaskBase(UploadInfo uploadInfo, byte[] data, String key, String fileName, UploadToken token,
                   UploadOptions uploadOptions, UploadConfig config, String mimeType, CallbackTarget callbackTarget) {
        this.uploadInfo = uploadInfo;
        this.data = data;
        // A null key is stored as "?".
        this.key = key == null ? "?" : key;
        this.fileName = fileName;
        this.token = token;
        this.uploadOptions = uploadOptions;
        this.config = config;
        this.mimeType = mimeType;
        this.callbackTarget = callbackTarget;
        // initRecorder calls the abstract buildUrl during construction, so a subclass's buildUrl
        // runs before that subclass's own fields are set.
        initRecorder();
    }

    public void onFinish(DataRequest response, JSONObject json) {
        // The session and any pending request are both cancelled before the pending request is
        // bound to the session, ahead of the callback.
        if (session != null) {
            session.cancel();
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        if (pendingRequest != null && session != null) {
            session.bind(pendingRequest);
        }
        if (callbackTarget != null) {
            LoadSession currentSession = this.session;
            CallbackTarget target = (CallbackTarget) callbackTarget;
            // Kind 1 means the payload is raw bytes and any other kind treats it as UploadInfo;
            // both go to Uploader.upload with the same name, file name, response and session.
            switch (target.kind) {
                case 1: {
                    byte[] fileData = (byte[]) target.payload;
                    UploadCallback handler = (UploadCallback) target.handler;
                    String name = (String) target.name;
                    Uploader.upload(name, fileName, fileData, response, json, currentSession, handler);
                    break;
                }
                default: {
                    UploadInfo info = (UploadInfo) target.payload;
                    UploadCallback handler = (UploadCallback) target.handler;
                    String name = (String) target.name;
                    Uploader.upload(name, fileName, info, response, json, currentSession, handler);
                    break;
                }
            }
        }
    }

    public void initRecorder() {
        regionIndex = 0;
        session = new LoadSession(buildUrl());
    }

    public final IUploadRegion currentRegion() {
        if (regions == null) {
            return null;
        }
        synchronized (this) {
            // Returns null once regionIndex has passed the last region, for instance after the
            // list is replaced with a shorter one.
            return regionIndex < regions.size() ? (IUploadRegion) regions.get(regionIndex) : null;
        }
    }

    public final IUploadRegion firstRegion() {
        if (regions == null || regions.size() == 0) {
            return null;
        }
        return (IUploadRegion) regions.get(0);
    }

    public abstract String buildUrl();

    /**
     * A non-zero value makes UploadWorker.onComplete finish with that code instead of starting the
     * upload.
     */
    public int failureCode() {
        return 0;
    }

    public boolean canRetry() {
        return true;
    }

    public abstract void retryUpload();

    /**
     * Advances only while another region exists; at the last region it returns false and leaves
     * the index unchanged.
     */
    public boolean switchRegion() {
        if (regions == null) {
            return false;
        }
        boolean isSwitched = false;
        synchronized (this) {
            int index = regionIndex + 1;
            if (index < regions.size()) {
                regionIndex = index;
                isSwitched = true;
            }
        }
        return isSwitched;
    }

    public boolean shouldRetry(DataRequest result) {
        if (result == null || result.isOk()) {
            return false;
        }
        // Errors are retryable for network failures, cancellation, 701, and 612 with no such
        // uploadId. Any other code is retryable unless it is 100, in -2..-999, in 301..399, in
        // 401..499 other than 406, or one of the listed server codes; e.g. 503 passes, but 404 and
        // 614 do not.
        boolean isNetworkError = result.isNetworkError();
        String errorMessage = result.errorMessage;
        int errorCode = result.code;
        // 判断该错误是否可以重试
        boolean retryable = isNetworkError || errorCode == 701
                || errorCode == 612 && errorMessage != null && errorMessage.contains("no such uploadId")
                || result.isCanceled()
                || errorCode != -2 && errorCode != 100 && (errorCode <= 300 || errorCode >= 400)
                && (errorCode <= 400 || errorCode >= 500 || errorCode == 406) && errorCode != 501
                && errorCode != 573 && errorCode != 608 && errorCode != 612 && errorCode != 614
                && errorCode != 616 && errorCode != 619 && errorCode != 630 && errorCode != 631
                && errorCode != 640 && (errorCode >= -1 || errorCode <= -1000);
        if (!retryable) {
            return false;
        }
        if (!config.resumeEnabled) {
            return false;
        }

        // Any in-flight request is cancelled and bound to the session, then cleared, so onFinish
        // will not bind it again.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            session.bind(pendingRequest);
            pendingRequest = null;
        }

        if (!canRetry()) {
            return false;
        }

        // 701 and the missing uploadId case retry in the same region; every other retryable error
        // needs a next region, or else the caller must finish.
        if (errorCode == 701 || (errorCode == 612 && errorMessage != null && errorMessage.contains("no such uploadId"))) {
            retryUpload();
            return true;
        } else {
            if (switchRegion()) {
                retryUpload();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void run() {
        try {
            session.begin();
            // The kind 0 worker receives the region query result in onComplete; any exception here
            // finishes with code -10 and the exception message.
            config.httpClient.upload(config, token, new UploadWorker(this, 0));
        } catch (Exception e) {
            DataRequest error = DataRequest.error(-10, e.getMessage());
            onFinish(error, null);
        }
    }
}
