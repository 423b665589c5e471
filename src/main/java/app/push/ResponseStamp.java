/*
 * Plain mutable pair of a timestamp and a retry count.
 */
package app.push;

public final class ResponseStamp {

    public long timestamp;
    public int retryCount;
}
