// Stand-in for the Umeng share SDK's Config (no registry serves the SDK). setMiniTest picks the
// test build of a WeChat mini program, which the share stand-in never opens.
package com.umeng.socialize;

public final class Config {
    private Config() {
    }

    public static void setMiniTest() {
    }
}
