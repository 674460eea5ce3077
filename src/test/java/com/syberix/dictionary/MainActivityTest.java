/*
 * Robolectric tests of the main screen. startApp builds a new MainActivity for each test and
 * awaitLoad waits until the progress bar is gone, since the list loads off the main thread. The
 * tests cover the full list against DatabaseHelper, search filtering and highlighting, the
 * adapter's SectionIndexer, drawer navigation, opening a drug by id, reloading after a drug screen
 * returns, and Back closing search first. awaitLoad is static so other tests can wait for a load
 * the same way.
 */
package com.syberix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.quatkhoi.drug.dictionary.R;
import com.syberix.dictionary.database.DatabaseHelper;
import com.syberix.dictionary.model.Drug;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private ListView list;

    @Before
    public void startApp() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.listView);
        awaitLoad(activity);
    }

    /** The list loads on a pool thread and shows it from the main looper. */
    static void awaitLoad(Activity activity) throws InterruptedException {
        View progress = activity.findViewById(R.id.progressBar);
        // Polls at most 500 times: a 10 ms sleep lets the pool thread finish and idling runs the
        // result it posted on the main looper, so the wait is about five seconds before the
        // assertion below fails.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String name(int position) {
        // The adapter holds the filtered list while a search is active, so positions refer to that
        // list.
        return ((Drug) list.getAdapter().getItem(position)).getName();
    }

    private void navigate(int item) throws InterruptedException {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer item as if tapped; items that reload the list
        // need awaitLoad.
        navigation.getMenu().performIdentifierAction(item, 0);
        awaitLoad(activity);
    }

    @Test
    public void listShowsEveryDrugWithHintAndIcons() {
        DatabaseHelper database = new DatabaseHelper(activity);
        assertEquals(database.getAllDrugs().size(), list.getAdapter().getCount());
        // The first assertion ties the list to the database; the second fixes the seeded data at
        // eight drugs.
        assertEquals(8, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("5-Fluorouracil", ((TextView) first.findViewById(R.id.txtText)).getText().toString());
        assertEquals("Antimetabolite anticancer drug", ((TextView) first.findViewById(R.id.txtHint)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.imgFavorite).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.imgBookmark).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_lessons).getVisibility());
    }

    @Test
    public void searchFiltersPrefixFirstAndHighlights() {
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("AM", false);
        // AM starts Amlodipine and appears inside Paracetamol and Ramipril; the expected order
        // puts the prefix match first, then the others by name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Amlodipine", name(0));
        assertEquals("Paracetamol", name(1));
        assertEquals("Ramipril", name(2));
        Spanned title = (Spanned) ((TextView) row(2).findViewById(R.id.txtText)).getText();
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // One color span covers the match; in Ramipril that is characters 1 to 3, the two letters
        // after R.
        assertEquals(1, title.getSpanStart(spans[0]));
        assertEquals(3, title.getSpanEnd(spans[0]));

        // An empty query restores all eight by name, with 5-Fluorouracil, which starts with a
        // digit, first.
        search.setQuery("", false);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("5-Fluorouracil", name(0));
    }

    @Test
    public void indexGivesFirstNameOfSectionOrAnEarlierOne() {
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertEquals("#", index.getSections()[0]);
        assertEquals(0, index.getPositionForSection(0));
        assertEquals(1, index.getPositionForSection(1));                 // A: Amlodipine
        assertEquals(3, index.getPositionForSection(9));                 // I: Ibuprofen
        assertEquals(3, index.getPositionForSection(12));                // no L: back to I
        assertEquals(7, index.getPositionForSection(26));                // no Z: back to Ramipril
    }

    @Test
    public void drawerSwitchesListsAndOpensSettingsAndFeedback() throws InterruptedException {
        // Drug 2 becomes a favourite before the switch, so the favourites list holds just
        // Amlodipine, with its favourite icon showing.
        new DatabaseHelper(activity).setFavorite("drug", 2, true);
        navigate(R.id.nav_favorite);
        assertEquals(activity.getString(R.string.favourites), activity.getSupportActionBar().getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Amlodipine", name(0));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgFavorite).getVisibility());

        navigate(R.id.nav_bookmark);
        assertEquals(activity.getString(R.string.bookmark), activity.getSupportActionBar().getTitle());
        // A fresh database has no bookmarks, so the list is empty and the no_lessons view shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_lessons).getVisibility());

        navigate(R.id.nav_dictionary);
        assertEquals(activity.getString(R.string.str_dictionary), activity.getSupportActionBar().getTitle());
        assertEquals(8, list.getAdapter().getCount());

        navigate(R.id.nav_setting);
        // Settings and feedback start activities rather than reloading the list; feedback starts
        // an ACTION_SENDTO intent with a mailto address.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigate(R.id.nav_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void tapOpensDrugByIdAlsoWhenFiltered() {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("ram", false);
        // With the filter "ram" row 0 is Ramipril; the intent carries its database id 8, not its
        // list position 0.
        list.performItemClick(row(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrugActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("id", -1)); // Ramipril
        // With ads on, the banner went into its container and the interstitial call ran.
        assertTrue(((ViewGroup) activity.findViewById(R.id.view_ad)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void backFromDrugReloadsFavourites() throws InterruptedException {
        DatabaseHelper database = new DatabaseHelper(activity);
        database.setFavorite("drug", 2, true);
        navigate(R.id.nav_favorite);
        // Opens Amlodipine from the favourites; the writes that follow change the database as the
        // drug screen would.
        list.performItemClick(row(0), 0, 0);
        // On the drug screen, Amlodipine stops being a favourite and Ibuprofen becomes one.
        database.setFavorite("drug", 2, false);
        database.setFavorite("drug", 4, true);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Returning with RESULT_CANCELED still reloads the current list, so it shows Ibuprofen,
        // the one favourite left.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_CANCELED, null);
        awaitLoad(activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ibuprofen", name(0));
    }

    @Test
    public void backClosesOpenSearchFirst() {
        SearchView search = activity.findViewById(R.id.searchView);
        // setIconified(false) opens the search field; the first Back only closes it, and the
        // second finishes the activity.
        search.setIconified(false);
        activity.onBackPressed();
        assertTrue(search.isIconified());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
