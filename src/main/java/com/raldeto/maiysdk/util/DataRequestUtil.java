/*
 * Sends form POSTs to the server and returns typed results. request builds the URL, attaches a
 * header map built fresh each call, posts on a cached thread pool, parses the JSON reply with
 * Gson, then calls the callback on the main thread. The context given to the latest getInstance
 * call lives on the shared instance, and request reads it when called; it decides whether a
 * loading dialog can appear. The endpoint wrappers at the bottom turn the success and error pair
 * into the single-argument callbacks that their callers pass in.
 */
package com.raldeto.maiysdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raldeto.maiysdk.bean.MemberInfo;
import com.raldeto.maiysdk.bean.MlChatMessage;
import com.raldeto.maiysdk.bean.TeamBulletinInfo;
import com.raldeto.maiysdk.interfaces.MemberInfoCallBack;
import com.raldeto.maiysdk.interfaces.OnCallBackListener;
import com.raldeto.maiysdk.net.DataUtil;
import com.raldeto.maiysdk.net.LoadingDialog;
import com.raldeto.maiysdk.net.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 唯一的网络请求：表单 POST 到 Util.getApi + name，应答 {"code":0,"msg":"...","data":...}
 */
public class DataRequestUtil {
    /**
     * The one shared instance; each getInstance call replaces its context.
     */
    private static DataRequestUtil instance;
    /**
     * A cached pool reuses an idle thread or makes a new one, so requests run at the same time
     * without waiting on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Tied to the main looper, so callbacks and dialog dismissal run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();
    private Context mContext;

    public interface RequestCallBack<T> {
        void onSuccess(T data, String msg);

        void onError(int code, String msg);
    }

    public static DataRequestUtil getInstance(Context context) {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        // Overwritten on every call, even when already set; a later request uses the context
        // passed last.
        instance.mContext = context;
        return instance;
    }

    /**
     * 请求头，与网页请求使用相同的键
     */
    private Map<String, String> getHeader(Context context) {
        // Values are read on every request, so a token saved after login goes out with the next
        // call.
        Map<String, String> map = new HashMap<>();
        map.put("gameid", DeviceUtil.getGameId(context));
        map.put("appid", Util.getAppId(context));
        map.put("agent", Util.getChannel(context));
        map.put("token", DataUtil.getToken(context));
        map.put("xh-username", DataUtil.getAltUsername(context));
        map.put("device-type", "2");
        map.put("device-version", DeviceUtil.getSystemVersion());
        map.put("device-model", DeviceUtil.getPhoneModel());
        map.put("imei", DataUtil.getDeviceId(context));
        map.put("andridid", DataUtil.getAndroidId(context));
        map.put("oaid", DeviceUtil.getOaid(context));
        map.put("sdk-version", "3.4.4");
        map.put("sdk-code", "14");
        // Sends "2" only when the stored sp_key_is_yun value equals that exact literal; otherwise
        // the header is empty.
        map.put("cloud-vcode", "云手机".equals(SPUtils.getSharedStringData(context, "sp_key_is_yun")) ? "2" : "");
        return map;
    }

