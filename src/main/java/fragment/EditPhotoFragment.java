/*
 * Shows a photo passed in by URI and lets the user layer one text sticker and one image sticker
 * from each of the pathan, pokal and skaf sets on top of it, and set the text's font and color.
 * Each sticker view is created once in onCreateView and reused. A pick from a dialog changes its
 * content, then removes it from fl_Main and adds it back so it is drawn on top. The activity's
 * download menu item starts the save chain: hide sticker controls, render fl_Main to a JPEG in
 * mPath, copy it into a second folder, then push a DownloadImageFragment and post a notification
 * that opens the copy. The builder, edt_rename and both dialog fields are shared, so each callback
 * acts on whichever dialog of that kind was opened last.
 */
package fragment;

import adapter.PathanStickerDataAdapter;
import adapter.PokalStickerDataAdapter;
import adapter.SkafStickerDataAdapter;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.turban.editor.MainActivity;
import com.ai.turban.editor.R;
import com.ai.turban.editor.StickerImageView;
import com.ai.turban.editor.StickerTextView;
import com.thebluealliance.spectrum.SpectrumDialog;

import container.BaseContainerFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import utils.AdManager;
import utils.FileUtils;

/**
 * The three adapter callback interfaces let each sticker grid dialog report the tapped position
 * back to this fragment, which passes itself to each adapter.
 */
public class EditPhotoFragment extends Fragment implements PathanStickerDataAdapter.OnPathanItemClick, PokalStickerDataAdapter.OnPokalItemClick, SkafStickerDataAdapter.OnSkafItemClick {
    private ImageView image_crop;
    private LinearLayout linear_sticker_pathan, linear_sticker_pokal, linear_sticker_skaf, linear_sticker_text, linear_sticker_color;
    View rootView;
    private FrameLayout fl_Main;
    /**
     * There is only one text overlay; every text edit changes this same view instead of adding a
     * new one.
     */
    private StickerTextView tv_sticker;
    /**
     * There is one view per sticker set, so a later pick from the same set replaces that set's
     * image rather than adding a second sticker.
     */
    private StickerImageView iv_sticker_pathan, iv_sticker_pokal, iv_sticker_skaf;
    private String downloadFolder = "Turban Photo Editor";
    /**
     * Built at field initialisation from the external storage root, with a trailing slash so
     * takeScreenshot can append a file name directly.
     */
    private String mPath = Environment.getExternalStorageDirectory() + "/" + downloadFolder + "/";
    private File folder;
    private String f_name;
    /**
     * uri and path carry the saved screenshot from openScreenshot to saveCroppedImage; they are
     * overwritten on each save.
     */
    private Uri uri;
    private String path;
    private String image_uri;

    /**
     * A fixed ID, so each new save replaces the previous notification instead of stacking another
     * one.
     */
    private static final int DOWNLOAD_NOTIFICATION_ID_DONE = 911;
    private static final String TAG = "ResultActivity";
    /**
     * Raw lists of drawable resource IDs, rebuilt each time a picker opens; the click callbacks
     * index them by adapter position and cast each entry back to Integer.
     */
    private ArrayList pathanArrayItem, pokalArrayItem, skafArrayItem;


    /**
     * Every dialog method overwrites this shared builder before use.
     */
    private AlertDialog.Builder builder;
    /**
     * alertDialog1 holds the font dialog, which typeFaceData closes; alertDialog2 holds whichever
     * sticker grid is open, which the list-click callbacks close.
     */
    private AlertDialog alertDialog1, alertDialog2;
    /**
     * Set each time the text dialog opens; typeFaceData styles it, and fontDialog can only be
     * reached from inside that dialog, so it is assigned by then.
     */
    private EditText edt_rename;
    private RecyclerView recyclerView;
    private GridLayoutManager lLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the activity casts that follow require the host to be MainActivity, or they throw
        // ClassCastException.
        rootView = inflater.inflate(R.layout.fragment_edit_photo, container, false);

