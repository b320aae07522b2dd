/*
 * Stand-in for the MagicScreenAdapter library (cn.leo.magic.screen; not served by any reachable
 * registry): keeps the design width in dp that ScreenAspect adapts every screen to.
 * Own code, written from the app's calls.
 */
package cn.leo.magic.screen;

public class MagicScreenAdapter {

    static int designWidthInDp;

    private MagicScreenAdapter() {
    }

    /** The screen is laid out as if it were this many dp wide. */
    public static void initDesignWidthInDp(int designWidth) {
        designWidthInDp = designWidth;
    }
}
