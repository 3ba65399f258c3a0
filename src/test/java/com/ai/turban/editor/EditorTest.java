/*
 * Drives the photo editor under Robolectric: each test starts MainActivity, goes from home through
 * the gallery pick and crop into the editor, then works its stickers, text dialog, colour picker,
 * save and share screens. Helpers find views by type or content description, press dialog buttons
 * and send touch events, and AppHost.idle runs the main looper so posted transactions and dialogs
 * settle before an assertion. The tests check what the user would see and what lands in storage,
 * notifications, started intents and the log.
 */
package com.ai.turban.editor;

import static com.ai.turban.editor.AppHost.all;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.thebluealliance.spectrum.internal.ColorItem;

import fragment.DownloadImageFragment;
import fragment.EditPhotoFragment;
import fragment.HomeFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/**
 * WallpaperShadow replaces WallpaperManager's shadow so the share test can read back the wallpaper
 * that was set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class EditorTest {

    private MainActivity activity;
    private EditPhotoFragment editor;
    /**
     * The frame that holds the edited photo and its stickers; stickers are searched for in it and
     * the saved JPEG must match its size.
     */
    private ViewGroup photo;

    /**
     * Runs before each test, so every test starts in a freshly opened editor on a cropped photo.
     */
    @Before
    public void openEditor() throws Exception {
        activity = AppHost.start();
        editor = AppHost.openEditor(activity);
        photo = (ViewGroup) activity.findViewById(R.id.fl_Main);
    }

    /**
     * Handles carry no id, so they are found by the content description StickerView gives them.
     */
    private View handle(StickerView sticker, String name) {
        for (View view : all(sticker, View.class)) {
            if (name.equals(view.getContentDescription())) {
                return view;
            }
        }
        throw new AssertionError("no handle " + name);
    }

    /**
     * Idling after the click lets the dialog's dismissal and anything it posts finish.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    /**
     * Opens a sticker category, checks the grid holds count items in two columns, and taps the one
     * at position; the picker must then close.
     */
    private void pickStickerFrom(int button, int count, int position) {
        activity.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.card_recycler_category_list);
        assertEquals(count, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Scrolling first makes the RecyclerView bind a holder for a far position such as 40, for
        // which findViewHolderForAdapterPosition would otherwise return null.
        grid.scrollToPosition(position);
        AppHost.idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertFalse(picker.isShowing());
    }

    /**
     * Reads which drawable resource the sticker's first ImageView was created from.
     */
    private int shownResource(StickerImageView sticker) {
        return shadowOf(all(sticker, ImageView.class).get(0).getDrawable()).getCreatedFromResId();
    }

    /**
     * Coordinates go in as x and y with no meta state; StickerView measures drags from the raw
     * positions of these events.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void stickersArePickedReplacedShownHiddenDraggedAndRemoved() {
        // A second pick from the same category replaces the first, so four picks leave three
        // stickers; each shows the drawable numbered one past its position, position 40 giving
        // pathan41.
        pickStickerFrom(R.id.linear_sticker_pathan, 43, 2);
        pickStickerFrom(R.id.linear_sticker_pathan, 43, 40);
        pickStickerFrom(R.id.linear_sticker_pokal, 50, 7);
        pickStickerFrom(R.id.linear_sticker_skaf, 19, 18);
        List<StickerImageView> stickers = all(photo, StickerImageView.class);
        assertEquals(3, stickers.size());
        StickerImageView pathan = stickers.get(0);
        assertEquals(R.drawable.pathan41, shownResource(pathan));
        assertEquals(R.drawable.pokal8, shownResource(stickers.get(1)));
        assertEquals(R.drawable.skaf19, shownResource(stickers.get(2)));

        View remove = handle(pathan, "Remove");
        // A fresh sticker's handles start hidden, a tap shows them, and tapping the crop control
        // hides them again.
        assertEquals(View.GONE, remove.getVisibility());
        pathan.performClick();
        assertEquals(View.VISIBLE, remove.getVisibility());
        assertEquals(View.VISIBLE, handle(pathan, "Resize").getVisibility());
        activity.findViewById(R.id.image_crop).performClick();
        assertEquals(View.GONE, remove.getVisibility());

        // A 60 by 30 move crosses the slop, so the sticker translates by the full distance and,
        // being a drag, does not show the handles.
        touch(pathan, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pathan, MotionEvent.ACTION_MOVE, 160, 130);
        touch(pathan, MotionEvent.ACTION_UP, 160, 130);
        assertEquals(60f, pathan.getTranslationX(), 0.5f);
        assertEquals(30f, pathan.getTranslationY(), 0.5f);
        assertEquals(View.GONE, remove.getVisibility());

        // DOWN and UP at one point are a tap, which shows the handles; the remove handle then
        // detaches the sticker.
        touch(pathan, MotionEvent.ACTION_DOWN, 100, 100);
        touch(pathan, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertNull(pathan.getParent());
    }

    private AlertDialog openTextDialog() {
        activity.findViewById(R.id.linear_sticker_text).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private TextView stickerText() {
        return all(all(photo, StickerTextView.class).get(0), TextView.class).get(0);
    }

    /**
     * Positive with an empty field only warns; with text it lays a sticker in the font chosen from
     * the font list.
     */
    @Test
    public void textIsLaidWithItsFontAndColour() {
        press(openTextDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Please Enter Text"));
        assertTrue(all(photo, StickerTextView.class).isEmpty());

        AlertDialog dialog = openTextDialog();
        EditText field = (EditText) dialog.findViewById(R.id.edt_rename);
        field.setText("Happy Wedding");
        dialog.findViewById(R.id.tv_dialog_font).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        // Font views are looked up by the names tv_font_0 to tv_font_12, which must all exist.
        for (int i = 0; i < 13; i++) {
            assertNotNull(fonts.findViewById(activity.getResources().getIdentifier("tv_font_" + i, "id", activity.getPackageName())));
        }
        TextView chunkfive = (TextView) fonts.findViewById(R.id.tv_font_4);
        chunkfive.performClick();
        assertFalse(fonts.isShowing());
        // Choosing a font also previews it in the text field.
        assertSame(chunkfive.getTypeface(), field.getTypeface());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Happy Wedding", stickerText().getText().toString());
        assertSame(chunkfive.getTypeface(), stickerText().getTypeface());
        // Reopening the dialog shows the last text again.
        assertEquals("Happy Wedding", ((EditText) openTextDialog().findViewById(R.id.edt_rename)).getText().toString());

        activity.findViewById(R.id.linear_sticker_color).performClick();
        AppHost.idle();
        // The colour picker is a DialogFragment found by its tag, and its swatches are the
        // ColorItem views in its window.
        DialogFragment colours = (DialogFragment) editor.getFragmentManager().findFragmentByTag("dialog_demo_2");
        List<ColorItem> items = all(colours.getDialog().getWindow().getDecorView(), ColorItem.class);
        items.get(2).performClick();
        AppHost.idle();
        // Tapping a swatch alone leaves the text colour unchanged; only the positive button
        // applies the third swatch, #F44336.
        assertFalse(stickerText().getCurrentTextColor() == Color.parseColor("#F44336"));
        press((AlertDialog) colours.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.parseColor("#F44336"), stickerText().getCurrentTextColor());
    }

    /**
     * Lays a text sticker, shows its handles, and runs the download menu action, which must hide
     * them before the share screen opens; returns the file named by that screen's uri argument.
     */
    private File save() {
        AlertDialog dialog = openTextDialog();
        ((EditText) dialog.findViewById(R.id.edt_rename)).setText("Saved");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        StickerTextView sticker = all(photo, StickerTextView.class).get(0);
        sticker.setControlItemsHidden(false);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_download, 0);
        assertEquals(View.GONE, handle(sticker, "Remove").getVisibility());
        DownloadImageFragment share = AppHost.top(activity);
        return new File(share.getArguments().getString("uri"));
    }

    @Test
    public void saveWritesTheJpegCopiesItIntoDulhanFaceAndOpensTheShareScreen() throws Exception {
        assertTrue(activity.downloadItem.isVisible());
        File copy = save();
        // The JPEG is written under Turban Photo Editor in external storage, and the share
        // screen's file is a byte-identical copy in DulhanFace.
        File saved = new File(Environment.getExternalStorageDirectory(), "Turban Photo Editor/" + copy.getName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DulhanFace"), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(copy.toPath()));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The image is rendered at the photo frame's own size.
        assertEquals(photo.getWidth(), jpeg.getWidth());
        assertEquals(photo.getHeight(), jpeg.getHeight());
        // The media scanner is told about the saved file, and a toast reports the download.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals("Download Complate", ShadowToast.getTextOfLatestToast());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 911 must open the copy through the app's FileProvider
        // authority.
        Intent open = shadowOf(shadowOf(notifications).getNotification(911).contentIntent).getSavedIntent();
        assertEquals(FileProvider.getUriForFile(activity, "com.ai.turban.editor.provider", copy), open.getData());
    }

    @Test
    public void shareScreenShowsTheImageAndSendsOrSetsIt() {
        File copy = save();
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_saveImage)).getDrawable());
        Object stream = FileProvider.getUriForFile(activity, "com.ai.turban.editor.provider", copy);
        View bar = (View) activity.findViewById(R.id.tv_share).getParent();
        // The four buttons of the share bar must each keep their label on one line.
        assertEquals(Arrays.asList("Share", "WhatsApp", "Facebook", "Wallpaper"), AppHost.barWords(bar));

        // Share starts a chooser whose inner intent names no package, while the WhatsApp and
        // Facebook buttons aim at their apps; all three send the copy's content URI as the stream.
        int[] buttons = {R.id.tv_share, R.id.iv_whatsapp, R.id.iv_facebook};
        String[] packages = {null, "com.whatsapp", "com.facebook.katana"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(packages[i], send.getPackage());
            assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        activity.findViewById(R.id.tv_setWallpaper).performClick();
        // The wallpaper button must hand an image to WallpaperManager, which the shadow keeps.
        assertNotNull(((WallpaperShadow) Shadow.extract(WallpaperManager.getInstance(activity))).wallpaper);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private boolean upShown() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void backAndUpPopTheTopScreenAndTheTitleAndDownloadItemFollow() {
        assertEquals("Photo Edit", title());
        save();
        assertEquals("Share Image", title());
        assertFalse(activity.downloadItem.isVisible());

        // Back from the share screen pops it, so the editor's title, download item and Up arrow
        // return.
        activity.onBackPressed();
        assertTrue(AppHost.top(activity) instanceof EditPhotoFragment);
        assertEquals("Photo Edit", title());
        assertTrue(activity.downloadItem.isVisible());
        assertTrue(upShown());

        // Up goes through onBackPressed, so it pops the editor and home shows its title with no Up
        // arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(AppHost.top(activity) instanceof HomeFragment);
        assertEquals("Turban Photo Editor", title());
        assertFalse(activity.downloadItem.isVisible());
        assertFalse(upShown());

        // With nothing left on the container's back stack, popFragment returns false and the
        // activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEditorShareViewerAndFolderScreensAskForAds() {
        // Each step below is expected to add exactly one AdManager log line, the editor opened in
        // the setup counting as the first.
        assertEquals(1, ShadowLog.getLogsForTag("AdManager").size());
        save();
        assertEquals(2, ShadowLog.getLogsForTag("AdManager").size());
        // Leaving the share screen and then the editor adds one more line.
        activity.onBackPressed();
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(3, ShadowLog.getLogsForTag("AdManager").size());

        // Opening the folder screen and its first entry adds one line, and backing out of both
        // adds one more.
        activity.findViewById(R.id.fram_image_folder).performClick();
        AppHost.idle();
        ((RecyclerView) activity.findViewById(R.id.card_recycler_view)).getChildAt(0).performClick();
        AppHost.idle();
        assertEquals(4, ShadowLog.getLogsForTag("AdManager").size());
        activity.onBackPressed();
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(5, ShadowLog.getLogsForTag("AdManager").size());
    }
}
