/*
 * Checks how DatabaseHelper sets and clears favourites and bookmarks against the drug rows already
 * in the application's database, where id 8 is Ramipril.
 */
package com.syberix.dictionary.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syberix.dictionary.model.Drug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * JUnit builds a new instance per test method, so each test gets its own helper.
     */
    private final DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void favouriteIsSetAndCleared() {
        database.setFavorite("drug", 8, true);
        // Setting the same favourite twice must still list the drug once.
        database.setFavorite("drug", 8, true);
        assertTrue(database.isFavorite("drug", 8));
        ArrayList<Drug> favourites = database.getFavoriteDrugs();
        assertEquals(1, favourites.size());
        assertEquals("Ramipril", favourites.get(0).getName());
        assertTrue(favourites.get(0).favorite);
        // The flag shows both on the listed Drug and on one read by id.
        assertTrue(database.getDrug(8).favorite);

        database.setFavorite("drug", 8, false);
        assertFalse(database.isFavorite("drug", 8));
        assertTrue(database.getFavoriteDrugs().isEmpty());
    }

    @Test
    public void bookmarkIsListedOnlyWhileNotEmpty() {
        database.updateBookmark(3, "Check pulse");
        ArrayList<Drug> bookmarked = database.getBookmarkedDrugs();
        assertEquals(1, bookmarked.size());
        assertEquals("Check pulse", bookmarked.get(0).getBookmark());

        // Setting the text back to an empty string drops the drug from the bookmarked list.
        database.updateBookmark(3, "");
        assertTrue(database.getBookmarkedDrugs().isEmpty());
    }
}
