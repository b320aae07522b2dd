/*
 * Stand-in for the TimePickerDialog library (com.jzxiang.pickerview; not served by any reachable
 * registry): what the dialog lets the user pick.
 * Own code, written from the app's calls.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** Date and time of day. */
    ALL,
    /** Date only. */
    YEAR_MONTH_DAY
}
