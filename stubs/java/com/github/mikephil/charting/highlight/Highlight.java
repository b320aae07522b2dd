/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting; not served by any
 * reachable registry): a highlighted (selected) entry of a chart. The app only clears highlights,
 * so it carries nothing.
 * Own code, written from the app's calls.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
