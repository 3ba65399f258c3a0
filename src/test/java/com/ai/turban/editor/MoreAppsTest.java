/*
 * Tests the sliding "more apps" panel on the main screen against a local server started by
 * AppHost.startMoreAppsServer, whose address ends up in the more_apps_url system property. The
 * cases are a good answer listed in a two-column grid and kept in MyPreference, an answer with
 * another status, a failed or 404 call, no network with and without a kept answer, a tap that
 * opens the store, and the panel's arrow and shake animation. The server process and that property
 * are state shared across tests, so both are torn down after each one.
 */
package com.ai.turban.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.MyPreference;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Process of the local server for the current test; it stays null in tests that start none,
     * which is why teardown checks it.
     */
    private Process server;

    @After
    public void stopServer() {
        // System properties outlive the test instance, so clearing this keeps one test's server
        // address, or the bad URLs set in the failure test, from reaching the next test.
        System.clearProperty("more_apps_url");
        if (server != null) {
            server.destroy();
        }
    }

    private static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.card_recycler_category_list);
    }

    private static MainActivity startWithListedApps() throws Exception {
        MainActivity activity = AppHost.start();
        // Four bound rows is the count the server's default list gives; tests that use this helper
        // later click rows 1 and 3.
        AppHost.waitFor(() -> list(activity).getChildCount() == 4);
        return activity;
    }

    @Test
    public void panelListsTheServersAppsTwoToARowAndKeepsTheAnswer() throws Exception {
        // A null data file makes the server send its default app list.
        server = AppHost.startMoreAppsServer(null);
        MainActivity activity = startWithListedApps();
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        View first = list(activity).getChildAt(0);
        assertEquals("Photo Frames", ((TextView) first.findViewById(R.id.tv_categoryName)).getText().toString());
        // Icons load after the row is bound, so the test polls until the first row's image view
        // has a drawable.
        AppHost.waitFor(() -> ((ImageView) first.findViewById(R.id.iv_category)).getDrawable() != null);
        // The raw answer is stored in MyPreference, which is what the offline test later feeds
        // back in as a kept list.
        assertTrue(new MyPreference(activity).getMoreAppRes().contains("com.example.stickermaker"));
    }

    @Test
    public void anotherStatusHidesTheListAndShowsTheServersMessage() throws Exception {
        File noApps = File.createTempFile("no_apps", ".json");
        Files.write(noApps.toPath(), "{}".getBytes());
        // The server answers from a data file that holds only an empty JSON object, and the test
        // expects the list to be hidden and the toast to carry the server's message text.
        server = AppHost.startMoreAppsServer(noApps.getPath());
        MainActivity activity = AppHost.start();
        AppHost.waitFor(() -> activity.findViewById(R.id.flNoFounds).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals("No apps for turban_app_ad", ShadowToast.getTextOfLatestToast());
        // An answer with another status is not stored, so the preference stays null.
        assertNull(new MyPreference(activity).getMoreAppRes());
    }

    @Test
    public void aFailedCallOrAnErrorAnswerShowsTheNoDataFrameAndTheNetworkError() throws Exception {
        server = AppHost.startMoreAppsServer(null);
        // No server on the port, then a server that answers 404.
        for (String url : new String[] {"http://127.0.0.1:" + AppHost.freePort() + "/", System.getProperty("more_apps_url") + "missing/"}) {
            System.setProperty("more_apps_url", url);
            // Resetting the toasts makes the latest toast belong to this round, not the one
            // before.
            ShadowToast.reset();
            MainActivity activity = AppHost.start();
            AppHost.waitFor(() -> activity.findViewById(R.id.flNoFounds).getVisibility() == View.VISIBLE);
            assertEquals(activity.getString(R.string.network_connection_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withNoNetworkItWarnsAndShowsTheKeptList() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection; the shadow keeps that
        // setting for the rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = AppHost.start();
        assertEquals("Network Not Available", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no network and nothing kept, no adapter is ever set on the list.
        assertNull(list(activity).getAdapter());

        // Seeds a kept answer with status "1" and one app. The second start is still offline, so
        // the single "Kept" row can only come from this stored string, once idle has run the
        // posted work.
        new MyPreference(activity).setMoreAppRes("{\"status\":\"1\",\"message\":\"\",\"data\":[{\"app_name\":\"Kept\",\"image_url\":\"\",\"redirect_url\":\"com.example.kept\"}]}");
        activity = AppHost.start();
        AppHost.idle();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Kept", ((TextView) list(activity).getChildAt(0).findViewById(R.id.tv_categoryName)).getText().toString());
    }

    @Test
    public void aTappedAppCollapsesThePanelAndOpensItsStorePage() throws Exception {
        server = AppHost.startMoreAppsServer(null);
        MainActivity activity = startWithListedApps();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        // The panel is expanded first so that the collapse caused by the tap can be observed.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        list(activity).getChildAt(1).performClick();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        // Row 1 holds the beard editor app, and the app first tries the store's market: link.
        assertEquals("market://details?id=com.example.beardeditor", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app, the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        list(activity).getChildAt(3).performClick();
        // Row 3 is the sticker maker, the same package the first test found in the kept answer.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.stickermaker", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void expandingSwapsTheArrowAndStopsTheShakeCollapsingRestartsIt() throws Exception {
        MainActivity activity = AppHost.start();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        TextView handle = (TextView) activity.findViewById(R.id.name);
        View dragView = activity.findViewById(R.id.dragView);
        ((TextView) activity.findViewById(R.id.toolbar_title)).setText("");
        // While collapsed at start, the drag view carries its shake animation.
        assertNotNull(dragView.getAnimation());

        settle(panel, SlidingUpPanelLayout.PanelState.EXPANDED);
        assertNull(dragView.getAnimation());
        // Index 0 of the compound drawables is the left one; expanded shows the down arrow.
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shadowOf(handle.getCompoundDrawables()[0]).getCreatedFromResId());

        settle(panel, SlidingUpPanelLayout.PanelState.COLLAPSED);
        assertNotNull(dragView.getAnimation());
        assertEquals(R.drawable.ic_keyboard_arrow_up_black_24dp, shadowOf(handle.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Turban Photo Editor", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    /** Slides the panel to the state as the frames of its animation come. */
    private static void settle(SlidingUpPanelLayout panel, SlidingUpPanelLayout.PanelState state) {
        // In a test there is no frame clock driving the slide, so each 16 ms step of the main
        // looper is followed by a manual computeScroll. 100 such frames give 1.6 s of simulated
        // time for the scroll to finish, and the final assertion fails if the panel did not reach
        // the requested state.
        panel.setPanelState(state);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
        assertEquals(state, panel.getPanelState());
    }
}