        ((MainActivity) getActivity()).showScreenTitle("Photo Edit");
        ((MainActivity) getActivity()).downloadItem.setVisible(true);
        AdManager.showAd(getActivity());

        image_crop = rootView.findViewById(R.id.image_crop);
        linear_sticker_pathan = rootView.findViewById(R.id.linear_sticker_pathan);
        linear_sticker_pokal = rootView.findViewById(R.id.linear_sticker_pokal);
        linear_sticker_skaf = rootView.findViewById(R.id.linear_sticker_skaf);
        linear_sticker_text = rootView.findViewById(R.id.linear_sticker_text);
        linear_sticker_color = rootView.findViewById(R.id.linear_sticker_color);
        fl_Main = rootView.findViewById(R.id.fl_Main);

        // The stickers are created here but not added to fl_Main. Each one enters the layout only
        // when the user first gives it content, so an unused sticker never shows up in the saved
        // image.
        tv_sticker = new StickerTextView(getActivity());
        iv_sticker_pathan = new StickerImageView(getActivity());
        iv_sticker_pokal = new StickerImageView(getActivity());
        iv_sticker_skaf = new StickerImageView(getActivity());

        // The fragment must be created with arguments holding "image_uri"; without arguments
        // getArguments() returns null and this line throws.
        image_uri = getArguments().getString("image_uri");
        image_crop.setImageURI(Uri.parse(image_uri));

        // Must run after the fields above are assigned, because the listeners it installs use all
        // of them.
        setupUI();

