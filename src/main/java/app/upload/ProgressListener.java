package app.upload;

/**
 * 进度监听。
 */
public interface ProgressListener {
    /**
     * 展示进度回调
     *
     * @param key   上传的 key
     * @param percent 进度
     */
    void progress(String key, double percent);
}
