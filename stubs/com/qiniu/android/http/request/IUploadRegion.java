// Stand-in for Qiniu upload 8.x (not served): an upload server; its host completes request URLs
// that name only a path.
package com.qiniu.android.http.request;

public interface IUploadRegion {
    /** Scheme and host, e.g. http://127.0.0.1:8080 */
    String getHost();
}
