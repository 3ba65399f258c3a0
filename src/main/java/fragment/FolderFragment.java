/*
 * Lists the images in the "Turban Photo Editor" folder on external storage as a two-column grid,
 * newest first, and shows a "not found" overlay when there are none. getDetails rebuilds the
 * parallel path and name lists and then sets a fresh adapter. It runs from onCreateView and again
 * from every onResume. Tapping an item opens ViewImageFragment with both lists and the tapped
 * index, added through the parent container fragment.
 */
package fragment;

import adapter.DataAdapter;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ai.turban.editor.MainActivity;
import com.ai.turban.editor.R;

import container.BaseContainerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utils.AdManager;

public class FolderFragment extends Fragment implements DataAdapter.OnItemClick{

    RecyclerView recyclerView;
    private File file;
    private File[] listFile;

    private ArrayList<String> FilePathStrings;
    private ArrayList<String> FileNameStrings;
    private ArrayList countries;
    private FrameLayout flNoFounds;

   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        ((MainActivity) getActivity()).showScreenTitle("Saved Images");
        ((MainActivity) getActivity()).downloadItem.setVisible(false);

          recyclerView = view.findViewById(R.id.card_recycler_view);
           flNoFounds = view.findViewById(R.id.flNoFounds);

        getDetails();

        return view;
    }

    private void getDetails() {

        // The lists are recreated on every call, so onResume always gives a fresh listing with
        // no duplicates, and without mounted storage an empty one.
        FilePathStrings = new ArrayList<>();
        FileNameStrings = new ArrayList<>();

        // Without mounted storage, file stays null on a first call.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG)
                    .show();
        } else {


            // mkdirs creates the folder when it is absent and leaves an existing one untouched, so
            // the listing below works on a first run.
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Turban Photo Editor");
            Log.d("Tag===", "file--->" + file);

            file.mkdirs();
        }


        if (file != null && file.isDirectory()) {
            // listFiles returns entries in no guaranteed order. Sorted by name, which the editor
            // makes from the save time in milliseconds, they run oldest first for the reversal below.
            listFile = file.listFiles();
            Arrays.sort(listFile);

            // Each path and name is added at the same index, which keeps the two lists parallel
            // for the adapter and for ViewImageFragment.
            for (int i = 0; i < listFile.length; i++) {
                FilePathStrings.add(listFile[i].getAbsolutePath());

                Log.d("Tag==","FilePahtStrings--->"+FilePathStrings);
                FileNameStrings.add(listFile[i].getName());

            }
        }
        // The overlay is hidden only when at least one file was found.
        if (FileNameStrings.size()>0) {
            flNoFounds.setVisibility(View.GONE);
        }else {
            flNoFounds.setVisibility(View.VISIBLE);
        }

        // newest files first
        Collections.reverse(FilePathStrings);
        // Both lists are reversed together, so a path and its name still share an index.
        Collections.reverse(FileNameStrings);
        initViews();

    }
    /**
     * Runs after every rebuild. A new DataAdapter replaces the old one instead of being notified
     * of changes, and this fragment receives its taps through onListClick.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);

        DataAdapter adapter = new DataAdapter(getActivity(), FilePathStrings, FileNameStrings,this);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

    }



    @Override
    public void onListClick(int pos) {

        // The parent fragment must be a BaseContainerFragment, or the cast below fails.
        Fragment viewImageFragment = new ViewImageFragment();

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("fileNameStrings", FileNameStrings);
        bundle.putStringArrayList("filePathStrings", FilePathStrings);
        // pos indexes the reversed lists, so 0 is the newest image. It is passed as a string under
        // "filPos", so the receiver has to parse it back to a number.
        bundle.putString("filPos", pos+"");

        viewImageFragment.setArguments(bundle);
        ((BaseContainerFragment) getParentFragment()).addFragment(viewImageFragment, true);
        ((MainActivity) getActivity()).showUpArrow();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rescans so that images saved while this fragment was paused appear. On first display
        // this runs right after the scan in onCreateView.
        getDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows an ad on the way out and puts the home title back on MainActivity.
        AdManager.showAd(getActivity());
        getActivity().setTitle("");
        ((MainActivity) getActivity()).showHomeTitle("Turban Photo Editor");
    }
}
