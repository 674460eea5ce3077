/*
 * Lists drugs in a searchable indexed list and opens a detail screen when one is tapped. The
 * navigation drawer switches the list between all, favourite and bookmarked drugs by setting
 * filter and starting LoadDrugsTask, which queries the database off the main thread and then
 * builds a new adapter. loadTask is non-null only while a load runs, which stops the drawer from
 * starting a second one. Detail screens are started with request code 1000; when one returns and
 * the list is not "all", the list is loaded again.
 */
package com.syberix.dictionary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syberix.dictionary.adapter.GrammarAdapter;
import com.syberix.dictionary.ads.AdManager;
import com.syberix.dictionary.database.DatabaseHelper;
import com.syberix.dictionary.model.Drug;
import com.google.android.material.navigation.NavigationView;
import com.quatkhoi.drug.dictionary.R;
import com.quatkhoi.widget.IndexableListView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced by each load; list positions are looked up in it when an item is tapped.
     */
    private ArrayList<Drug> drugs;
    private MainActivity self;
    private GrammarAdapter listAdapter;
    private IndexableListView listView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Non-null only between startLoad and the end of onPostExecute.
     */
    private LoadDrugsTask loadTask;
    /**
     * One of "all", "favorites" or "bookmark"; read by LoadDrugsTask to choose the query.
     */
    private String filter;
    private AdManager adManager;
    SearchView searchView;
    private DatabaseHelper database;
    private Toolbar toolbar;

    int selectedPosition;

    /**
     * Runs the task on the thread pool executor rather than the default serial executor.
     */
    private void startLoad() {
        loadTask = new LoadDrugsTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Set up search View
     */
    public void setupSearchView() {
        searchView = findViewById(R.id.searchView);
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryListener);

        }
        // Colours the query text, hint and search icons white; this step reads searchView
        // directly.
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchAutoComplete.setHintTextColor(Color.WHITE);
        searchAutoComplete.setTextColor(getResources().getColor(android.R.color.white));

        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setColorFilter(Color.WHITE);
        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setColorFilter(Color.WHITE);
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setColorFilter(Color.WHITE);
        TextView searchBadge = searchView.findViewById(R.id.search_badge);
        searchBadge.setTextColor(Color.WHITE);


    }

    /**
     * Each submitted or changed query filters the current adapter and moves the list back to its
     * first row. Returning false leaves SearchView's default handling in place. The adapter may
     * not exist yet while the first load runs, hence the null check.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (listAdapter != null) {
                listAdapter.filter(query);
            }
            if (listView != null) {
                listView.setSelectionAfterHeaderView();
            }
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (listAdapter != null) {
                listAdapter.filter(newText);
            }
            if (listView != null) {
                listView.setSelectionAfterHeaderView();
            }
            return false;
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Drawer list entries set the title but start a load only when none is running; a choice
        // made during a load keeps its title without reloading.
        if (id == R.id.nav_dictionary) {
            toolbar.setTitle(R.string.str_dictionary);
            if (loadTask == null) {
                filter = "all";
                startLoad();
            }
        } else if (id == R.id.nav_favorite) {
            toolbar.setTitle(R.string.favourites);
            if (loadTask == null) {
                filter = "favorites";
                startLoad();
            }
        } else if (id == R.id.nav_bookmark) {
            toolbar.setTitle(R.string.bookmark);
            if (loadTask == null) {
                filter = "bookmark";
                startLoad();
            }
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(this, SettingsActivity.class);
            // Opens the settings screen; its result code is not handled by onActivityResult.
            startActivityForResult(intent, 123);
        } else if (id == R.id.nav_feedback) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback about " + this.getResources().getString(R.string.app_name));
                this.startActivity(emailIntent);
            } catch (Exception e) {
                // Cannot open email intent
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning false means the drawer does not mark the item as selected.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A detail screen can change favourite and bookmark state, so the favourite and bookmark
        // lists are reloaded when it closes; the full list is left as is. The search is collapsed
        // first so the new list is not left filtered.
        if (requestCode == 1000) {

            if (!this.filter.equals("all")) {
                if (searchView != null) {
                    searchView.onActionViewCollapsed();
                }

                startLoad();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search, and only leaves the screen when the search is
        // already iconified.
        if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setElevation(0);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            toggle.getDrawerArrowDrawable().setColor(Color.WHITE);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        AdManager.showBanner(this, findViewById(R.id.view_ad));

        // The list, progress bar and empty view must be found before startLoad, because the task's
        // onPreExecute uses them.
        listView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        emptyView = findViewById(R.id.no_lessons);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
                // The tapped position indexes drugs to get the id passed to the detail screen, and
                // the keyboard is hidden first.
                selectedPosition = position;
                Intent intent = new Intent(MainActivity.this, DrugActivity.class);
                intent.putExtra("id", drugs.get(position).getId());
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.slide_in_left, R.anim.stay);

                // An interstitial is shown each time a detail screen is opened, once the ad
                // manager exists.
                if (adManager != null) {
                    adManager.showInterstitial(MainActivity.this);
                }

            }
        });

        filter = "all";
        self = this;

        // The database must exist before startLoad, since doInBackground queries it.
        database = new DatabaseHelper(this);
        startLoad();
        adManager = AdManager.getInstance(getApplicationContext());
        setupSearchView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.searchView != null) {
            searchView.onActionViewCollapsed();
        }
        if (this.loadTask != null) {
            // Stops a load that is still running when the activity goes away.
            this.loadTask.cancel(true);
        }
    }

    private class LoadDrugsTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            // Any filter other than "all" or "favorites" gets the bookmarked drugs.
            if (MainActivity.this.filter.equals("all")) {
                drugs = database.getAllDrugs();
            } else if (MainActivity.this.filter.equals("favorites")) {
                drugs = database.getFavoriteDrugs();
            } else {
                drugs = database.getBookmarkedDrugs();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Builds a new adapter over the loaded list on each load, so an earlier search filter
            // is not carried over. The empty view is shown instead of the list when the result is
            // null or empty, and clearing loadTask lets the drawer start another load.
            listAdapter = new GrammarAdapter(self, 1, drugs);
            listView.setAdapter(listAdapter);
            listView.setFastScrollEnabled(true);
            progressBar.setVisibility(View.GONE);
            if (drugs != null && drugs.size() > 0) {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            super.onPostExecute(o);
            loadTask = null;
        }

        @Override
        protected void onPreExecute() {
            // Hides the list and shows the spinner until onPostExecute swaps them back.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            super.onPreExecute();
        }
    }
}
