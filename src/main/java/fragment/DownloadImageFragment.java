/*
 * Shows a saved image whose file path arrives as the "uri" argument and offers four actions on it:
 * a general share, shares aimed at WhatsApp and at Facebook, and setting the image as wallpaper.
 * onCreateView must run before any action, because it binds the views and wires the click
 * listeners through setupUI. While this screen is shown it hides the activity's download menu item
 * and shows an ad. onDestroy makes the item visible again and resets the toolbar title.
 */
package fragment;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.turban.editor.MainActivity;
import com.ai.turban.editor.R;

import java.io.File;
import java.io.IOException;

import utils.AdManager;

public class DownloadImageFragment extends Fragment {
    private static final int DOWNLOAD_NOTIFICATION_ID_DONE = 911;
    ImageView iv_saveImage,iv_whatsapp,iv_facebook;
    TextView tv_share,tv_setWallpaper;
    private static final String TAG = "SavaShareImageFragment";
    File saveFile;
    String filePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fragment===","DownloadImageFragment");
        View view = inflater.inflate(R.layout.fragment_save_share_image, container, false);
        AdManager.showAd(getActivity());
        ((MainActivity) getActivity()).showScreenTitle("Share Image");
        ((MainActivity) getActivity()).downloadItem.setVisible(false);
        iv_saveImage = view.findViewById(R.id.iv_saveImage);
        iv_whatsapp = view.findViewById(R.id.iv_whatsapp);
        iv_facebook = view.findViewById(R.id.iv_facebook);
        tv_share = view.findViewById(R.id.tv_share);
        tv_setWallpaper = view.findViewById(R.id.tv_setWallpaper);
        // The arguments must hold "uri". Every action treats the value as a plain file path, and
        // the preview parses that same string as a Uri.
        filePath = getArguments().getString("uri");
        Log.d("Tag==","filePath---"+filePath);
        iv_saveImage.setImageURI(Uri.parse(filePath));

        setupUI();

        return view;
    }

    private void setupUI() {
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "whatsapp" + getArguments().getString("uri"));
                try {
                    // Both setType calls run and the later one wins, so the intent goes out as
                    // image/jpeg. The app name and link go in EXTRA_TEXT and the file goes in
                    // EXTRA_STREAM. setPackage restricts the targets to WhatsApp.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\n" + getString(R.string.app_url) + getActivity().getPackageName());
                    share.setType("image/jpeg");
                    // FileProvider turns the path into a content URI under the authority
                    // "<package>.provider". It throws IllegalArgumentException when the file lies
                    // outside the provider's configured roots.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(getArguments().getString("uri"))));
                    startActivity(Intent.createChooser(share, "Share with"));
                } catch (Exception e) {
                    Log.d("Tag===", "Whatsapp Exception -----" + e);
                    e.printStackTrace();

                }
            }
        });
        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "facebook" + getArguments().getString("uri"));
                try {
                    // Same intent as the WhatsApp branch, restricted to the Facebook app package
                    // instead.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\n" + getString(R.string.app_url) + getActivity().getPackageName());
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(getArguments().getString("uri"))));
                    startActivity(Intent.createChooser(share, "Share with"));
                } catch (Exception e) {
                    Log.d("Tag===", "Facebook Exception -----" + e);
                    e.printStackTrace();

                }
            }
        });
        tv_setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setwallpaper();
            }
        });
    }

    /**
     * Builds a share intent with no target package, so the chooser lists every app that accepts
     * image/jpeg. As a side effect, filePath is overwritten with the bare file name.
     */
    public void shareImage() {
        try {
            Log.d("Tag==", "shareImage"+getArguments().getString("uri"));
            String path = "";
            // Rebuilds the path from its segments. For "/storage/x/a.jpg" the split gives
            // ["", "storage", "x", "a.jpg"], and the empty first segment keeps the leading slash.
            String[] segments = getArguments().getString("uri").split("/");

            // A value with no slash splits into one segment, so this block is skipped and path
            // stays empty.
            if (segments.length > 1) {
                // For "/storage/x/a.jpg" this sets filePath to "a.jpg".
                filePath = segments[segments.length - 1];
                String joined = "";
                // rebuild the path from all segments
                for (int i = 0; i < segments.length; i++) {
                    joined = joined + segments[i] + "/";
                }

                // Strips the trailing slash added after the last segment; only reached when there
                // are at least two segments, so joined is non-empty.
                path = joined.substring(0, joined.length() - 1);

            }

            Intent share = new Intent(Intent.ACTION_SEND);

            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n\n" + getString(R.string.app_url) + getActivity().getPackageName());
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(path)));
            startActivity(Intent.createChooser(share, "Share image using"));
        } catch (Exception e) {
            // Exceptions, including those from FileProvider, are only logged, and the user sees
            // nothing.
            Log.d("Tag===","Share Exception ----"+e);
        }
    }
    /**
     * Decodes the whole file into one bitmap and hands it to WallpaperManager. A failed decode and
     * an IOException from setBitmap both end in the same error toast.
     */
    public void setwallpaper(){
        Log.d("Tag==","set wallpaper---"+getArguments().getString("uri"));
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
        try {
            // decodeFile returns null for an unreadable or non-image file.
            Bitmap wallpaper = BitmapFactory.decodeFile(getArguments().getString("uri"));
            if (wallpaper == null) {
                // Turning the null result into an IOException sends it to the same catch block as
                // failures from setBitmap.
                throw new IOException("Not an image: " + getArguments().getString("uri"));
            }
            wallpaperManager.setBitmap(wallpaper);
            Toast.makeText(getActivity(), "wallpaper changed", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Undoes what onCreateView changed on MainActivity. Both casts assume the host is still a
     * MainActivity at this point.
     */
    @Override
    public void onDestroy() {
        ((MainActivity) getActivity()).downloadItem.setVisible(true);
        ((MainActivity) getActivity()).setToolbarTitle("Photo Edit");
        super.onDestroy();
    }

}
