/*
 * Shows one drug record as a pinned-section list and lets the user favourite, bookmark, share it
 * and change its font size. onCreate reads the drug id from the intent, loads the record into the
 * static currentDrug through DatabaseHelper, then calls initViews and loadDrug in that order,
 * because loadDrug fills the list and adapter that initViews creates. loadDrug rebuilds the list
 * rows, the share text and the favourite icon from currentDrug, and the bookmark dialog calls it
 * again after saving. The font panel is an overlay added to the window's root view and removed
 * again when it closes; the field panelAnimating keeps show and hide animations from overlapping.
 */
package com.syberix.dictionary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syberix.dictionary.adapter.PinnedItemAdapter;
import com.syberix.dictionary.ads.AdManager;
import com.syberix.dictionary.ads.DrugFormatter;
import com.syberix.dictionary.database.DatabaseHelper;
import com.syberix.dictionary.model.Drug;
import com.syberix.dictionary.model.KeyValue;
import com.google.android.gms.ads.AdView;
import com.quatkhoi.drug.dictionary.R;
import com.quatkhoi.widget.PinnedSectionListView;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class DrugActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity; it is replaced in onCreate, and
     * loadDrug, onClick and the bookmark dialog all read it.
     */
    public static Drug currentDrug;

    private PinnedSectionListView listView;
    private ArrayList<KeyValue> items;
    private PinnedItemAdapter adapter;
    /**
     * Full-screen overlay that holds settingsPanel; it exists only while the font panel is open or
     * animating.
     */
    private View settingsView;
    /**
     * Set to null once the panel has finished hiding; onClick treats null as "closed", so the next
     * tap on the font button opens it.
     */
    private View settingsPanel;

    private ViewGroup rootView;

    private SharedPreferences prefs;
    private AdView adView;
    private int drugId;
    private String[] sectionTitles;
    private ImageView favouriteIcon;
    private DatabaseHelper database;
    private Activity activity;
    Toolbar toolbar;
    private StringBuffer shareText;
    private boolean favourite = false;
    /**
     * True from the start of a panel animation until its onAnimationEnd, so toggleFontPanel
     * ignores taps made in between.
     */
    private boolean panelAnimating = false;
    /**
     * Seek bar limits; the same 13 to 25 range is used by the settings screen.
     */
    int maxFontSize = 25;
    int minFontSize = 13;

    /**
     * Builds a fresh overlay on each open: any earlier overlay is first removed from rootView,
     * then a new one is inflated, wired up and added on top filling the window.
     */
    private void createSettingsView() {
        if (settingsView != null) {
            rootView.removeView(settingsView);
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        settingsView = layoutInflater.inflate(R.layout.setting_view_layout, null);
        settingsPanel = settingsView.findViewById(R.id.setting);
        // Set progress value for Seekbar
        DiscreteSeekBar seekBar = settingsView.findViewById(R.id.seekBar);
        seekBar.setMax(maxFontSize);
        seekBar.setMin(minFontSize);
        // Starts the bar at the stored size, or at 18 when none has been saved yet.
        seekBar.setProgress(prefs.getInt("fontsize", 18));
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each step of the bar is committed at once under "fontsize", the key the settings
                // screen also writes, and the list is then refreshed.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("fontsize", value);
                editor.commit();
                adapter.notifyDataSetChanged();

            }

        });
        // hide popup when touch outside
        settingsView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch anywhere on the dimmed overlay outside the panel slides the panel
                // closed.
                toggleFontPanel(false);
                return true;
            }
        });
        // disable touch when touch inside panel
        settingsPanel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches on the panel itself so they never reach the overlay listener
                // and close it.
                return true;
            }
        });

        ViewGroup.LayoutParams fillParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootView.addView(settingsView, fillParent);
    }

    /**
     * Opening builds the overlay first and slides the panel up; closing slides it down. The
     * overlay is dimmed only after the show animation ends, and is fully removed after the hide
     * animation ends.
     */
    private void toggleFontPanel(final boolean show) {
        if (panelAnimating) {
            return;
        }

        // Both the slide-up and slide-down animations are loaded, and the slide-down one replaces
        // the slide-up one when hiding.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        if (!show) {
            animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        } else {
            createSettingsView();
            settingsPanel.setVisibility(View.VISIBLE);
        }

        panelAnimating = true;
        // Drops any animation still attached so the new one starts from its own first frame.
        settingsPanel.clearAnimation();

        animation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    // Dims the area behind the panel only once it has finished sliding in.
                    settingsView.setBackgroundColor(0xb39e9e9e);
                    settingsView.setVisibility(View.VISIBLE);
                } else {
                    settingsView.setBackgroundColor(Color.TRANSPARENT);
                    settingsPanel.setVisibility(View.GONE);
                    settingsView.setVisibility(View.GONE);
                    // Removes the overlay from the root view and nulls settingsPanel, so the next
                    // open builds everything again through createSettingsView.
                    rootView.removeView(settingsView);
                    settingsPanel = null;
                }
                panelAnimating = false;

            }
        });
        settingsPanel.startAnimation(animation);
    }

    /**
     * Rebuilds all rows from currentDrug. Each section becomes two entries, a header of type 1
     * then its text of type 0, so a drug with 3 section titles yields 6 rows. The same titles and
     * texts, each followed by a blank line, are collected in shareText for the share button.
     */
    public void loadDrug() {
        setTitle(currentDrug.getName());
        sectionTitles = DrugFormatter.getSectionTitles(currentDrug);
        // Clears the old rows first, because this method also runs again after a bookmark is
        // saved.
        items.clear();
        shareText = new StringBuffer();
        for (int i = 0; i < sectionTitles.length; i++) {
            // section header (type 1) followed by its text (type 0)
            items.add(new KeyValue(1, sectionTitles[i]));
            items.add(new KeyValue(0,
                    DrugFormatter.getSectionText(currentDrug, sectionTitles[i])));

            shareText.append(sectionTitles[i] + "\n\n");
            shareText.append(DrugFormatter.getSectionText(currentDrug, sectionTitles[i]) + "\n\n");
        }

        // The favourite flag and icon are taken from the database on each load, so they match the
        // stored state and not the last tap.
        if (database.isFavorite("drug", currentDrug.getId())) {
            favourite = true;
            favouriteIcon.setImageResource(R.drawable.ic_favourites_do);
        } else {
            favourite = false;
            // not-favourite icon
            favouriteIcon.setImageResource(R.drawable.ic_favourites);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Creates the list, its adapter and the shared items list, and must run before loadDrug, which
     * fills items and refreshes the adapter.
     */
    public void initViews() {

        // The font overlay is attached to the window's decor view; the layout's own root view is
        // used only when no decor view is returned.
        rootView = (ViewGroup) getWindow().getDecorView();
        if (rootView == null) {
            rootView = findViewById(R.id.rootView);
        }

        listView = findViewById(R.id.listView);

        // The favourite icon is the image inside the btnFavourites view, not that view itself.
        favouriteIcon = findViewById(R.id.btnFavourites)
                .findViewById(R.id.image);
        items = new ArrayList<>();

        adapter = new PinnedItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setShadowVisible(true);
    }

    /**
     * Opens an untitled dialog with the current bookmark text, cursor at the end and the soft
     * keyboard requested. value must not be null, because its length is read; onClick passes an
     * empty string instead.
     */
    public void showBookmarkDialog(String value) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_bookmark_layout, null);
        final EditText input = view.findViewById(R.id.txtBookmark);
        Button ok = view.findViewById(R.id.ok);
        Button cancel = view.findViewById(R.id.cancel);

        input.setText(value);
        input.setSelection(value.length());

        // setting dialog layout
        dialog.setContentView(view);
        // shows the dialog
        dialog.show();
        input.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the text both on the in-memory drug and in the database row for drugId,
                // then rebuilds the list from currentDrug before closing the dialog.
                currentDrug.setBookmark(input.getText().toString());
                database.updateBookmark(drugId, input.getText().toString());
                loadDrug();
                dialog.dismiss();
            }

        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        adView.destroy();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    /**
     * Handles the four toolbar buttons by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFavourites:
                if (favourite) {
                    // Flips the flag and icon right away, then stores the new state for
                    // currentDrug's id.
                    favourite = false;
                    favouriteIcon.setImageResource(R.drawable.ic_favourites);
                } else {
                    favourite = true;
                    favouriteIcon.setImageResource(R.drawable.ic_favourites_do);
                }

                favouriteIcon.setEnabled(false);
                database.setFavorite("drug",
                        currentDrug.getId(), favourite);
                favouriteIcon.setEnabled(true);

                break;
            case R.id.btnFontSize:

                // Opens the panel when it has never been built, was nulled after hiding, or is not
                // visible; otherwise closes it.
                if (settingsPanel == null || settingsPanel.getVisibility() != View.VISIBLE) {
                    toggleFontPanel(true);
                } else {
                    toggleFontPanel(false);
                }

                break;
            case R.id.btnBookmark:
                // A missing bookmark becomes an empty string, because the dialog reads the value's
                // length.
                String bookmarkValue = currentDrug.getBookmark() == null ? "" : currentDrug.getBookmark();
                showBookmarkDialog(bookmarkValue);
                break;
            case R.id.btnShare:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentDrug.getName());
                // Sends the text collected by the last loadDrug, with the drug name as the subject
                // and in the chooser title.
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
                startActivity(Intent.createChooser(sendIntent, "Share " + currentDrug.getName()));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drug_activity_layout);

        Intent intent = getIntent();
        // Falls back to id 1 when the caller passed no "id" extra.
        drugId = intent.getIntExtra("id", 1);

        adView = findViewById(R.id.adView);
        activity = this;

        // Set toolbar as action bar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Actionbar, for setup up button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Init AdManager
        AdManager.getInstance(this);
        // Prepare datasource
        database = new DatabaseHelper(this);
        // Preferences are the package-named private file, the same file the settings screen writes
        // "fontsize" to. Both prefs and database must be set before initViews and loadDrug run.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        currentDrug = database.getDrug(drugId);

        initViews();
        loadDrug();
        AdManager.showBanner(this, findViewById(R.id.view_ad));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar Up arrow behaves like the back button; super is still called afterwards.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the banner while the activity is in the background; onResume resumes it.
        adView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }
}
