package com.evlazo.conference.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sorts a raw server reply into one of three outcomes. Every reply of the backend is
 * {"code":..,"msg":..,"data":..}; code 0 means success. Callers run it on the UI thread, after
 * MyOkhttp.post has returned on a pool thread.
 */
public class DataUtils {

    public interface CheckDataListener {
        /**
         * json is the whole reply, which the caller parses into its bean; msg is the reply's msg.
         */
        void success(String json, String msg);

        void fail(String msg);

        /**
         * No usable reply: null, empty, or not a JSON object (MyOkhttp returns null on a network
         * error or a non-2xx status).
         */
        void nul();
    }

    public static void checkData(String reply, CheckDataListener listener) {
        if (TextUtils.isEmpty(reply)) {
            listener.nul();
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(reply);
        } catch (JSONException e) {
            listener.nul();
            return;
        }
        String msg = jsonObject.optString("msg");
        if (jsonObject.optInt("code", -1) == 0) {
            listener.success(reply, msg);
        } else {
            listener.fail(msg);
        }
    }
}
