/*
 * Robolectric tests of the drug screen. Each opens one seeded drug through open, which passes the
 * id as an intent extra and returns a set-up activity, and then drives its views: the section list
 * and pinned header, the favourite, font, bookmark and share buttons, and leaving by Up or Back.
 * Writes are checked through a new DatabaseHelper or a reopened screen, so the assertions read the
 * stored value and not only the view.
 */
package com.syberix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatkhoi.drug.dictionary.R;
import com.syberix.dictionary.database.DatabaseHelper;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrugActivityTest {
    /**
     * Id 2 in the seeded data, which the assertions expect to be Amlodipine with ten list rows.
     */
    private static final int AMLODIPINE = 2;

    static DrugActivity open(int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("id", id);
        return Robolectric.buildActivity(DrugActivity.class, intent).setup().get();
    }

    /**
     * Position 1 is the text row under the first title, so its size is the detail size the font
     * panel sets.
     */
    static float detailTextSize(DrugActivity activity) {
        ListView list = activity.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(1, null, list)).getTextSize();
    }

    /**
     * Each getDrawable call gives a new object, so the match is by constant state, which loads of
     * one resource share.
     */
    private static boolean showsIcon(ImageView image, int drawable) {
        Drawable expected = image.getContext().getDrawable(drawable);
        return image.getDrawable().getConstantState().equals(expected.getConstantState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsSectionsAndPinsTheHeaderInView() {
        DrugActivity activity = open(AMLODIPINE);
        assertEquals("Amlodipine", activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.listView);
        // Ten rows: a title and a text row for each of five sections, titles at even positions, so
        // Interactions is at 8.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Indications", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("High blood pressure; stable and vasospastic angina.",
                ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        assertEquals("Interactions", ((TextView) list.getAdapter().getView(8, null, list)).getText().toString());

        // Scrolled so that the first text row stands at the top: its header is drawn pinned there.
        list.setSelectionFromTop(1, 0);
        // setSelectionFromTop(1, 0) puts the first text row at the top with its title out of view;
        // idling lays the list out there before the draw.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(bitmap));
        // A pixel 2 px down at mid-width falls inside the pinned header, so it has the header
        // background color.
        assertEquals(activity.getColor(R.color.headerBackground), bitmap.getPixel(list.getWidth() / 2, 2));
    }

    @Test
    public void favouriteTogglesIconAndIsStored() {
        DrugActivity activity = open(AMLODIPINE);
        View button = activity.findViewById(R.id.btnFavourites);
        ImageView icon = button.findViewById(R.id.image);
        assertTrue(showsIcon(icon, R.drawable.ic_favourites));
        button.performClick();
        assertTrue(showsIcon(icon, R.drawable.ic_favourites_do));
        // A new helper reads the database, showing that the click stored the favourite and did
        // more than swap the icon.
        assertTrue(new DatabaseHelper(activity).isFavorite("drug", AMLODIPINE));

        // A reopened screen takes the flag from the database, so it starts with the filled icon;
        // clicking again clears it in both places.
        DrugActivity reopened = open(AMLODIPINE);
        ImageView reopenedIcon = reopened.findViewById(R.id.btnFavourites).findViewById(R.id.image);
        assertTrue(showsIcon(reopenedIcon, R.drawable.ic_favourites_do));
        reopened.findViewById(R.id.btnFavourites).performClick();
        assertTrue(showsIcon(reopenedIcon, R.drawable.ic_favourites));
        assertFalse(new DatabaseHelper(activity).isFavorite("drug", AMLODIPINE));
    }

    @Test
    public void fontPanelSavesSizeAndClosesOnOutsideTap() {
        DrugActivity activity = open(AMLODIPINE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        activity.findViewById(R.id.btnFontSize).performClick();
        // The click adds the panel to the decor view; idling a virtual second runs what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(children + 1, decor.getChildCount());
        // The panel is the first child added after the ones counted before the click.
        View overlay = decor.getChildAt(children);
        DiscreteSeekBar seekBar = overlay.findViewById(R.id.seekBar);
        // The bar spans 13 to 25 and starts at 18, the default from the setting table.
        assertEquals(13, seekBar.getMin());
        assertEquals(25, seekBar.getMax());
        assertEquals(18, seekBar.getProgress());

        // Moving the bar stores 22 at once and resizes the detail text to the size
        // SettingsActivityTest.dip gives for 22.
        seekBar.setProgress(22);
        assertEquals(22, SettingsActivityTest.fontSize(activity));
        assertEquals(SettingsActivityTest.dip(activity, 22), detailTextSize(activity), 0.01);

        long now = SystemClock.uptimeMillis();
        // A touch-down at (1, 1) falls outside the panel's content; after idling the decor view is
        // back to its earlier child count.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(children, decor.getChildCount());
    }

    @Test
    public void bookmarkDialogSavesOnOkAndKeepsOnCancel() {
        DrugActivity activity = open(AMLODIPINE);
        activity.findViewById(R.id.btnBookmark).performClick();
        // The click shows a dialog, and getLatestDialog returns it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.txtBookmark);
        // A drug with no note opens the dialog with an empty field.
        assertEquals("", text.getText().toString());
        text.setText("Check ankles");
        dialog.findViewById(R.id.ok).performClick();
        // OK writes the note to DrugActivity.currentDrug and to the drug's database row.
        assertEquals("Check ankles", DrugActivity.currentDrug.getBookmark());
        assertEquals("Check ankles", new DatabaseHelper(activity).getDrug(AMLODIPINE).getBookmark());

        activity.findViewById(R.id.btnBookmark).performClick();
        dialog = ShadowDialog.getLatestDialog();
        text = dialog.findViewById(R.id.txtBookmark);
        // The dialog reopens with the saved note; Cancel closes it and leaves the stored note
        // unchanged.
        assertEquals("Check ankles", text.getText().toString());
        text.setText("Other");
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Check ankles", new DatabaseHelper(activity).getDrug(AMLODIPINE).getBookmark());
    }

    @Test
    public void shareSendsNameAndEverySection() {
        DrugActivity activity = open(AMLODIPINE);
        activity.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser whose EXTRA_INTENT carries the send intent with subject and text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Amlodipine", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text gives each section's title and body with blank lines between, starting with
        // Indications as in DrugFormatter's order.
        assertTrue(text.startsWith("Indications\n\nHigh blood pressure; stable and vasospastic angina.\n\n"));
        assertTrue(text.contains("Interactions\n\nLimit simvastatin"));
    }

    @Test
    public void upAndBackCloseTheScreen() {
        DrugActivity activity = open(AMLODIPINE);
        // The Up button is the android.R.id.home menu item; Up and Back each finish the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        // A second screen is opened because the first is already finishing.
        DrugActivity other = open(AMLODIPINE);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
