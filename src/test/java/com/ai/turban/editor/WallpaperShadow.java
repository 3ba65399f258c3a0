package com.ai.turban.editor;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names android.app.wallpaper.WallpaperDescription,
 * which SDK 35 lacks, so WallpaperManager fails to load under it. This shadow takes its place in
 * the tests of the wallpaper buttons, and keeps the bitmap that the app sets.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

    /**
     * Last bitmap given to setBitmap; stays null until the app sets one, which the tests check.
     */
    Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = bitmap;
        return 1;
    }
}
