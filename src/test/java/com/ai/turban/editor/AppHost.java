package com.ai.turban.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import container.BaseContainerFragment;
import fragment.EditPhotoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * What the tests share: MainActivity started as the host starts it, the screen on top of its
 * container, the main looper run until a condition holds, and the more-apps stand-in of stubs/.
 */
class AppHost {

    /** MainActivity as the launcher starts it, with the permission dialog it opens dismissed. */
    static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The first activity started at launch is taken as the permission request and cancelled.
        // After that, the next started activity a test reads is one of its own.
        Intent permissionDialog = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(permissionDialog, Activity.RESULT_CANCELED, null);
        return activity;
    }

    /**
     * Storage mounted, with the public folders inside it as on a device, and the permissions that
     * a user grants.
     */
    static void mountStorageAndGrant(String... permissions) throws ReflectiveOperationException {
        // FileProvider keeps the roots it read in a static cache, which outlives the storage of
        // the test that filled it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // This reaches into a private field, so it depends on the support library's field name.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Public folders are placed in the storage root, so getExternalStoragePublicDirectory
        // paths lie inside the mounted storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A JPEG photo of one colour. */
    static File photo(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        // The photo is a small 120 × 90 image. JPEG is lossy, so decoded pixels only approximate
        // the colour.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Answers the uCrop request that the app started last as uCrop does: the cropped photo written
     * to the output it was given, and that output returned.
     */
    static void cropLastPicture(MainActivity activity) throws IOException {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Green, so the cropped photo differs from the picked blue one.
        photo(new File(output.getPath()), Color.GREEN);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    /** Home, gallery, a picked picture, uCrop: the editor on the cropped photo. */
    static EditPhotoFragment openEditor(MainActivity activity) throws Exception {
        mountStorageAndGrant(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fram_image_gallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser must be the only activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = photo(new File(activity.getCacheDir(), "picked.jpg"), Color.BLUE);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // peek, not get, so cropLastPicture can still take this request.
        assertEquals(Uri.fromFile(picked), shadowOf(activity).peekNextStartedActivity().getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        cropLastPicture(activity);
        return top(activity);
    }

    static BaseContainerFragment container(MainActivity activity) {
        return (BaseContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(MainActivity activity) {
        // Idling first commits pending fragment transactions, so the lookup sees the current top
        // screen.
        idle();
        return (T) container(activity).getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** The views of a type in a view's tree, the view itself included. */
    static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The words that a bar's buttons show, each of which must stand on one line. */
    static List<String> barWords(View bar) {
        List<String> words = new ArrayList<>();
        for (TextView word : all(bar, TextView.class)) {
            assertEquals(1, word.getLineCount());
            words.add(word.getText().toString());
        }
        return words;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where Retrofit and Glide answer, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, before the test fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. It is released on close, so another process
        // could take it before the server binds.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts stubs/more_apps_server.py on a free port with the data file given, or its own where
     * null, and points the app's more_apps_url at it.
     */
    static Process startMoreAppsServer(String dataFile) throws Exception {
        int port = freePort();
        ProcessBuilder builder = dataFile == null
                ? new ProcessBuilder("python3", "stubs/more_apps_server.py", "" + port)
                : new ProcessBuilder("python3", "stubs/more_apps_server.py", "" + port, dataFile);
        Process server = builder.redirectErrorStream(true).redirectOutput(new File("target/more_apps_server.log")).start();
        // Polls up to 100 × 50 ms, about five seconds. The property is set only once the server
        // accepts a connection.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                System.setProperty("more_apps_url", "http://127.0.0.1:" + port + "/");
                return server;
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        // A server that never listened is killed, so it does not outlive the test.
        server.destroy();
        throw new IOException("the more-apps stand-in did not start");
    }
}
