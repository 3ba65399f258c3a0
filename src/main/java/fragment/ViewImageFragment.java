/*
 * Shows a swipeable full-screen pager over saved image files and lets the user share, delete or
 * set the shown image as wallpaper. The arguments give the start index as a string under "filPos"
 * plus two lists of paths and names; the pager reads only the path list. Each page change calls
 * displayMetaInfo, which rebinds every action button to the path of the page now shown, so the
 * buttons act on the visible image. A successful delete replaces the screen with a new
 * HomeFragment, and onDestroy picks the toolbar title from whether that delete happened.
 */
package fragment;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ai.turban.editor.MainActivity;
import com.ai.turban.editor.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import container.BaseContainerFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import utils.AdManager;
import utils.FileUtils;

public class ViewImageFragment extends Fragment {

    /**
     * Set to the path of whichever page the adapter built last. Neighbouring pages are built
     * ahead, so this does not track the selected page.
     */
    String image;
    ArrayList<String> filePath;
    ArrayList<String> fileName;
    ViewPager viewPager;
    MyViewPagerAdapter myViewPagerAdapter;
    private ImageView imageview;
    private LinearLayout tv_delete, tv_shareImage, iv_whatsapp_image, iv_facebook_image, tv_setWallpaper;
    private String filepath;
    private AlertDialog.Builder builder;
    private int selectedPosition = 0;
    /**
     * Result of the last delete, read by onDestroy to choose the toolbar title.
     */
    boolean deleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("fragment===", "ViewImageFragment");
        View rootView = inflater.inflate(R.layout.fragment_view_image, container, false);

        ((MainActivity) getActivity()).showScreenTitle("Share Image");

        // An ad is requested each time the view is created, including when the fragment comes back
        // from the back stack.
        AdManager.showAd(getActivity());

        // "filPos" arrives as a string; a value that is not a number throws NumberFormatException
        // here.
        selectedPosition = Integer.parseInt(getArguments().getString("filPos"));
        filePath = getArguments().getStringArrayList("filePathStrings");
        fileName = getArguments().getStringArrayList("fileNameStrings");

        viewPager = rootView.findViewById(R.id.viewPager);

        iv_whatsapp_image = rootView.findViewById(R.id.iv_whatsapp_image);
        iv_facebook_image = rootView.findViewById(R.id.iv_facebook_image);
        tv_delete = rootView.findViewById(R.id.tv_delete);
        tv_setWallpaper = rootView.findViewById(R.id.tv_setWallpaper);
        tv_shareImage = rootView.findViewById(R.id.tv_shareImage);

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // With smoothScroll false, onPageSelected is not relied on for the starting page, so
        // displayMetaInfo is called directly to bind the buttons before the user swipes.
        setCurrentItem(selectedPosition);

        return rootView;
    }

    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        // Uses the field rather than the parameter; on the only call they hold the same value.
        displayMetaInfo(selectedPosition);
    }

    //    page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            displayMetaInfo(position);

        }
    };

    private void displayMetaInfo(int position) {
        String filepath = filePath.get(position);
        setupUI(filepath);
    }

    /**
     * Replaces all five click listeners on each call. Each anonymous listener captures the final
     * filepath of the page it was bound for.
     */
    public void setupUI(final String filepath) {

        tv_shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "shareImage---" + filepath);
                Intent share = new Intent(Intent.ACTION_SEND);
                // The shared text is the app name, a blank line, then the app URL string followed
                // by this package name.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                        + "\n\n"+getString(R.string.app_url) + getActivity().getPackageName());
                share.setType("image/jpeg");
                // The FileProvider authority uses the same ".provider" suffix as the camera path
                // in HomeFragment, so both need the same provider declaration.
                share.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                getActivity(),
                                getActivity().getPackageName() + ".provider",
                                new File(filepath)));
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });

        iv_whatsapp_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "whatsapp---" + filepath);
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    // setPackage restricts the send to one app. The later setType("image/jpeg")
                    // replaces "text/plain", so the intent goes out as an image share, and any
                    // failure is only printed.
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                            + "\n\n"+getString(R.string.app_url) + getActivity().getPackageName());
                    whatsappIntent.setType("image/jpeg");
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            getActivity(), getActivity().getPackageName() + ".provider",
                            new File(filepath)));
                    startActivity(Intent.createChooser(whatsappIntent, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        iv_facebook_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "facebook---" + filepath);
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                    facebookIntent.setType("text/plain");
                    // Built the same way as the previous button but aimed at a different package.
                    facebookIntent.setPackage("com.facebook.katana");
                    facebookIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                            + "\n\n"+getString(R.string.app_url) + getActivity().getPackageName());
                    facebookIntent.setType("image/jpeg");
                    facebookIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            getActivity(), getActivity().getPackageName() + ".provider",
                            new File(filepath)));

                    startActivity(Intent.createChooser(facebookIntent, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "deleteImage---" + filepath);
                    final File imagefile = new File(filepath);
                    // The gallery refresh runs whether or not the delete succeeded, so the media
                    // index is brought in line with the disk either way.
                    deleted = imagefile.delete();
                    FileUtils.refreshGallery(getActivity(), imagefile);
                    // A file that stays is said so, and the viewer stays on it.
                    if (!deleted) {
                        Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                // On success this fragment is popped and the container is given a fresh
                // HomeFragment, leaving the viewer.
                HomeFragment homeFragment = new HomeFragment();
                ((BaseContainerFragment) getParentFragment()).popFragment();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(homeFragment, false);
                if (deletedfile) {
                    ((MainActivity) getActivity()).showHomeTitle("Turban Photo Editor");
                }
            }
        });

        tv_setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Tag==", "set wallpaper---" + filepath);
                WallpaperManager mWallpaperManager = WallpaperManager.getInstance(getActivity());
                try {
                    // decodeFile returns null for a missing or unreadable file. That case is
                    // turned into an IOException so it shares the error toast with a failed
                    // setBitmap.
                    Bitmap wallpaper = BitmapFactory.decodeFile(filepath);
                    if (wallpaper == null) {
                        throw new IOException("Not an image: " + filepath);
                    }
                    mWallpaperManager.setBitmap(wallpaper);
                    Toast.makeText(getActivity(),"wallpaper changed",Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    boolean deletedfile = true;

    @Override
    public void onDestroy() {
        // A successful delete leaves the home screen visible, so the home title is used; otherwise
        // the "Saved Images" title is set.
        if (deleted) {
            ((MainActivity) getActivity()).setToolbarTitle("Turban Photo Editor");
        } else {
            ((MainActivity) getActivity()).setToolbarTitle("Saved Images");
        }
        super.onDestroy();
    }

    //    view pager adapter
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Each page inflates R.layout.item and loads the path into a SubsamplingScaleImageView,
         * which decodes large images in tiles.
         */
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.item, container, false);

            image = filePath.get(position);
            SubsamplingScaleImageView imageView = view.findViewById(R.id.imageView);
            imageView.setImage(ImageSource.uri(image));
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The page count comes from the path list passed in the arguments; a delete does not
            // shrink it, since it leaves the viewer instead.
            return filePath.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it, keeping only nearby pages in the
            // container.
            container.removeView((View) object);
        }
    }

}
