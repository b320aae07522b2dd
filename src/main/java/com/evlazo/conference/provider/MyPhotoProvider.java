/*
 * FileProvider subclass with no members of its own.
 */
package com.evlazo.conference.provider;

import android.support.v4.content.FileProvider;

public class MyPhotoProvider extends FileProvider {
}
