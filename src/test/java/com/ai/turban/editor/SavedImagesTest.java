/*
 * Tests the saved-images folder and its full-screen viewer. Each run writes red test photos into
 * "Turban Photo Editor" on external storage, grants read access and taps the folder button. One
 * test checks that the grid and the viewer share a newest-first order, one covers an empty folder
 * and unmounted storage, and one drives the viewer's share, WhatsApp, Facebook, wallpaper and
 * delete actions on the page shown. WallpaperShadow stands in for WallpaperManager so that the
 * wallpaper bitmap the app sets can be read back.
 */
package com.ai.turban.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fragment.FolderFragment;
import fragment.HomeFragment;
import fragment.ViewImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class SavedImagesTest {

    /**
     * The names are given out of order so that the folder must sort them. In descending order of
     * the number in the name they end 900000, 500000, 300000, 100000 and 000000, which is the
     * order the viewer's list is expected to hold.
     */
    private static final String[] SAVED = {"1700000000000.jpg", "1700000500000.jpg", "1700000100000.jpg", "1700000900000.jpg", "1700000300000.jpg"};

    private static MainActivity openFolder() throws Exception {
        MainActivity activity = AppHost.start();
        // Storage is mounted and read access granted before the files are written and the folder
        // is opened, so both the files and the folder's scan can reach the directory.
        AppHost.mountStorageAndGrant(Manifest.permission.READ_EXTERNAL_STORAGE);
        for (String name : SAVED) {
            AppHost.photo(new File(Environment.getExternalStorageDirectory(), "Turban Photo Editor/" + name), Color.RED);
        }
        activity.findViewById(R.id.fram_image_folder).performClick();
        return activity;
    }

    private static Uri shared(MainActivity activity) {
        // Sharing starts a chooser that wraps the real send intent in EXTRA_INTENT; the image URI
        // is that inner intent's EXTRA_STREAM.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static Uri uriOf(MainActivity activity, String path) {
        // The expected URI is built through the same provider authority the app uses, so a match
        // means the app shared a content URI for exactly that file.
        return FileProvider.getUriForFile(activity, "com.ai.turban.editor.provider", new File(path));
    }

    @Test
    public void folderListsTheSavedImagesNewestFirstAndATapOpensTheViewer() throws Exception {
        MainActivity activity = openFolder();
        FolderFragment folder = AppHost.top(activity);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.card_recycler_view);
        assertEquals(View.GONE, folder.getView().findViewById(R.id.flNoFounds).getVisibility());
        // Tapping grid cell 1 must open the viewer on page 1, which works only if the grid and the
        // viewer's path list are in the same order.
        grid.getChildAt(1).performClick();

        ViewImageFragment viewer = AppHost.top(activity);
        List<String> paths = viewer.getArguments().getStringArrayList("filePathStrings");
        String[] names = paths.stream().map(path -> new File(path).getName()).toArray(String[]::new);
        assertEquals(Arrays.asList("1700000900000.jpg", "1700000500000.jpg", "1700000300000.jpg", "1700000100000.jpg", "1700000000000.jpg"), Arrays.asList(names));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void anEmptyFolderOrNoStorageShowsTheNoImagesFrame() throws Exception {
        MainActivity activity = AppHost.start();
        AppHost.mountStorageAndGrant(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fram_image_folder).performClick();
        FolderFragment folder = AppHost.top(activity);
        assertEquals(View.VISIBLE, folder.getView().findViewById(R.id.flNoFounds).getVisibility());

        // Back returns to the home screen before storage is unmounted, so the next tap opens the
        // folder afresh.
        activity.onBackPressed();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.findViewById(R.id.fram_image_folder).performClick();
        folder = AppHost.top(activity);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, folder.getView().findViewById(R.id.flNoFounds).getVisibility());
    }

    @Test
    public void viewerSharesSetsAsWallpaperAndDeletesTheImageOnScreen() throws Exception {
        MainActivity activity = openFolder();
        // Idle lets the grid bind its cells before the first one is tapped.
        AppHost.idle();
        ((RecyclerView) activity.findViewById(R.id.card_recycler_view)).getChildAt(0).performClick();
        ViewImageFragment viewer = AppHost.top(activity);
        List<String> paths = viewer.getArguments().getStringArrayList("filePathStrings");
        View bar = (View) activity.findViewById(R.id.tv_shareImage).getParent();
        // The labels of the viewer's action bar must appear in exactly this order.
        assertEquals(Arrays.asList("Share", "WhatsApp", "Facebook", "Delete", "Wallpaper"), AppHost.barWords(bar));

        activity.findViewById(R.id.tv_shareImage).performClick();
        // After tapping cell 0 the pager shows page 0, and each share action sends the file of the
        // current page; after switching to page 2 the file is paths.get(2).
        assertEquals(uriOf(activity, paths.get(0)), shared(activity));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        activity.findViewById(R.id.iv_whatsapp_image).performClick();
        assertEquals(uriOf(activity, paths.get(2)), shared(activity));
        activity.findViewById(R.id.iv_facebook_image).performClick();
        assertEquals(uriOf(activity, paths.get(2)), shared(activity));

        activity.findViewById(R.id.tv_setWallpaper).performClick();
        WallpaperShadow wallpaper = Shadow.extract(WallpaperManager.getInstance(activity));
        assertNotNull(wallpaper.wallpaper);
        // A file that is no image is not set, and the tap says so.
        new FileOutputStream(paths.get(2)).close();
        activity.findViewById(R.id.tv_setWallpaper).performClick();
        assertNotNull(wallpaper.wallpaper);
        assertEquals(activity.getString(R.string.toast_unexpected_error), ShadowToast.getTextOfLatestToast());

        // Delete removes only the file on screen, passes its path to the media scanner and returns
        // to the home screen.
        activity.findViewById(R.id.tv_delete).performClick();
        assertFalse(new File(paths.get(2)).exists());
        assertTrue(new File(paths.get(1)).exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(paths.get(2)));
        assertTrue(AppHost.top(activity) instanceof HomeFragment);
    }
}
