/*
 * Runs one of three kinds of background work chosen by kind. It can deliver a loaded image-set
 * list to a data source's callback, handle a push DataMessage, or perform an HTTP request and hand
 * the result to an HttpClient. The generic constructor stores four untyped references whose
 * meaning depends on kind, and run casts them back to match. The HTTP constructor prepares the
 * connection up front (method, fixed-length body mode, request headers). run then only sends the
 * body and reads the status, headers and body, and passes them to dispatchCallback with the
 * request's tag, even after a failure.
 */
package imagepick;

import android.app.NotificationManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.tornerex.brileren.ui.imagepicker.bean.ImageSet;
import com.tornerex.brileren.ui.imagepicker.data.MediaItemsDataSource;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;
import com.microsoft.cognitiveservices.speech.util.HttpClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public final class BackgroundTask implements Runnable {
    // 0: deliver loaded image sets, 1: handle a push data message, 2: perform an HTTP request
    public final int kind;
    /**
     * The MediaItemsDataSource for kind 0 and the HttpClient for kind 2; kind 1 does not read it.
     */
    public final Object owner;
    /**
     * The FragmentActivity for kind 0, the DataMessage for kind 1, the HttpURLConnection for kind
     * 2.
     */
    public final Object target;
    /**
     * The image-set list for kind 0, the Context for kind 1, the request body bytes for kind 2.
     */
    public final Object body;
    /**
     * The ImageSet for kind 0, the IDataMessageCallBackService for kind 1, the callback tag string
     * for kind 2.
     */
    public final Object tag;

    /**
     * Any kind other than 0 or 1 falls into the HTTP branch of run, which casts the fields to the
     * types the HTTP constructor stores.
     */
    public BackgroundTask(int kind, Object owner, Object target, Object body, Object tag) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.body = body;
        this.tag = tag;
    }

    public BackgroundTask(final HttpClient owner, final String urlString, final String method, final byte[] body, final String tag, final int[] headerLengths, final byte[] headerBytes) throws IOException {
        this.kind = 2;
        this.owner = owner;
        // openConnection only creates the connection object; the network exchange happens later in
        // run.
        final HttpURLConnection urlConnection = (HttpURLConnection) owner.newUrl(urlString).openConnection();
        this.target = urlConnection;
        urlConnection.setRequestMethod(method);
        this.body = body;
        // An empty body leaves output off, so run writes nothing; a 12-byte body is streamed with
        // a fixed length of 12.
        if (body.length > 0) {
            urlConnection.setFixedLengthStreamingMode(body.length);
            urlConnection.setDoOutput(true);
        }
        this.tag = tag;
        // headerLengths holds alternating name and value lengths of the UTF-8 strings packed in headerBytes
        int offset = 0;
        // With lengths {4, 3, 6, 2}, the first name is bytes 0 to 3, its value 4 to 6, the second
        // name 7 to 12 and its value 13 to 14. An odd trailing length is ignored because the loop
        // needs both entries of a pair.
        for (int i = 0; i + 1 < headerLengths.length; i += 2) {
            final String name = new String(headerBytes, offset, headerLengths[i], StandardCharsets.UTF_8);
            offset += headerLengths[i];
            final String value = new String(headerBytes, offset, headerLengths[i + 1], StandardCharsets.UTF_8);
            offset += headerLengths[i + 1];
            urlConnection.setRequestProperty(name, value);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {

            case 0:
                // Once the activity is destroyed, neither the callback nor the loader teardown
                // runs.
                if (!((FragmentActivity) this.target).isDestroyed()) {
                    MediaItemsDataSource mediaItemsDataSource = (MediaItemsDataSource) this.owner;
                    ImageSetCallback imageSetCallback = mediaItemsDataSource.imageSetCallback;
                    if (imageSetCallback != null) {
                        imageSetCallback.onImageSetLoaded((ArrayList) this.body, (ImageSet) this.tag);
                    }
                    LoaderManager loaderManager = mediaItemsDataSource.loaderManager;
                    if (loaderManager != null) {
                        // The loader with id 2 is torn down after the result is handed over; with
                        // no LoaderManager this step is skipped.
                        loaderManager.destroyLoader(2);
                    }
                }
                return;
            case 1:
                // Command 1 is handled here by cancelling the message's notification and recording
                // a statistics event; any other command goes to the callback service held in tag.
                if (((DataMessage) this.target).getMsgCommand() == 1) {
                    Context context = (Context) this.body;
                    DataMessage dataMessage = (DataMessage) this.target;
                    // With a null Context, a command-1 message is dropped without cancelling or
                    // recording anything.
                    if (context != null) {
                        dataMessage.getStatisticsExtra();
                        dataMessage.getNotifyID();
                        dataMessage.getTaskID();
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(dataMessage.getNotifyID());
                        HashMap map = new HashMap();
                        ArrayList list = new ArrayList();
                        list.add(dataMessage);
                        // The statistics map is keyed by the message's event id, with a
                        // one-element list holding the message.
                        map.put(dataMessage.getEventId(), list);
                        StatisticUtils.statisticEvent(context, map);
                    }
                } else {
                    ((IDataMessageCallBackService) this.tag).processMessage((Context) this.body, (DataMessage) this.target);
                }
                return;


            default:
                final HttpURLConnection urlConnection = (HttpURLConnection) this.target;
                // Values reported if the request fails before they are filled: code 0, no headers,
                // empty body.
                int responseCode = 0;
                String[] headers = new String[0];
                byte[] responseBody = new byte[0];
                try {
                    final byte[] requestBody = (byte[]) this.body;
                    if (requestBody.length > 0) {
                        urlConnection.getOutputStream().write(requestBody);
                    }

                    // getResponseCode completes the request and blocks until the status line
                    // arrives.
                    responseCode = urlConnection.getResponseCode();
                    final Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
                    final Vector<String> vector = new Vector<String>();
                    for (final Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        // The null key carries the HTTP status line and is skipped. Each other
                        // value becomes a name, value pair, so a header with two values adds its
                        // name twice.
                        if (entry.getKey() != null) {
                            for (final String s : entry.getValue()) {
                                vector.add(entry.getKey());
                                vector.add(s);
                            }
                        }
                    }
                    headers = vector.toArray(headers);
                    final InputStream inputStream;
                    // Codes of 300 and above take the body from the error stream instead of the
                    // input stream.
                    if (responseCode >= 300) {
                        inputStream = new BufferedInputStream(urlConnection.getErrorStream());
                    }
                    else {
                        inputStream = new BufferedInputStream(urlConnection.getInputStream());
                    }
                    final byte[] buffer = new byte[1024];
                    final Vector<byte[]> chunks = new Vector<byte[]>();
                    int total = 0;
                    // Each read copies only the bytes actually read; a 2500-byte body read as
                    // 1024, 1024 and 452 gives three chunks and a total of 2500. A read of 0 adds
                    // nothing and loops again.
                    while (true) {
                        final int read = inputStream.read(buffer, 0, 1024);
                        if (read < 0) {
                            break;
                        }
                        if (read > 0) {
                            chunks.add(Arrays.copyOfRange(buffer, 0, read));
                            total += read;
                        }
                    }
                    // The chunks are joined in order into one array sized by the running total.
                    responseBody = new byte[total];
                    int position = 0;
                    for (final byte[] chunk : chunks) {
                        for (int i = 0; i < chunk.length; ++i, ++position) {
                            responseBody[position] = chunk[i];
                        }
                    }
                }
                catch (Exception ex) {
                    // failures still reach the callback; a success response that fails is reported as code 0
                    if (responseCode < 300) {
                        // An error code of 300 or above is kept, so the callback still learns the
                        // failing status alongside whatever was read.
                        responseCode = 0;
                    }
                }
                finally {
                    // Disconnects on both success and failure, before the callback runs.
                    urlConnection.disconnect();
                }
                ((HttpClient) this.owner).dispatchCallback((String) this.tag, responseCode, headers, responseBody);
        }

    }
}
