/*
 * Reports a text view or edit text as empty when its trimmed text has no characters, so a field
 * holding only spaces counts as empty.
 */
package com.evlazo.conference.utils;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {
    public static boolean isEmpty(TextView textView) {
        return TextUtils.isEmpty(textView.getText().toString().trim());
    }


    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }
}
