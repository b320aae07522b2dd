/*
 * Sends blocking form POST requests with device, session and signing headers and returns the raw
 * response body, or null on failure. Callers must run it off the main thread, since Android
 * forbids network calls there. Each call builds a new OkHttpClient, but all of them share one
 * static cookie map keyed by host, so cookies from one response go out with later requests to that
 * host. A JSON reply with code 0 and a pointsAward object in data also schedules a toast. The user
 * agent is computed once, when the class loads.
 */
package com.evlazo.conference.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.evlazo.conference.app.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOkhttp {
    private static String userAgentString = getUserAgent();
    /**
     * Maps each host to the cookie list last saved for it; every access synchronizes on the map
     * itself.
     */
    private static HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * 不带参数的Post 请求
     *
     * @param url
     * @return
     */
    public static String post(String url) {
        // A null form is sent as an empty form body.
        return post(url, null);
    }

    /**
     * 带参数的 post 请求
     *
     * @param url
     * @param build
     * @return
     */
    public static String post(String url, FormBody build) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                        synchronized (cookieStore) {
                            // Replaces the host's whole list with this response's cookies rather
                            // than merging them.
                            cookieStore.put(httpUrl.host(), list);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                        synchronized (cookieStore) {
                            List<Cookie> cookies = cookieStore.get(httpUrl.host());
                            // An unknown host gets an empty list rather than null.
                            return cookies == null ? new ArrayList<Cookie>() : cookies;
                        }
                    }
                }).addInterceptor(getHttpLoggingInterceptor())
                .build();
        Request request = null;

        Map<String, String> headersParams = new HashMap<String, String>();
        headersParams.put("deviceType", "Android");
        headersParams.put("osVersion", Build.VERSION.RELEASE);
        headersParams.put("appVersion", "249");
        headersParams.put("os", "android");
        // recId hashes the phone sign joined with a fixed suffix.
        headersParams.put("recId", AppMD5Util.getMD5(SystemUtils.getPhoneSign() + "99a947d6fbe3264d"));
        // token, bizId and userId are sent only when the stored value is non-empty.
        if (!TextUtils.isEmpty(ShareUtils.getToken())) {
            headersParams.put("token", ShareUtils.getToken());
        }

        if (!TextUtils.isEmpty(ShareUtils.getBizId())) {
            headersParams.put("bizId", ShareUtils.getBizId());
        }

        if (!TextUtils.isEmpty(ShareUtils.getUserId())) {
            headersParams.put("userId", ShareUtils.getUserId());
        }
        headersParams.put("User-Agent", userAgentString + " MicroVideo/249 netType/" + NetUtils.getNetworkState());
        // The current time in milliseconds goes into the hash, so sign differs on every request.
        headersParams.put("sign", AppMD5Util.getMD5("publish" + SystemUtils.getPhoneSign() + Build.VERSION.RELEASE + System.currentTimeMillis()));
        Headers headers = Headers.of(headersParams);
        if (build == null) {
            // An empty form body still makes this a POST.
            request = new Request.Builder().headers(headers).post(new FormBody.Builder().build()).url(url).build();
        } else {
            Map<String, String> paramsMap = new HashMap<>();
            // Copying into a map keeps only the last value of a repeated field name and does not
            // keep field order.
            for (int i = 0; i < build.size(); i++) {
                paramsMap.put(build.name(i), build.value(i));
            }

            // drop a zero location, then rebuild the form body
            if (paramsMap.containsKey("lat") && paramsMap.containsKey("lng")) {

                // Example: lat=0 with lng=116.3 removes both keys, while lat=0.0 is kept because
                // only the exact string 0 matches.
                if (paramsMap.get("lat").equals("0") || paramsMap.get("lng").equals("0")) {
                    paramsMap.remove("lat");
                    paramsMap.remove("lng");
                }
                // The body is rebuilt whenever both keys exist, even if nothing was removed;
                // without both keys the original form is sent unchanged.
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, String> stringStringEntry : paramsMap.entrySet()) {
                    formBuilder.add(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
                build = formBuilder.build();
            }

            request = new Request.Builder().headers(headers).url(url).post(build).build();
        }

        try {
            Response response = okHttpClient.newCall(request).execute();
            // Non-2xx responses are closed and give null, as do network errors and bodies that
            // aren't a JSON object.
            if (response.isSuccessful()) {
                String string = response.body().string();
                JSONObject jsonObject = new JSONObject(string);
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null && data.has("pointsAward")) {
                        toShowToast(data.optJSONObject("pointsAward"));
                    }
                }
                // The raw body is returned whatever the code value.
                return string;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Schedules the toast on the main thread's Looper from a pooled thread, which then returns.
     */
    private static void toShowToast(final JSONObject points_info) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // delay is read in seconds; a missing delay reads as 0, so the toast is posted
                // with no wait.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getApp(), points_info.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }, points_info.optInt("delay") * 1000);
            }
        });


    }

    private static HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.e("OkHttp", "log = " + message);
            }
        });
        // Logs request and response lines only, without headers or bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return httpLoggingInterceptor;
    }


    private static String getUserAgent() {
        String userAgent = "";
        // getDefaultUserAgent exists from API 17; when it throws or the device is older, the JVM
        // http.agent property is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(App.getApp());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // escape characters outside printable ASCII so the header stays valid
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
