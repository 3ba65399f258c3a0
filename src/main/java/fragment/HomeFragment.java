/*
 * Runs the editor's home screen. It has three tiles that start a gallery pick, a camera shot or a
 * folder browser, and a sliding panel with a two-column list of apps loaded from a remote service.
 * onCreateView builds the views and asks for permissions. It then either fetches the list with
 * getData or, with no network, rebuilds it from the JSON kept in MyPreference. A picked or
 * captured image goes through onActivityResult into the UCrop screen, and the cropped result is
 * handed to an EditPhotoFragment pushed on the parent container. The camera path keeps its target
 * Uri in outputUriCamera between the capture request and its result.
 */
package fragment;

import adapter.MoreAppDataAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.turban.editor.MainActivity;
import com.ai.turban.editor.R;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yalantis.ucrop.UCrop;

import container.BaseContainerFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.MoreAppBeen;

import retrofit.ApiClient;
import retrofit.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.MyPreference;
import utils.Utills;

public class HomeFragment extends Fragment implements MoreAppDataAdapter.OnAdItemClick {

    private LinearLayout llDragLayout;
    private FrameLayout flNoFounds;
    private SlidingUpPanelLayout slidingLayout;
    private FrameLayout fram_image_gallery, fram_image_camera, fram_image_folder;
    private Animation anim;
    private MyPreference preference;
    /**
     * Reused for each pick request; pickFromGallery and pickFromCamera each overwrite it with a
     * fresh intent before use.
     */
    private Intent intent;
    private RecyclerView recyclerView;
    /**
     * The list last shown, from the network or from preferences. onAdListClick indexes its data by
     * the clicked position, so it must match the adapter currently attached.
     */
    private MoreAppBeen moreAppBeen;
    private GridLayoutManager lLayout;
    private String appPackageName, destinationFileName;
    private TextView textView;
    /**
     * outputUriCamera is set in pickFromCamera and read back in onActivityResult. The captured
     * image is taken from this field, not from the returned intent.
     */
    private Uri selectedUri, resultUri, outputUriCamera;

    private ConnectivityManager connectivityManager;
    private AlertDialog.Builder builder;

    private Uri destinationUri;
    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    private int REQUEST_SELECT_PICTURE = 1;

