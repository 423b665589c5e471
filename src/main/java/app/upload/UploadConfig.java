/*
 * Builds fixed upload settings. Only the block size comes from the builder; the rest are
 * constants, with one thread and a new HttpClient.
 */
package app.upload;

import app.loader.HttpClient;

import cynetix.BoundedPool;

/**
 * 上传配置类，用于设置上传的各项参数
 */
public final class UploadConfig {
    /**
     * 每个block的大小，最小为 1024
     */
    public final int blockSize;

    public final int maxBlockSize;

    /**
     * 上传http请求失败尝试的次数
     */
    public final int maxRetryCount;

    /**
     * 每个上传请求的超时时间
     */
    public final int timeoutSeconds;

    /**
     * 上传请求间隔时间
     */
    public final int retryDelaySeconds;

    /**
     * 执行异步任务的线程数
     */
    public final int threadCount;

    /**
     * 进度通知的时间间隔，单位：ms
     */
    public final int progressIntervalMs;

    /**
     * 是否开启断点续上传
     */
    public final boolean resumeEnabled;

    /**
     * 上传失败重试
     */
    public final boolean retryEnabled;

    /**
     * 内部http实现
     */
    public final HttpClient httpClient;

    public UploadConfig(BoundedPool builder) {
        // This raises the builder's own minSize to 1024 when it is smaller, so the builder is
        // changed as well.
        if (builder.minSize < 1024) {
            builder.minSize = 1024;
        }
        blockSize = builder.minSize;
        // 4 * 1024 * 1024 is 4194304 bytes, a fixed 4 MiB regardless of the builder.
        maxBlockSize = 4 * 1024 * 1024;
        maxRetryCount = 10;
        timeoutSeconds = 30;
        retryDelaySeconds = 10;
        new Uploader(this, 1);
        threadCount = 1;
        progressIntervalMs = 500;
        // UploadTaskBase.shouldRetry only retries when resumeEnabled is set, and here it is always
        // true.
        resumeEnabled = true;
        retryEnabled = true;
        httpClient = new HttpClient();
    }
}
