/*
 * Shows short, centred toasts through one Toast that is created from the application context on
 * the first call and reused afterwards, so a new message replaces the current one rather than
 * queueing behind it.
 */
package com.evlazo.conference.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.evlazo.conference.app.App;

public class ToastUtils {
    private static Toast mToast;

    /**
     * The context argument is ignored.
     */
    public static void toast(Context context , String message){
        if (mToast == null){
            mToast = Toast.makeText(App.getApp(), message, Toast.LENGTH_SHORT);
            //确保toast居中
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void toast(String message){
        toast(App.getApp(),message);
    }

    /**
     * Lets worker threads show a toast by posting the call to the activity's UI thread.
     */
    public static void toastOnUI(final Activity activity, final String message){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(message);
            }
        });
    }

    public static Toast getmToast(){
        if (mToast != null){
            return mToast;
        }
        return null;
    }
}
