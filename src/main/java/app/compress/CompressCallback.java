/*
 * Exposes the compression library's request builder callback under a local name.
 */
package app.compress;

import me.shouheng.compress.RequestBuilder;

public interface CompressCallback extends RequestBuilder.Callback { }
