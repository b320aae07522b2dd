/*
 * Stand-in for the TimePickerDialog library (com.jzxiang.pickerview; not served by any reachable
 * registry): told the picked moment when the user confirms.
 * Own code, written from the app's calls.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
