/*
 * Builds requests for several gateway calls, and the int type given at construction selects what
 * each override does. Type 1 adds an ap_req JSON entry to the request metadata before the
 * superclass packs it. Type 2 sends the body to a log endpoint, type 3 gzips the body and posts it
 * to a second log endpoint itself, and any other type posts to a main gateway whose URL follows
 * the configured environment. buildHeaders gives type 2 log headers, type 3 an empty map, and
 * other types gateway headers with a Msp-Param summary of the order string.
 */
package alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import biz.BizContext;

import com.alipay.sdk.app.EnvUtils$EnvEnum;

import env.EnvConfig;

import http.HttpClient;
import http.HttpPacket;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Objects;

import logging.ImageUtils2;

import app.util2.DispatchHolder;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.RpcRequest;

import sdk.AddressDataLoader;

import sdkutil.DisplayUtils;
import sdkutil.ImagePickerLauncher;
import sdkutil.ScreenUtils;
import sdkutil.SlideAnimations;

import security.SecurityTokenProvider;

import app.util.BoundedQueue;
import app.util.SecureRandomHolder;

public final class AlipayRequestVariant extends RpcRequest {
  public final int type;

  public AlipayRequestVariant(int type) {
    this.type = type;
  }

  @Override
  public final String packRequest(BizContext request, HashMap params, HashMap meta) throws JSONException {
    switch (type) {
      case 1:
        HashMap extra = new HashMap();
        try {
          // Everything up to the put of ap_req runs inside one try. Any failure there is logged as
          // APMEx1, meta then gets no ap_req entry, and the superclass still packs the request.
          BoundedQueue securityToken = SecurityTokenProvider.obtain();
          JSONObject json = new JSONObject();
          Context context = request != null ? request.context : null;
          if (context == null) {
            context = AddressDataLoader.getInstance().context.getApplicationContext();
          }
          String u_fu = SlideAnimations.queryFu(context, request);
          String u_oi = DisplayUtils.queryOi(context, request);
          String encodedToken = "";
          String apQ;
          // Without a token, ap_q is sent as an empty string; with one, it is the token bytes
          // Base64-encoded.
          if (securityToken != null) {
            byte[] tokenBytes = (byte[]) securityToken.value;
            SecureRandom random = SecureRandomHolder.random;
            apQ = Base64.encodeToString(tokenBytes, 3);
          } else {
            apQ = "";
          }
          json.put("ap_q", apQ);
          json.put("ap_link_token", request != null ? request.linkToken : "");
          int myUid;
          // If the uid lookup throws, the error is printed and -200 is sent in u_pd instead.
          try {
            myUid = android.os.Process.myUid();
          } catch (Throwable e) {
            ImageUtils2.printException(e);
            myUid = -200;
          }
          json.put("u_pd", String.valueOf(myUid));
          json.put("u_lk", String.valueOf(SlideAnimations.formatLink(SlideAnimations.currentLink())));
          json.put("u_pi", String.valueOf(request != null ? request.pi : "_"));
          json.put("u_fu", u_fu);
          json.put("u_oi", u_oi);
          extra.put("ap_req", json.toString());

          StringBuilder sb = new StringBuilder();
          if (securityToken != null) {
            byte[] tokenBytes = (byte[]) securityToken.value;
            SecureRandom random = SecureRandomHolder.random;
            encodedToken = Base64.encodeToString(tokenBytes, 3);
          }
          // The logged value joins the encoded token and u_fu with a bar, so with no token and
          // u_fu "x" it is "|x".
          ScreenUtils.logEvent(request, "biz", "ap_q", sb.append(encodedToken).append("|").append(u_fu).toString());
        } catch (Exception e) {
          ScreenUtils.logError(request, "biz", "APMEx1", e);
        }
        // extra is still empty if the try failed before ap_req was added, so putAll then leaves
        // meta as it was.
        meta.putAll(extra);
        meta.toString();
        return super.packRequest(request, params, meta);
      default:
        return super.packRequest(request, params, meta);
    }
  }