        return rootView;
    }

    /**
     * Installs every click handler. Besides the download item, these handlers reopen one sticker's
     * controls, hide all of them, or open a picker dialog.
     */
    private void setupUI() {

        ((MainActivity) getActivity()).downloadItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // This listener replaces any earlier one on the activity's shared menu item, so
                // the most recently created instance of this fragment handles download taps.
                if (item.getItemId() == R.id.menu_download) {
                    if (tv_sticker != null) {
                        tv_sticker.setControlItemsHidden(true);
                    }
                    // Controls are hidden before the capture because takeScreenshot draws fl_Main
                    // exactly as it is shown, so visible handles would end up in the JPEG.
                    hideSticker();
                    takeScreenshot();
                    // Returning true marks the click as consumed; any other item id falls through
                    // as unhandled.
                    return true;
                }
                return false;
            }
        });

        iv_sticker_pathan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a sticker shows only its own controls again; the controls of the other
                // stickers keep their current state.
                iv_sticker_pathan.setControlItemsHidden(false);
            }
        });

        iv_sticker_pokal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_sticker_pokal.setControlItemsHidden(false);
            }
        });

        iv_sticker_skaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_sticker_skaf.setControlItemsHidden(false);
            }
        });

        image_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iv_sticker_pathan is assigned in onCreateView before setupUI runs, so this check
                // passes and a tap on the photo hides the controls of all four stickers.
                if (iv_sticker_pathan != null) {
                    hideSticker();
                }
            }
        });

        linear_sticker_pathan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathanStickers();
            }
        });

        linear_sticker_pokal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pokalStickers();
            }
        });

        linear_sticker_skaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skafStickers();
            }
        });

        linear_sticker_text.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // Builds a fresh edit dialog on each tap; edt_rename is reassigned to this
                // dialog's field so the positive button and typeFaceData work on it.
                builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dailog_View = inflater.inflate(R.layout.rename_dailog, null);
                builder.setView(dailog_View);

                edt_rename = dailog_View.findViewById(R.id.edt_rename);

                // The field is pre-filled with the sticker's current text so the user edits the
                // existing wording instead of retyping it.
                final String text1 = tv_sticker.getText();
                if (tv_sticker != null) {
                    edt_rename.setText(text1);
                }

                // The font link opens a second dialog on top of this one. A chosen font goes to
                // the sticker at once, so it stays even if this text dialog is then cancelled.
                TextView tv_dialog_font = dailog_View.findViewById(R.id.tv_dialog_font);
                tv_dialog_font.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fontDialog();
                    }
                });

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String text = edt_rename.getText().toString();
                        // Empty input leaves the sticker's previous text in place and only shows a
                        // toast; the dialog closes in both branches.
                        if (text.isEmpty()) {
                            Toast.makeText(getActivity(), "Please Enter Text", Toast.LENGTH_SHORT).show();
                        } else {
                            tv_sticker.setText(edt_rename.getText().toString());
                            // Adding a view that already has a parent throws
                            // IllegalStateException, so it is removed first. Removing a view that
                            // is not yet a child does nothing, which covers the first use. Adding
                            // it back as the last child draws it above the other stickers.
                            fl_Main.removeView(tv_sticker);
                            fl_Main.addView(tv_sticker);
                        }
                        dialog.dismiss();

                    }
                });

                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        linear_sticker_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog();
            }
        });
    }

    /**
     * Hides the controls of all four stickers, whether or not they have been added to fl_Main yet.
     */
    private void hideSticker() {
        tv_sticker.setControlItemsHidden(true);
        iv_sticker_pathan.setControlItemsHidden(true);
        iv_sticker_pokal.setControlItemsHidden(true);
        iv_sticker_skaf.setControlItemsHidden(true);
    }

    /**
     * The dialog stays open after a tap on a swatch because dismiss-on-select is off. Only a
     * positive result applies the color, and only to the text sticker; image stickers are not
     * affected.
     */
    private void showColorDialog() {
        new SpectrumDialog.Builder(getContext())
                .setColors(R.array.demo_colors)
                .setSelectedColorRes(R.color.md_blue_500)
                .setDismissOnColorSelected(false)
                .setOutlineWidth(1)
                .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(boolean positiveResult, @ColorInt int color) {
                        if (positiveResult) {
                            tv_sticker.setTextColor(color);
                        }
                    }
                }).build().show(getFragmentManager(), "dialog_demo_2");
    }

    /**
     * Shows thirteen sample labels (tv_font_0 to tv_font_12), each drawn in its own typeface
     * loaded from assets; every label passes its typeface to typeFaceData. All thirteen fonts are
     * loaded again each time the dialog opens.
     */
    private void fontDialog() {
        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dailog_View = inflater.inflate(R.layout.tab_font, null);
        builder.setView(dailog_View);

        TextView roboto_txt = dailog_View.findViewById(R.id.tv_font_0);
        // Declared final so the anonymous listener below can capture it; the same pattern repeats
        // for each label.
        final Typeface finalFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/RobotoBlack.ttf");
        roboto_txt.setTypeface(finalFace);
        roboto_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace);
            }
        });

        TextView greatvibes_txt = dailog_View.findViewById(R.id.tv_font_1);
        final Typeface finalFace1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/great_vibes_regular.otf");
        greatvibes_txt.setTypeface(finalFace1);
        greatvibes_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace1);
            }
        });

        TextView pacifico_txt = dailog_View.findViewById(R.id.tv_font_2);
        final Typeface finalFace2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Pacifico.ttf");
        pacifico_txt.setTypeface(finalFace2);
        pacifico_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace2);
            }
        });

        TextView gooddog_txt = dailog_View.findViewById(R.id.tv_font_3);
        final Typeface finalFace3 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GoodDog.otf");
        gooddog_txt.setTypeface(finalFace3);
        gooddog_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace3);
            }
        });

        TextView chunkfive_txt = dailog_View.findViewById(R.id.tv_font_4);
        final Typeface finalFace4 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Chunkfive.otf");
        chunkfive_txt.setTypeface(finalFace4);
        chunkfive_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace4);
            }
        });

        TextView amatic_txt = dailog_View.findViewById(R.id.tv_font_5);
        final Typeface finalFace5 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AmaticBold.ttf");
        amatic_txt.setTypeface(finalFace5);
        amatic_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace5);
            }
        });

        TextView lobster_txt = dailog_View.findViewById(R.id.tv_font_6);
        final Typeface finalFace6 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lobster.otf");
        lobster_txt.setTypeface(finalFace6);
        lobster_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace6);
            }
        });

        TextView kaushanscript_txt = dailog_View.findViewById(R.id.tv_font_7);
        final Typeface finalFace7 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KaushanScriptRegular.otf");
        kaushanscript_txt.setTypeface(finalFace7);
        kaushanscript_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace7);
            }
        });

        TextView grandhotel_txt = dailog_View.findViewById(R.id.tv_font_8);
        final Typeface finalFace8 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GrandHotelRegular.otf");
        grandhotel_txt.setTypeface(finalFace8);
        grandhotel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace8);
            }
        });

        TextView leaguegothic_txt = dailog_View.findViewById(R.id.tv_font_9);
        final Typeface finalFace9 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LeagueGothicRegular.otf");
        leaguegothic_txt.setTypeface(finalFace9);
        leaguegothic_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace9);
            }
        });

        TextView sofia_txt = dailog_View.findViewById(R.id.tv_font_10);
        final Typeface finalFace10 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SofiaRegular.otf");
        sofia_txt.setTypeface(finalFace10);
        sofia_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace10);
            }
        });

        TextView soul_txt = dailog_View.findViewById(R.id.tv_font_11);
        final Typeface finalFace11 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SEASRN.ttf");
        soul_txt.setTypeface(finalFace11);
        soul_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace11);
            }
        });

        TextView capture_it_txt = dailog_View.findViewById(R.id.tv_font_12);
        final Typeface finalFace12 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Capture_it.ttf");
        capture_it_txt.setTypeface(finalFace12);
        capture_it_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeFaceData(finalFace12);
            }
        });


        // Kept in a field because typeFaceData, called from the label listeners, has to close this
        // dialog.
        alertDialog1 = builder.create();
        alertDialog1.show();

    }

    /**
     * Applies the font to both the edit field, as a preview, and the sticker, then closes only the
     * font dialog; the text dialog under it stays open.
     */
    private void typeFaceData(Typeface typeface) {
        edt_rename.setTypeface(typeface);
        tv_sticker.setTextTypeFace(typeface);
        alertDialog1.dismiss();

    }

    /**
     * Opens a grid of the 43 pathan stickers. The adapter gets this fragment as its click
     * listener, so a tap ends in onPathanListClick with the tapped position.
     */
    private void pathanStickers() {
        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dailog_View = inflater.inflate(R.layout.quotes_dailog, null);
        builder.setView(dailog_View);

        recyclerView = dailog_View.findViewById(R.id.card_recycler_category_list);
        // Two columns, so the 43 items fill 22 rows with the last row half full.
        lLayout = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);

        // The list is rebuilt on every open, and onPathanListClick indexes this same list, so the
        // adapter and the callback must keep the same order.
        pathanArrayItem = new ArrayList<>();
        pathanArrayItem.add(R.drawable.pathan1);
        pathanArrayItem.add(R.drawable.pathan2);
        pathanArrayItem.add(R.drawable.pathan3);
        pathanArrayItem.add(R.drawable.pathan4);
        pathanArrayItem.add(R.drawable.pathan5);
        pathanArrayItem.add(R.drawable.pathan6);
        pathanArrayItem.add(R.drawable.pathan7);
        pathanArrayItem.add(R.drawable.pathan8);
        pathanArrayItem.add(R.drawable.pathan9);
        pathanArrayItem.add(R.drawable.pathan10);
        pathanArrayItem.add(R.drawable.pathan11);
        pathanArrayItem.add(R.drawable.pathan12);
        pathanArrayItem.add(R.drawable.pathan13);
        pathanArrayItem.add(R.drawable.pathan14);
        pathanArrayItem.add(R.drawable.pathan15);
        pathanArrayItem.add(R.drawable.pathan16);
        pathanArrayItem.add(R.drawable.pathan17);
        pathanArrayItem.add(R.drawable.pathan18);
        pathanArrayItem.add(R.drawable.pathan19);
        pathanArrayItem.add(R.drawable.pathan20);
        pathanArrayItem.add(R.drawable.pathan21);
        pathanArrayItem.add(R.drawable.pathan22);
        pathanArrayItem.add(R.drawable.pathan23);
        pathanArrayItem.add(R.drawable.pathan24);
        pathanArrayItem.add(R.drawable.pathan25);
        pathanArrayItem.add(R.drawable.pathan26);
        pathanArrayItem.add(R.drawable.pathan27);
        pathanArrayItem.add(R.drawable.pathan28);
        pathanArrayItem.add(R.drawable.pathan29);
        pathanArrayItem.add(R.drawable.pathan30);
        pathanArrayItem.add(R.drawable.pathan31);
        pathanArrayItem.add(R.drawable.pathan32);
        pathanArrayItem.add(R.drawable.pathan33);
        pathanArrayItem.add(R.drawable.pathan34);
        pathanArrayItem.add(R.drawable.pathan35);
        pathanArrayItem.add(R.drawable.pathan36);
        pathanArrayItem.add(R.drawable.pathan37);
        pathanArrayItem.add(R.drawable.pathan38);
        pathanArrayItem.add(R.drawable.pathan39);
        pathanArrayItem.add(R.drawable.pathan40);
        pathanArrayItem.add(R.drawable.pathan41);
        pathanArrayItem.add(R.drawable.pathan42);
        pathanArrayItem.add(R.drawable.pathan43);

        PathanStickerDataAdapter pathanAdapter = new PathanStickerDataAdapter(getActivity(), this, pathanArrayItem);
        recyclerView.setAdapter(pathanAdapter);
        recyclerView.setLayoutManager(lLayout);

        // Overwrites alertDialog2 so onPathanListClick closes this grid and not an older one.
        alertDialog2 = builder.create();
        alertDialog2.show();

    }

    /**
     * Same flow as pathanStickers over the 50 pokal drawables; taps end in onPokalListClick, which
     * indexes pokalArrayItem.
     */
    private void pokalStickers() {
        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dailog_View = inflater.inflate(R.layout.quotes_dailog, null);
        builder.setView(dailog_View);

        recyclerView = dailog_View.findViewById(R.id.card_recycler_category_list);
        lLayout = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);

        pokalArrayItem = new ArrayList<>();
        pokalArrayItem.add(R.drawable.pokal1);
        pokalArrayItem.add(R.drawable.pokal2);
        pokalArrayItem.add(R.drawable.pokal3);
        pokalArrayItem.add(R.drawable.pokal4);
        pokalArrayItem.add(R.drawable.pokal5);
        pokalArrayItem.add(R.drawable.pokal6);
        pokalArrayItem.add(R.drawable.pokal7);
        pokalArrayItem.add(R.drawable.pokal8);
        pokalArrayItem.add(R.drawable.pokal9);
        pokalArrayItem.add(R.drawable.pokal10);
        pokalArrayItem.add(R.drawable.pokal11);
        pokalArrayItem.add(R.drawable.pokal12);
        pokalArrayItem.add(R.drawable.pokal13);
        pokalArrayItem.add(R.drawable.pokal14);
        pokalArrayItem.add(R.drawable.pokal15);
        pokalArrayItem.add(R.drawable.pokal16);
        pokalArrayItem.add(R.drawable.pokal17);
        pokalArrayItem.add(R.drawable.pokal18);
        pokalArrayItem.add(R.drawable.pokal19);
        pokalArrayItem.add(R.drawable.pokal20);
        pokalArrayItem.add(R.drawable.pokal21);
        pokalArrayItem.add(R.drawable.pokal22);
        pokalArrayItem.add(R.drawable.pokal23);
        pokalArrayItem.add(R.drawable.pokal24);
        pokalArrayItem.add(R.drawable.pokal25);
        pokalArrayItem.add(R.drawable.pokal26);
        pokalArrayItem.add(R.drawable.pokal27);
        pokalArrayItem.add(R.drawable.pokal28);
        pokalArrayItem.add(R.drawable.pokal29);
        pokalArrayItem.add(R.drawable.pokal30);
        pokalArrayItem.add(R.drawable.pokal31);
        pokalArrayItem.add(R.drawable.pokal32);
        pokalArrayItem.add(R.drawable.pokal33);
        pokalArrayItem.add(R.drawable.pokal34);
        pokalArrayItem.add(R.drawable.pokal35);
        pokalArrayItem.add(R.drawable.pokal36);
        pokalArrayItem.add(R.drawable.pokal37);
        pokalArrayItem.add(R.drawable.pokal38);
        pokalArrayItem.add(R.drawable.pokal39);
        pokalArrayItem.add(R.drawable.pokal40);
        pokalArrayItem.add(R.drawable.pokal41);
        pokalArrayItem.add(R.drawable.pokal42);
        pokalArrayItem.add(R.drawable.pokal43);
        pokalArrayItem.add(R.drawable.pokal44);
        pokalArrayItem.add(R.drawable.pokal45);
        pokalArrayItem.add(R.drawable.pokal46);
        pokalArrayItem.add(R.drawable.pokal47);
        pokalArrayItem.add(R.drawable.pokal48);
        pokalArrayItem.add(R.drawable.pokal49);
        pokalArrayItem.add(R.drawable.pokal50);

        PokalStickerDataAdapter pokalAdapter = new PokalStickerDataAdapter(getActivity(), this, pokalArrayItem);
        recyclerView.setAdapter(pokalAdapter);
        recyclerView.setLayoutManager(lLayout);

        // Stored so onPokalListClick can close it after a pick.
        alertDialog2 = builder.create();
        alertDialog2.show();

    }

    /**
     * Same flow as pathanStickers over the 19 skaf drawables; taps end in onSkafListClick, which
     * indexes skafArrayItem.
     */
    private void skafStickers() {
        builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dailog_View = inflater.inflate(R.layout.quotes_dailog, null);
        builder.setView(dailog_View);

        recyclerView = dailog_View.findViewById(R.id.card_recycler_category_list);
        lLayout = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);

        skafArrayItem = new ArrayList<>();
        skafArrayItem.add(R.drawable.skaf1);
        skafArrayItem.add(R.drawable.skaf2);
        skafArrayItem.add(R.drawable.skaf3);
        skafArrayItem.add(R.drawable.skaf4);
        skafArrayItem.add(R.drawable.skaf5);
        skafArrayItem.add(R.drawable.skaf6);
        skafArrayItem.add(R.drawable.skaf7);
        skafArrayItem.add(R.drawable.skaf8);
        skafArrayItem.add(R.drawable.skaf9);
        skafArrayItem.add(R.drawable.skaf10);
        skafArrayItem.add(R.drawable.skaf11);
        skafArrayItem.add(R.drawable.skaf12);
        skafArrayItem.add(R.drawable.skaf13);
        skafArrayItem.add(R.drawable.skaf14);
        skafArrayItem.add(R.drawable.skaf15);
        skafArrayItem.add(R.drawable.skaf16);
        skafArrayItem.add(R.drawable.skaf17);
        skafArrayItem.add(R.drawable.skaf18);
        skafArrayItem.add(R.drawable.skaf19);

        SkafStickerDataAdapter skafAdapter = new SkafStickerDataAdapter(getActivity(), this, skafArrayItem);
        recyclerView.setAdapter(skafAdapter);
        recyclerView.setLayoutManager(lLayout);

        // Stored so onSkafListClick can close it after a pick.
        alertDialog2 = builder.create();
        alertDialog2.show();

    }

    /**
     * Renders fl_Main, with the photo and any added stickers, into one bitmap, writes it as a JPEG
     * in mPath and hands the file on to openScreenshot, which leads to the copy and the
     * notification.
     */
    private void takeScreenshot() {
        try {
            // The name is the current time in milliseconds, for example 1234567890123.jpg, so
            // saves made at different moments get different names.
            f_name = System.currentTimeMillis() + ".jpg";

            // The drawing cache has to be on before getDrawingCache returns the rendered layout.
            // The bitmap is built from it before the cache is switched off again below. If the
            // layout has no size, the cache is null, createBitmap throws and the catch below
            // handles it.
            fl_Main.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(fl_Main.getDrawingCache());

            Log.d("TAG=======", "SS HEIGHT=" + bitmap.getHeight());
            Log.d("TAG=======", "SS WIDTH=" + bitmap.getWidth());

            fl_Main.setDrawingCacheEnabled(false);

            folder = new File(mPath);

            Log.d("tag", "folder--" + folder);
            // mkdir creates only the last level, which is enough here because the parent is the
            // storage root; if it fails, the FileOutputStream below throws instead.
            if (!folder.exists()) {
                folder.mkdir();
            }

            File screenshotFile = new File(mPath + (f_name));
            Log.d("tag", "" + screenshotFile);

            // Quality 100 keeps the JPEG as close as possible to the screen capture. The stream is
            // flushed and closed before the gallery is told about the file, and closed when the
            // write fails too.
            try (FileOutputStream fout = new FileOutputStream(screenshotFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            }
            FileUtils.refreshGallery(getActivity(), screenshotFile);

            // Runs only after the file has been written and closed, so the later steps read a
            // complete JPEG.
            openScreenshot(screenshotFile);
        } catch (Throwable e) {
            // Catching Throwable covers errors such as running out of memory on a large bitmap as
            // well as I/O failures. Each failure ends in the same toast, and the copy and
            // notification are skipped.
            Log.d("TAG", "ERROR " + e);
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void openScreenshot(File imageFile) {
        // Parsing a plain file path gives a URI without a scheme whose getPath() is that same
        // path, so it can be turned back into a File below and in copyFileToDownloads.
        uri = Uri.parse("" + imageFile);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outHeight and outWidth and allocates
        // no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), bounds);
        int height = bounds.outHeight;
        int width = bounds.outWidth;

        // The URI is stored as a string so saveCroppedImage can parse it again from the shared
        // field.
        path = String.valueOf(uri);
        Log.d("Tag==", "path---" + path);
        saveCroppedImage();
    }


    /**
     * Any exception from the copy or the notification step is caught here; it shows a toast and is
     * logged with the URI.
     */
    private void saveCroppedImage() {
        Uri uri = Uri.parse(path);
        if (uri != null) {
            try {

                copyFileToDownloads(uri);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Already Downloaded", Toast.LENGTH_SHORT).show();
                Log.e(TAG, uri.toString(), e);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the saved JPEG into a folder under the storage root and then calls showNotification
     * for the copy. An exception from opening or copying either file goes up to saveCroppedImage.
     */
    private void copyFileToDownloads(Uri croppedFileUri) throws Exception {

        File downloadsFolder = new File(Environment.getExternalStorageDirectory(), "DulhanFace");
        try {
            // mkdir returns false when the folder already exists, so the messages below only
            // report the result and the copy goes ahead either way.
            boolean mkdir = downloadsFolder.mkdir();

            if (mkdir) {
                System.out.println("Directory created");
            } else {
                System.out.println("Directory is not created");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String downloadsPath = String.valueOf(downloadsFolder);
        // Keeps the timestamp name; for example, a source path ending in /1234567890123.jpg gives
        // a copy named 1234567890123.jpg in the new folder.
        String filename = croppedFileUri.getLastPathSegment();
        File saveFile = new File(downloadsPath, filename);

        Log.d("Tag==", "copyfile----" + saveFile);

        // Both streams are closed, also when the copy fails.
        try (FileInputStream inStream = new FileInputStream(new File(croppedFileUri.getPath()));
             FileOutputStream outStream = new FileOutputStream(saveFile)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Copies from byte 0 up to the source's full size through the channels, without
            // passing the data through a separate buffer in this code.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }

        // Called only after both streams are closed, so the notification and the pushed fragment
        // point to a finished file.
        showNotification(saveFile);
    }

    /**
     * Navigates and notifies. It pushes a DownloadImageFragment for the copied file through the
     * parent container, which must be a BaseContainerFragment, and posts a notification that opens
     * the same file.
     */
    private void showNotification(@NonNull File file) {
        Toast.makeText(getActivity(), "Download Complate", Toast.LENGTH_SHORT).show();

        DownloadImageFragment downloadImageFragment = new DownloadImageFragment();
        Bundle args = new Bundle();
        args.putBoolean("isHome", true);
        args.putString("uri", String.valueOf(file));
        downloadImageFragment.setArguments(args);
        ((BaseContainerFragment) getParentFragment()).addFragment(downloadImageFragment, true);
        ((MainActivity) getActivity()).showUpArrow();


        Log.d("Tag==", "notification-----" + file);

        // getUriForFile gives a content URI under the authority package name plus ".provider" and
        // throws IllegalArgumentException for a file outside that provider's configured paths. The
        // grant flags let the viewer app read the URI, and NEW_TASK is needed because the intent
        // starts outside an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file), "image/*");

        // This local builder hides the dialog builder field and is used only for the notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getActivity());

        // The large icon is decoded from the full saved file; setAutoCancel removes the
        // notification once it is tapped.
        builder.setContentTitle(getString(com.wang.avi.R.string.app_name))
                .setContentText(getString(R.string.notification_image_saved_click_to_preview))
                .setTicker(getString(R.string.notification_image_saved))
                .setSmallIcon(R.drawable.ic_done)
                .setLargeIcon(BitmapFactory.decodeFile(String.valueOf(file)))
                .setOngoing(false)
                .setContentIntent(PendingIntent.getActivity(getActivity(), 0, intent, 0))
                .setAutoCancel(true);

        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the fixed ID, so this notification replaces the one from an earlier save.
        nm.notify(DOWNLOAD_NOTIFICATION_ID_DONE, builder.build());
    }

    /**
     * Undoes what onCreateView changed on the activity: hides the download item again and restores
     * the home title.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.showAd(getActivity());
        ((MainActivity) getActivity()).downloadItem.setVisible(false);
        ((MainActivity) getActivity()).showHomeTitle("Turban Photo Editor");

    }

    /**
     * id is the adapter position and indexes pathanArrayItem, so position 0 gives pathan1. All
     * controls are hidden, the image is swapped, and the view is moved to the top of fl_Main
     * before the grid closes.
     */
    @Override
    public void onPathanListClick(int id) {
        hideSticker();
        fl_Main.removeView(iv_sticker_pathan);
        iv_sticker_pathan.setImageResource((Integer) pathanArrayItem.get(id));
        fl_Main.addView(iv_sticker_pathan);

        alertDialog2.dismiss();
    }

    /**
     * Same steps as onPathanListClick for the skaf sticker; id indexes skafArrayItem, so position
     * 18 gives skaf19.
     */
    @Override
    public void onSkafListClick(int id) {
        hideSticker();
        fl_Main.removeView(iv_sticker_skaf);
        iv_sticker_skaf.setImageResource((Integer) skafArrayItem.get(id));
        fl_Main.addView(iv_sticker_skaf);

        alertDialog2.dismiss();
    }

    /**
     * Same steps as onPathanListClick for the pokal sticker; id indexes pokalArrayItem, so
     * position 49 gives pokal50.
     */
    @Override
    public void onPokalListClick(int id) {
        hideSticker();
        fl_Main.removeView(iv_sticker_pokal);
        iv_sticker_pokal.setImageResource((Integer) pokalArrayItem.get(id));
        fl_Main.addView(iv_sticker_pokal);

        alertDialog2.dismiss();
    }
}
