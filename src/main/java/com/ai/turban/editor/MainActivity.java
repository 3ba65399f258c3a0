package com.ai.turban.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import container.BaseContainerFragment;
import container.HomeContainerFragment;

/**
 * The app's only activity: a toolbar whose title the screens set, over HomeContainerFragment,
 * which holds the screens one above the other. Back and Up pop the screen on top.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The editor's download action, hidden until EditPhotoFragment shows it and sets its listener.
     */
    public MenuItem downloadItem;
    public boolean isHome;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // Only on a first start; after recreation the fragment manager restores the container with
        // its stack, and replacing it here would drop the restored screens.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeContainerFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stays null until the menu is inflated, so code that reaches it before then sees null.
        downloadItem = menu.findItem(R.id.menu_download);
        return true;
    }

    /**
     * Back on the home screen: its title, and no Up arrow.
     */
    public void showHomeTitle(String title) {
        toolbarTitle.setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * An inner screen opens: its title, with the Up arrow.
     */
    public void showScreenTitle(String title) {
        toolbarTitle.setText(title);
        showUpArrow();
    }

    /**
     * A screen was pushed on the container, so from now on Up goes back.
     */
    public void showUpArrow() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The share or viewer screen closes: the title of the screen beneath it.
     */
    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up takes the same path as Back, so both pop exactly one screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The fragment here must be a BaseContainerFragment. Only when its back stack is empty
        // does Back fall through to the default, which finishes the activity.
        BaseContainerFragment container = (BaseContainerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (!container.popFragment()) {
            super.onBackPressed();
        }
    }
}
