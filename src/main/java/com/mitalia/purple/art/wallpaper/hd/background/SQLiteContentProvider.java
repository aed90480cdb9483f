/*
 * Abstract ContentProvider base carrying a private per-thread Boolean, null until set.
 */
package com.mitalia.purple.art.wallpaper.hd.background;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

    private final ThreadLocal<Boolean> flag = new ThreadLocal<Boolean>();
}
