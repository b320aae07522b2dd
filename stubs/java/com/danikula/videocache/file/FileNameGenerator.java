/*
 * Stand-in for the AndroidVideoCache library (com.danikula.videocache; not served by any reachable
 * registry): names the cache file of a url.
 * Own code, written from the app's calls.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
