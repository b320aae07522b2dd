/*
 * Stand-in for the XBanner library (com.stx.xhb.xbanner; not served by any reachable registry):
 * the page change effects of XBanner. The app uses only the default slide.
 * Own code, written from the app's calls.
 */
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    /** The pager's plain slide from page to page. */
    Default
}
