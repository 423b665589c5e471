/*
 * A callback class whose kind and owner set its role in the upload flow. It receives region query
 * results, upload responses and progress, and it drives the steps of a Function2Consumer pipeline.
 * Each callback method casts owner to the type its role expects, so a worker must only receive the
 * calls that match how it was built. start checks the pipeline source and submits the first task
 * with a kind 3 worker. handleResult finishes, retries through shouldRetry, or schedules a kind 4
 * worker.
 */
package app.upload;

import app.completion.CompletionListener;
import app.holder.TaskHolder;
import app.loader.LoadCallback;
import app.loader.LoadResult;
import app.loader.RegionData;
import app.metrics.LoadOptions;
import app.metrics.LoadSession;
import app.region.ServerRegion;
import app.request.DataRequest;
import app.util.ListUtils;

import com.qiniu.android.http.request.handler.RequestProgressHandler;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONObject;

public final class UploadWorker implements LoadCallback, RequestProgressHandler, ScrollTouchListener, ActivityClickListener2, CompletionListener {
    public final Object owner;
    public final int kind;

    public UploadWorker(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Depth-first: children are deleted before their directory, a missing file is ignored, and
     * delete results are not checked.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // 返回 SHA-1 摘要的十六进制字符串
    public static String sha1Hex(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 256 forces three hex digits, so substring(1) keeps a two-digit,
                // zero-padded byte; e.g. 0x0a gives 266, then "10a", then "0a". The input is
                // encoded with the platform default charset, and null is returned if digesting
                // fails.
                buffer.append(Integer.toString((digest[i] & 0xff) + 256, 16).substring(1));
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public UploadWorker() {
        this.kind = 1;
        this.owner = new TaskHolder(this, 1);
    }

    /**
     * The int argument is ignored, and the owner is the literal string log.
     */
    public UploadWorker(int a) {
        this.kind = 0;
        this.owner = "log";
    }

    /**
     * Creates the directory tree when it is missing; throws IOException when creation fails or the
     * path exists as a non-directory.
     */
    public UploadWorker(String filePath) throws IOException {
        this.kind = 1;
        this.owner = filePath;
        File file = new File(filePath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new IOException("mkdir failed");
            }
        } else if (!file.isDirectory()) {
            throw new IOException("does not mkdir");
        }
    }

    @Override
    public void start() {
        // Here owner is a worker whose own owner is the Function2Consumer; with no active source,
        // the task retries if it can, else it finishes with its stored request and result.
        UploadSource source = ((Function2Consumer) ((UploadWorker) this.owner).owner).pipeline.state;
        if (source == null || !source.isActive()) {
            Function2Consumer task = (Function2Consumer) ((UploadWorker) this.owner).owner;
            if (!task.shouldRetry(task.request)) {
                task.onFinish(task.request, task.result);
            }
            return;
        }
        // A zero-size source finishes with code -6 before any request is made.
        if (((Function2Consumer) ((UploadWorker) this.owner).owner).pipeline.state.size() == 0L) {
            DataRequest errorResponse = DataRequest.error(-6, "file is empty");
            ((Function2Consumer) ((UploadWorker) this.owner).owner).onFinish(errorResponse, null);
            return;
        }
        com.bumptech.glide.c.y(((Function2Consumer) ((UploadWorker) this.owner).owner).fileName);
        Function2Consumer create = (Function2Consumer) ((UploadWorker) this.owner).owner;
        // The kind 3 worker routes the task's response back through handleResult, reaching the
        // task through this worker.
        UploadWorker upTokenCallback = new UploadWorker(this, 3);
        create.pipeline.submit(new CreateActivityTask(create, upTokenCallback, 1));
    }

    @Override
    public void onComplete(DataRequest request, LoadOptions queryRegionsRequest, LoadResult response) {
        LoadSession session = ((UploadTaskBase) this.owner).session;
        // The region query is recorded on the session whatever its outcome.
        session.regionsOptions = queryRegionsRequest;
        session.bind(queryRegionsRequest);
        if (request != null && request.isOk() && response != null) {
            UploadTaskBase task = (UploadTaskBase) this.owner;
            ArrayList regionsData = response.regionsData;
            if (!ListUtils.isEmpty(regionsData)) {
                ArrayList regions = new ArrayList<>();
                for (RegionData regionData : (ArrayList<RegionData>) regionsData) {
                    ServerRegion region = new ServerRegion(task.config);
                    region.setupRegionData(regionData);
                    if (region.isValid()) {
                        regions.add(region);
                    }
                }
                task.regions = regions;
                if (!regions.isEmpty()) {
                    // failureCode lets the task stop before uploading; a value of 0 means go on
                    // with retryUpload over the new regions.
                    int stoppedErrorCode = ((UploadTaskBase) this.owner).failureCode();
                    if (stoppedErrorCode == 0) {
                        ((UploadTaskBase) this.owner).retryUpload();
                        return;
                    }
                    DataRequest errorResponse = DataRequest.error(stoppedErrorCode, null);
                    ((UploadTaskBase) this.owner).onFinish(errorResponse, null);
                    return;
                }
            }
            // Reached when no region data came back or none of the regions was valid; the message
            // includes the original request.
            DataRequest errorResponse = DataRequest.error(-4, "setup regions host fail, origin response:" + request);
            ((UploadTaskBase) this.owner).onFinish(errorResponse, null);
            return;
        }
        // A failed query finishes with its own error and response, or with -9 when there is no
        // request at all.
        if (request == null) {
            request = DataRequest.error(-9, "can't get regions");
        }
        ((UploadTaskBase) this.owner).onFinish(request, request.response);
    }

    public void handleResult(DataRequest response, JSONObject jsonData) {
        switch (kind) {
            case 3:
                // Kind 3 reaches the Function2Consumer through three owner links, as they were
                // built in start.
                if (response.isOk()) {
                    ((Function2Consumer) ((UploadWorker) ((UploadWorker) this.owner).owner).owner).onFinish(response, jsonData);
                } else {
                    if (!((Function2Consumer) ((UploadWorker) ((UploadWorker) this.owner).owner).owner).shouldRetry(response)) {
                        ((Function2Consumer) ((UploadWorker) ((UploadWorker) this.owner).owner).owner).onFinish(response, jsonData);
                    }
                }
                break;
            default:
                if (!response.isOk()) {
                    if (!((Function2Consumer) this.owner).shouldRetry(response)) {
                        ((Function2Consumer) this.owner).onFinish(response, jsonData);
                    }
                } else {
                    // After a successful step, the next step is scheduled with a kind 4 worker
                    // that wraps this one.
                    com.bumptech.glide.c.y(((Function2Consumer) this.owner).fileName);
                    ((Function2Consumer) this.owner).schedule(new UploadWorker(this, 4));
                }
        }
    }

    @Override
    public void progress(long written, long total) {
        ((SingleUploadTask) this.owner).progressTracker.reportProgress(((SingleUploadTask) this.owner).key, written, total);
    }
}
