/*
 * Volley request that sends a JSONObject body and hands the reply to the listener as a JSONObject.
 * Volley calls getHeaders to attach the authorization string and parseNetworkResponse to unzip the
 * raw bytes and, when flagged, AES-decrypt them. It then calls deliverResponse, which forwards the
 * result only when its "code" matches expectedCode and otherwise reports a StarbabaServerError to
 * the error listener. The shorter constructor expects STATUS_SUCCESS.
 */
package com.obraren.sceneadsdk.base.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obraren.sceneadsdk.base.utils.FileUtil;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.AESUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StarbabaRequest extends JsonObjectRequest {

    /**
     * 成功状态码
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * 未序列化
     */
    public static final int STATUS_REGISTER = -4;

    /**
     * 授权过期
     */
    public static final int STATUS_OVERDUE = -3;

    /**
     * 业务逻辑错误
     */
    public static final int STATUS_BUSINESS_HANDLE_ERROR = -2;

    /**
     * 服务器运行异常 & 未知错误
     */
    public static final int STATUS_SERVER_HANDLE_ERROR = -1;
    /**
     * 鉴权信息
     */
    private String authorization;

    private int expectedCode = STATUS_SUCCESS;

    /**
     * 构造函数
     *
     * @param url           颁发资源的Url
     * @param listener      颁发资源时的回调
     * @param errorListener 错误处理的回调
     * @param jsonRequest   传入的数据
     */
    public StarbabaRequest(int method, String url,
                           JSONObject jsonRequest, String authorization, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, authorization, listener, errorListener, STATUS_SUCCESS);
    }

    /**
     * 构造函数
     *
     * @param url           颁发资源的Url
     * @param listener      颁发资源时的回调
     * @param errorListener 错误处理的回调
     * @param jsonRequest   传入的数据
     */
    public StarbabaRequest(int method, String url,
                           JSONObject jsonRequest, String authorization, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, int expectedCode) {
        super(method, url, jsonRequest, listener, errorListener);
        this.authorization = authorization;
        this.expectedCode = expectedCode;
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-empty authorization yields a map holding only the Authorization header, in place
        // of the superclass headers. An empty or null value falls back to super.getHeaders().
        if (!TextUtils.isEmpty(authorization)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", authorization);
            return headers;
        }
        return super.getHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        try {
            byte[] data = response.data;
            String unzipString = FileUtil.getUnZipString(data);
            // Whenever authorization is non-empty, it must parse as a JSON object with a boolean
            // "encrypt". Otherwise the exception reaches the catch below and the response becomes
            // a ParseError, even if the body is plain JSON.
            boolean isEncrypt = !TextUtils.isEmpty(authorization) && new JSONObject(authorization).getBoolean("encrypt");
            String string = isEncrypt ? AESUtils.decrypt(unzipString) : unzipString;
            JSONObject jsonObject = new JSONObject(string);
            return Response.success(jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure in unzipping, decrypting or parsing becomes a ParseError wrapping the
            // cause, so no partial result reaches the listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        LogUtils.logi("NetResponse", "full response : " + response);

        try {
            // optInt gives 0 when "code" is missing or not numeric, so under the default
            // expectedCode of 0 such a reply counts as success.
            int code = response.optInt("code");
            if (code == expectedCode) {
                super.deliverResponse(response);
            } else {
                // optString gives "" when "msg" is absent. For example,
                // {"code":-3,"msg":"expired"} under expectedCode 0 reaches the error listener as a
                // StarbabaServerError with code -3 and message "expired".
                String msg = response.optString("msg");
                StarbabaServerError starbabaServerError = new StarbabaServerError();
                starbabaServerError.setErrorCode(code);
                starbabaServerError.setMessage(msg);
                deliverError(starbabaServerError);
            }
        } catch (Exception e) {
            if (LogUtils.isLogEnable()) {
                e.printStackTrace();
            }
            VolleyError error = new ParseError(e);
            // Keeps the original stack trace on the wrapped error so it points at the real
            // failure.
            error.setStackTrace(e.getStackTrace());
            deliverError(error);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json;charset=UTF-8";
    }
}
