/*
 * Checks a plain start of MainActivity: the home container holds the home fragment, the toolbar
 * shows the app's title, and INTERNET, READ and WRITE external storage and CAMERA are requested
 * together in one call.
 */
package com.ai.turban.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import container.HomeContainerFragment;
import fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheHomeScreenUnderTheAppsTitleAndAsksForPermissions() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(AppHost.container(activity) instanceof HomeContainerFragment);
        assertTrue(AppHost.top(activity) instanceof HomeFragment);
        assertEquals("Turban Photo Editor", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // assertArrayEquals compares position by position, so the request must list the
        // permissions in this order.
        assertArrayEquals(new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
