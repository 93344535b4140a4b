/*
 * Wraps one shared Volley RequestQueue for GET and POST calls, and init has to create that queue
 * before any request. Each request gets a success listener that hands the response to the
 * callback. Its error listener turns the VolleyError into a JSON object with an errMsg field. The
 * JSON methods also set a Content-Type header and merge in caller headers, and the WithAppid
 * methods put the stored APPID into an appid header.
 */
package com.velvabex.sdkmanager;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Null until init runs; httpPost returns without a request in that case.
     */
    protected static RequestQueue requestQueue;

    private static String getAppId() {
        // Gives an empty string when no APPID is stored, and the appid header is then sent empty.
        return SDKManager.getMMKV().getString(Constants.APPID, "");
    }

    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static synchronized void init(Application app) {
        requestQueue = Volley.newRequestQueue(app);
    }

    public static void httpGetWithAppid(String url, HttpListener callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", getAppId());
        HttpUtils.httpGet(url, headers, callback);
    }

    public static void httpGet(String url, HttpListener callback) {
        HttpUtils.httpGet(url, null, callback);
    }

    /**
     * Success delivers the raw body text rather than JSON, and no custom headers are added.
     */
    public static void httpGet(String url, StringRequestListener callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // For a VolleyError with no message, put with null removes the key, so errInfo
                    // is then an empty object.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("errMsg", error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(result);
                }
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * 基于Volley库使用Http的GET方法进行网络请求。
     *
     * @param url      URL路径。
     * @param headers  请求头部信息。
     * @param callback 网络请求后的处理回调。
     */
    public static void httpGet(String url, Map<String, String> headers, HttpListener callback) {
        // 构造Json请求器。
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reached only when the body parsed as a JSON object; a parse failure goes to the
                // error listener instead.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("errMsg", error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(result);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Caller headers go in after Content-Type, so a caller-supplied Content-Type
                // replaces it. For example, httpGetWithAppid ends with Content-Type
                // application/json plus appid set to the stored id.
                Map<String, String> headerMap = new HashMap<>(super.getHeaders());
                headerMap.put("Content-Type", "application/json");
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        headerMap.put(key, headers.get(key));
                    }
                }

                return headerMap;
            }
        };
        // 添加请求。
        requestQueue.add(jsonObjectRequest);
    }

    public static void httpPostWithAppid(String url, JSONObject params, HttpListener callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", getAppId());
        HttpUtils.httpPost(url, params, headers, callback);
    }

    public static void httpPost(String url, JSONObject params, HttpListener callback) {
        HttpUtils.httpPost(url, params, null, callback);
    }


    public static void httpPost(String url, JSONObject params, Map<String, String> headers, HttpListener callback) {
        // Without a queue the call returns and the callback is never invoked.
        if (requestQueue == null) {
            return;
        }
        // params becomes the JSON request body; when it is null no body is sent.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("errMsg", error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(result);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers merge as in the GET method: base headers, then Content-Type, then caller
                // headers, with later keys winning.
                Map<String, String> headerMap = new HashMap<>(super.getHeaders());
                headerMap.put("Content-Type", "application/json");
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        headerMap.put(key, headers.get(key));
                    }
                }

                return headerMap;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }



    /**
     * Callback for the JSON methods: onSuccess gets the parsed response and onFail gets the errMsg
     * object.
     */
    public interface HttpListener {
        void onSuccess(JSONObject result);

        void onFail(JSONObject errInfo);
    }

    /**
     * Used by the string GET: success delivers the raw text, while failure carries the same errMsg
     * object.
     */
    public interface StringRequestListener {
        void onSuccess(String result);

        void onFail(JSONObject errInfo);
    }
}