    /**
     * type is the Gson target for the data field, e.g. MemberInfo.class or String.class. With
     * isShow, the loading dialog opens only when the current context is an Activity.
     */
    public <T> void request(final String name, final Map<String, String> params, final Type type, final boolean isShow, final RequestCallBack<T> cb) {
        // Captured now, so a later getInstance call with another context does not affect this
        // request.
        final Context context = mContext;
        // No separator is added between the base and the endpoint name.
        final String url = Util.getApi(context) + name;
        // Headers are built on the calling thread before the work moves to the pool.
        final Map<String, String> headers = getHeader(context);
        if (isShow && context instanceof Activity) {
            LoadingDialog.showDialogForLoading((Activity) context, "", true);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                T data = null;
                try {
                    // Any failure here lands in the catch with code -1: a connection error, a
                    // reply that is not JSON, an empty body that parses to null, or a missing code
                    // field.
                    JsonObject reply = gson.fromJson(post(url, params, headers), JsonObject.class);
                    code = reply.get("code").getAsInt();
                    // msg falls back to an empty string when it is absent or JSON null.
                    msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
                    // data is parsed only on code 0. A success whose data is missing or null
                    // reaches onSuccess with null.
                    if (code == 0 && reply.has("data") && !reply.get("data").isJsonNull()) {
                        data = gson.fromJson(reply.get("data"), type);
                    }
                } catch (Exception e) {
                    // -1 marks failures that happen on this side; msg is a fixed prefix plus the
                    // exception message.
                    code = -1;
                    msg = "网络异常：" + e.getMessage();
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final int fCode = code;
                final String fMsg = msg;
                final T fData = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed whenever isShow is true, even when no dialog opened because
                        // the context was not an Activity.
                        if (isShow) {
                            LoadingDialog.cancelDialogForLoading();
                        }
                        // Only code 0 counts as success; every other server code, and -1, goes to
                        // onError.
                        if (fCode == 0) {
                            cb.onSuccess(fData, fMsg);
                        } else {
                            cb.onError(fCode, fMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocks until the whole reply is read. In this class it is called only from the pool thread
     * inside request.
     */
    private static String post(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        StringBuilder body = new StringBuilder();
        // Null params give an empty body. Keys and values are URL-encoded and joined with & in
        // HashMap order, and a null value is sent empty, e.g. tid=null becomes "tid=".
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoderUtils.encode(e.getKey())).append('=').append(URLEncoderUtils.encode(e.getValue() == null ? "" : e.getValue()));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits 10 s to connect and 15 s for each read.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Header values are URL-encoded too, so non-ASCII values arrive percent-encoded and
            // null values arrive empty.
            conn.setRequestProperty(e.getKey(), URLEncoderUtils.encode(e.getValue() == null ? "" : e.getValue()));
        }
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // A status of 400 or more reads the error body instead, so a server error reply can still
        // be parsed for its code and msg.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies the whole body into memory 4 KB at a time, until read reports the end of the
        // stream.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        conn.disconnect();
        // Decoded as UTF-8 whatever charset the reply declares.
        return bos.toString("UTF-8");
    }

    /** 参数表：键、值交替 */
    public static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        // Pairs are read two at a time. A trailing odd key is dropped and a repeated key keeps its
        // last value, e.g. map("a","1","b") gives {a=1}.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * 向服务器申请设备 unid 并保存
     */
    public void requestUnid(final Activity activity) {
        // Posts androidId to getUnid without a loading dialog and expects data to be a JSON
        // string.
        request("getUnid", map("androidId", DataUtil.getAndroidId(activity)), String.class, false, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // data is null when the reply carried none.
                SPUtils.setSharedStringData(activity, DataUtil.SP_UNID, data);
            }

            // Errors are ignored, so a unid saved earlier stays as it was.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /** 群聊成员信息，失败时回调 null */
    public void getMemberInfo(final MemberInfoCallBack cb) {
        // Sends an empty body with only the common headers. cb also gets null on a success that
        // has no data.
        request("getMemberInfo", null, MemberInfo.class, false, new RequestCallBack<MemberInfo>() {
            @Override
            public void onSuccess(MemberInfo data, String msg) {
                cb.getCallBack(data);
            }

            @Override
            public void onError(int code, String msg) {
                cb.getCallBack(null);
            }
        });
    }

    /** 群信息（公告、群礼包），失败时回调 null */
    public void getClusterInfo(String tid, final OnCallBackListener cb) {
        // As with getMemberInfo, a success without data also passes null.
        request("getClusterInfo", map("tid", tid), TeamBulletinInfo.class, false, new RequestCallBack<TeamBulletinInfo>() {
            @Override
            public void onSuccess(TeamBulletinInfo data, String msg) {
                cb.callBack(data);
            }

            @Override
            public void onError(int code, String msg) {
                cb.callBack(null);
            }
        });
    }

    /** 群最近消息 */
    public void getClusterMsg(String tid, final OnCallBackListener cb) {
        request("getClusterMsg", map("tid", tid), MlChatMessage.class, false, new RequestCallBack<MlChatMessage>() {
            @Override
            public void onSuccess(MlChatMessage data, String msg) {
                cb.callBack(data);
            }

            // On failure cb is never called, unlike getClusterInfo.
            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
