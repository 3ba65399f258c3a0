/*
 * Checks the two ways a picture enters the editor from the home screen: the gallery button and the
 * camera button. Each test starts a MainActivity through AppHost and first proves that, with
 * nothing granted, the button only asks for permissions. The camera test then grants storage and
 * CAMERA and follows one picture: the capture intent, its content URI, the crop intent that takes
 * that same URI as input, and finally the editor fragment. The gallery test leaves the chooser,
 * crop and editor steps to AppHost.openEditor and checks only which file the editor got.
 */
package com.ai.turban.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.yalantis.ucrop.UCrop;

import fragment.EditPhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSourcesTest {

    /**
     * Clicks the button and expects exactly one started activity, the permission request. The
     * second, empty read proves that the click started nothing else, so the gallery or camera is
     * not opened before permissions are granted.
     */
    private static void assertAsksForPermissions(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPicksCropsAndOpensTheEditor() throws Exception {
        MainActivity activity = AppHost.start();
        assertAsksForPermissions(activity, R.id.fram_image_gallery);

        // The chooser, the picked picture going to uCrop, and the editor on uCrop's result.
        EditPhotoFragment editor = AppHost.openEditor(activity);
        // The editor receives the cropped file's URI in its "image_uri" argument, not the picked
        // one, so the name must be uCrop's output name.
        assertTrue(editor.getArguments().getString("image_uri").endsWith("/SampleCropImage.jpg"));
    }

    @Test
    public void cameraCapturesIntoTextQuotesAppThenCrops() throws Exception {
        MainActivity activity = AppHost.start();
        assertAsksForPermissions(activity, R.id.fram_image_camera);

        // With storage mounted and CAMERA granted, the same click that only asked for permissions
        // must now launch the camera.
        AppHost.mountStorageAndGrant(Manifest.permission.CAMERA);
        activity.findViewById(R.id.fram_image_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.ai.turban.editor.provider", output.getAuthority());
        // The path must end in the TextQuotesApp pictures folder with a name of IMG_, eight
        // digits, an underscore, six digits and .jpg. The path is passed as the failure message so
        // that a mismatch shows the real value.
        assertTrue(output.getPath(), output.getPath().matches(".*/Pictures/TextQuotesApp/IMG_\\d{8}_\\d{6}\\.jpg"));

        // The result carries no data Intent, so the app must find the photo through the
        // EXTRA_OUTPUT URI it handed the camera, not in the reply.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // Peek rather than get leaves the crop intent queued for the crop step that follows.
        Intent crop = shadowOf(activity).peekNextStartedActivity();
        assertEquals(output, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        AppHost.cropLastPicture(activity);
        assertTrue(AppHost.top(activity) instanceof EditPhotoFragment);
    }
}