    View rootView;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Used as the activity request code for the capture and also as a case in
     * onRequestPermissionsResult.
     */
    protected static final int CAMERA_REQUEST = 1888;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    protected static final int GALLERY_REQUEST_STORAGE_READ_ACCESS_PERMISSION = 103;
    /**
     * Base name of the crop output. Every crop writes the same SampleCropImage.jpg in the cache
     * directory, so each new crop replaces the previous one.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private static final int MY_PERMISSIONS_REQUEST_ACCOUNTS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        checkPermissions();

        getActivity().setTitle("");

        textView = rootView.findViewById(R.id.name);

        preference = new MyPreference(getActivity());
        fram_image_gallery = rootView.findViewById(R.id.fram_image_gallery);
        fram_image_camera = rootView.findViewById(R.id.fram_image_camera);
        fram_image_folder = rootView.findViewById(R.id.fram_image_folder);
        TextView tv_second = rootView.findViewById(R.id.tv_second);

        slidingLayout = rootView.findViewById(R.id.sliding_layout);
        llDragLayout = rootView.findViewById(R.id.dragView);

        // The listener only swaps the arrow icon, the animation and the title. It does not load
        // data.
        slidingLayout.setPanelSlideListener(onSlideListener());

        intent = new Intent();

        recyclerView = rootView.findViewById(R.id.card_recycler_category_list);
        // Two columns. The manager is attached in initViews, or with no network where a list is
        // kept.
        lLayout = new GridLayoutManager(getActivity(), 2);

        flNoFounds = rootView.findViewById(R.id.flNoFounds);

        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network. In that case a dialog and a toast are shown,
        // and the list kept from the last good answer, where there is one.
        if (networkInfo != null && networkInfo.isConnected()) {

            initViews();

        } else {

            // The OK button has an empty handler, so pressing it only closes the dialog.
            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Network Problem");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
            Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
            // getMoreAppRes is only non-null after getData has saved a status "1" answer, so this
            // offline path only ever rebuilds a list that once loaded.
            if (preference.getMoreAppRes() != null) {
                recyclerView.setLayoutManager(lLayout);
                getDataFromPref();
            }

        }

        // Runs on both the online and offline branches, so the three tiles work without a network.
        setupUI();

        return rootView;
    }


    public void setupUI() {
        // The shake animation loops while the panel is collapsed. onPanelExpanded clears it and
        // onPanelCollapsed restarts it with the same Animation object.
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_continue);
        llDragLayout.startAnimation(anim);

        fram_image_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromGallery();
            }
        });
        fram_image_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromCamera();
            }
        });
        fram_image_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolderImages();
            }
        });
    }

    private void initViews() {

        // The request is only enqueued here. Its callback runs later on the main thread, so
        // attaching the layout manager after this call still happens before any adapter is set.
        getData();
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private SlidingUpPanelLayout.PanelSlideListener onSlideListener() {
        return new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                // Any slide movement shows the up arrow; only a fully expanded panel switches to
                // the down arrow.
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_up_black_24dp,
                        0, 0, 0);

            }

            @Override
            public void onPanelCollapsed(View panel) {
                ((MainActivity) getActivity()).showHomeTitle("Turban Photo Editor");
                llDragLayout.startAnimation(anim);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_up_black_24dp,
                        0, 0, 0);
            }

            @Override
            public void onPanelExpanded(View panel) {

                llDragLayout.clearAnimation();
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard_arrow_down_black_24dp,
                        0, 0, 0);

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        };
    }

    private void getDataFromPref() {

        // Parses the saved JSON with Gson and applies the same status check as onResponse: "1"
        // shows the list, anything else hides it and toasts the server message. Keep the two
        // branches in step when changing either.
        moreAppBeen = new Gson().fromJson(preference.getMoreAppRes(), MoreAppBeen.class);
        if (moreAppBeen.status.equals("1")) {
            flNoFounds.setVisibility(View.GONE);
            MoreAppDataAdapter adapter = new MoreAppDataAdapter(getActivity(), this, moreAppBeen, false);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            flNoFounds.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), moreAppBeen.message, Toast.LENGTH_SHORT).show();
        }

    }

    private void getData() {

        // Retrofit builds the ApiInterface implementation; "turban_app_ad" is the key sent to
        // getDataList.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<MoreAppBeen> call = apiService.getDataList("turban_app_ad");
        // enqueue runs the call off the main thread and delivers both callbacks back on it, so
        // views can be touched directly inside them.
        call.enqueue(new Callback<MoreAppBeen>() {
            @Override
            public void onResponse(Call<MoreAppBeen> call, Response<MoreAppBeen> response) {
                // Once the screen has left its activity, there is nothing to show the answer on.
                if (getActivity() == null) {
                    return;
                }
                // body() is null for a non-2xx answer, which is a failed call.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                moreAppBeen = response.body();
                // The body is turned back into JSON so it can be logged and saved. It is saved
                // only when status is "1", so a failed answer never replaces a good stored list.
                String result = new Gson().toJson(moreAppBeen);
                Log.e(Utills.TAG, "Result== " + result);
                if (moreAppBeen.status.equals("1")) {
                    preference.setMoreAppRes(result);
                    flNoFounds.setVisibility(View.GONE);
                    MoreAppDataAdapter adapter = new MoreAppDataAdapter(getActivity(), HomeFragment.this, moreAppBeen, false);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    flNoFounds.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), moreAppBeen.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MoreAppBeen> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Only the empty view is shown here; an adapter set earlier stays attached to the
                // list.
                flNoFounds.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.network_connection_error, Toast.LENGTH_SHORT).show();
                Log.e(Utills.TAG, "Error== " + t.toString());
            }
        });

    }

    public void pickFromGallery() {

        //Check if the necessary read permission has been granted &
        // If caller of this method doesn't have necessary permission request it
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        } else {
            destinationUri = Uri.parse(SAMPLE_CROPPED_IMAGE_NAME + ".jpg");
            UCrop.Options options = new UCrop.Options();

            intent = new Intent();
            // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the picker to images whose Uri can
            // be opened as a stream, which UCrop needs to read the source.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // callback onActivityResult
            startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)),
                    REQUEST_SELECT_PICTURE);
        }
    }

    public void pickFromCamera() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // getOutputMediaFile returns null when the folder can't be made.
            File mediaFile = getOutputMediaFile();
            if (mediaFile == null) {
                Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The authority must match the provider declared with the suffix ".provider".
            outputUriCamera = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".provider",
                    mediaFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUriCamera);

            // The result arrives in onActivityResult with CAMERA_REQUEST, which crops
            // outputUriCamera.
            startActivityForResult(intent, CAMERA_REQUEST);
        }
    }

    /**
     * Builds a path under the public Pictures directory in a "TextQuotesApp" folder, making the
     * folder if needed. The file itself is not created; the camera app writes it.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "TextQuotesApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("PhotoFrameApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    //open image folder
    public void openFolderImages() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        } else {
            // Pushes a FolderFragment onto the parent container. The casts require the parent to
            // be a BaseContainerFragment and the activity a MainActivity, otherwise a
            // ClassCastException is thrown.
            FolderFragment folderFragment = new FolderFragment();
            folderFragment.setArguments(new Bundle());
            ((BaseContainerFragment) getParentFragment()).addFragment(folderFragment, true);
            ((MainActivity) getActivity()).showUpArrow();
        }
    }

    public void checkPermissions() {

        // Asks for the four listed permissions whenever READ_PHONE_STATE is not held. The request
        // goes through the activity with request code 0, so its answer is delivered to the
        // activity's callback.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            String[] permStorage = {Manifest.permission.INTERNET,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(getActivity(), permStorage, 0);
        } else {
            // Permission has already been granted
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case repeats the action that needed the permission once the first result is
        // granted. Any other code goes to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openFolderImages();

                }
            }
            break;
            case GALLERY_REQUEST_STORAGE_READ_ACCESS_PERMISSION: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickFromGallery();

                }
            }
            break;
            case CAMERA_REQUEST: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    pickFromCamera();

                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery check is a separate if from the camera/crop chain. The three request codes
        // are distinct, so at most one branch runs per result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                selectedUri = data.getData();
                if (selectedUri != null) {
                    startCropActivity(data.getData());
                    Log.d("activity==", "cropActivity");
                }
            }
            if (requestCode == CAMERA_REQUEST) {
                Log.d("activity==", "CAMERA_REQUEST");

                Log.d("activity==", "photo");
                startCropActivity(outputUriCamera);
                Log.d("activity==", "cropActivity");

            } else if (requestCode == UCrop.REQUEST_CROP) {

                Log.d("activity==", "REQUEST_CROP");
                handleCropResult(data);
            }
        }
        // This check sits outside the RESULT_OK block because UCrop reports a failed crop with its
        // own result code, not RESULT_CANCELED.
        if (resultCode == UCrop.RESULT_ERROR) {
            Log.d("activity==", "REQUEST_CROP_ERROR");
            handleCropError(data);
        }
    }

    private void startCropActivity(@NonNull Uri uri) {
        destinationFileName = SAMPLE_CROPPED_IMAGE_NAME;

        destinationFileName += ".jpg";

        // The source may be a gallery content Uri or the camera's FileProvider Uri. The
        // destination is always the fixed file in the cache directory.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)));

        // Starting with the fragment as the second argument sends the result back to this
        // fragment's onActivityResult under REQUEST_CROP, not only to the activity.
        uCrop.start(getActivity(), this, UCrop.REQUEST_CROP);
        Log.d("activity==", "uCtopStartActivity" + uCrop);
    }

    private void handleCropResult(@NonNull Intent result) {
        // UCrop.getOutput reads the destination Uri from the result intent. It is passed to
        // EditPhotoFragment as a string under "image_uri", and a null output skips navigation.
        final Uri resultUri = UCrop.getOutput(result);

        Log.d("activity==", "RESULT=" + resultUri);
        if (resultUri != null) {

            EditPhotoFragment editPhotoFragment = new EditPhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("image_uri", "" + resultUri);
            editPhotoFragment.setArguments(bundle);
            ((MainActivity) getActivity()).isHome = true;
            ((BaseContainerFragment) getParentFragment()).addFragment(editPhotoFragment, true);
            ((MainActivity) getActivity()).showUpArrow();
            Log.d("activity==", "handleCropResultActivity");

        }
    }

    private void handleCropError(@NonNull Intent result) {
        // Only logs the error; the user gets no message and stays on this screen.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("TAG", "handleCropError: ", cropError);
        }
    }

    @Override
    public void onAdListClick(int pos) {
        // Collapses the panel first, so returning from the store shows the home tiles with the
        // shake animation restarted.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        // redirect_url is used as a package id. The market: scheme is tried first, and if no
        // installed app handles it an ActivityNotFoundException falls back to the store's web
        // page.
        appPackageName = moreAppBeen.data.get(pos).redirect_url;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

}