  public final DispatchHolder createRequest(BizContext request, Context context, String body) throws IOException, JSONException {
    String url;
    switch (type) {
      // Type 2 and the default branch go through the inherited send with the last argument true;
      // type 3 instead builds its own headers and calls HttpClient directly.
      case 2:
        return send(request, context, body, "https://mcgw.alipay.com/sdklog.do", true);
      case 3:
        // The body is encoded as UTF-8 and compressed before upload, matching the Content-Encoding
        // header set below.
        byte[] encodedBody = ImagePickerLauncher.compress(body.getBytes(Charset.forName("UTF-8")));
        HashMap header = new HashMap();
        header.put("utdId", AddressDataLoader.getInstance().getUtdId());
        header.put("logHeader", "RAW");
        header.put("bizCode", "alipaysdk");
        header.put("productId", "alipaysdk_android");
        header.put("Content-Encoding", "Gzip");
        header.put("productVersion", "15.8.33");
        final HttpPacket response = HttpClient.execute(context, new HttpPacket("https://loggw-exsdk.alipay.com/loggw/logUpload.do", header, encodedBody));
        Objects.toString(response);
        if (response == null) {
          throw new RuntimeException("Response is null");
        }
        // The reply body is decompressed only when isGzipped says so. Any failure in decompressing
        // or decoding is printed and makes this method return null, so callers must expect null
        // for type 3.
        boolean gzip = isGzipped(response);
        String text;
        try {
          byte[] data = response.body;
          if (gzip) {
            data = ImagePickerLauncher.decompress(data);
          }
          text = new String(data, Charset.forName("UTF-8"));
        } catch (Exception e) {
          ImageUtils2.printException(e);
          return null;
        }
        return new DispatchHolder("", text, 3);
      default:
        // PRE_SANDBOX and SANDBOX each get their own gateway host; any other environment,
        // including an unset one, uses the production host.
        if (EnvConfig.env == EnvUtils$EnvEnum.PRE_SANDBOX) {
          url = "https://mobilegw.alipaydev.com/mgw.htm";
        } else if (EnvConfig.env == EnvUtils$EnvEnum.SANDBOX) {
          url = "https://mobilegw.dl.alipaydev.com/mgw.htm";
        } else {
          url = "https://mobilegw.alipay.com/mgw.htm";
          if (context != null) {
            TextUtils.isEmpty("https://mobilegw.alipay.com/mgw.htm");
          }
        }
        return send(request, context, body, url, true);
    }
  }

  @Override
  public final HashMap buildHeaders(boolean gzip, String body) {
    switch (type) {
      case 2:
        HashMap logHeaders = new HashMap();
        logHeaders.put("msp-gzip", String.valueOf(gzip));
        logHeaders.put("content-type", "application/octet-stream");
        logHeaders.put("des-mode", "CBC");
        return logHeaders;
      case 3:
        HashMap emptyHeaders = new HashMap();
        return emptyHeaders;
      default:
        HashMap headers = new HashMap();
        headers.put("msp-gzip", String.valueOf(gzip));
        headers.put("Operation-Type", "alipay.msp.cashier.dispatch.bytes");
        headers.put("content-type", "application/octet-stream");
        headers.put("Version", "2.0");
        headers.put("AppId", "TAOBAO");

        String extraMspParam = "";
        String appUserId = null;
        String bizType = null;
        String bizNo = null;
        String tradeNo = null;
        // An empty body, or one such as "&&" whose split yields no pieces, leaves Msp-Param as an
        // empty string.
        if (!TextUtils.isEmpty(body)) {
          String[] split = body.split("&");
          if (split.length != 0) {
            // Keys are matched by substring, and for each key only the first piece giving a
            // non-empty value is kept. trade_no skips pieces starting with out_trade_no, so in
            // "out_trade_no=1&trade_no=2" the second piece is the one passed to c.e.
            for (String ord : split) {
              if (TextUtils.isEmpty(bizType) && ord.contains("biz_type")) {
                bizType = com.bumptech.glide.c.e(ord);
              }
              if (TextUtils.isEmpty(bizNo) && ord.contains("biz_no")) {
                bizNo = com.bumptech.glide.c.e(ord);
              }
              if (TextUtils.isEmpty(tradeNo) && ord.contains("trade_no") && !ord.startsWith("out_trade_no")) {
                tradeNo = com.bumptech.glide.c.e(ord);
              }
              if (TextUtils.isEmpty(appUserId) && ord.contains("app_userid")) {
                appUserId = com.bumptech.glide.c.e(ord);
              }
            }
            // Present values are joined as key=value; in the fixed order biz_type, biz_no,
            // trade_no, app_userid, and a trailing semicolon sends the string through f_2.i.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bizType)) {
              sb.append("biz_type=" + bizType + ";");
            }
            if (!TextUtils.isEmpty(bizNo)) {
              sb.append("biz_no=" + bizNo + ";");
            }
            if (!TextUtils.isEmpty(tradeNo)) {
              sb.append("trade_no=" + tradeNo + ";");
            }
            if (!TextUtils.isEmpty(appUserId)) {
              sb.append("app_userid=" + appUserId + ";");
            }
            String param = sb.toString();
            if (param.endsWith(";")) {
              param = androidx.camera.core.impl.f_2.i(param, 1, 0);
            }
            extraMspParam = param;
          }
        }
        headers.put("Msp-Param", extraMspParam);
        headers.put("des-mode", "CBC");
        return headers;
    }
  }
}
