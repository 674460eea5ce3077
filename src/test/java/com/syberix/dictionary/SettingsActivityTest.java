/*
 * Drives the settings screen under Robolectric and checks that its buttons and seek bar save a
 * font size held between 13 and 25 under the fontsize preference. A drug screen opened afterwards
 * uses that saved size for its detail text. The static helpers read the preference back and turn a
 * size into pixels.
 */
package com.syberix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.quatkhoi.drug.dictionary.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void buttonsAndSeekBarSaveSizeWithinBoundsForTheDrugScreen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Home-as-up is one bit of the display options, so it is masked out rather than compared
        // whole.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        DiscreteSeekBar seekBar = settings.findViewById(R.id.seekBar);
        TextView sample = settings.findViewById(R.id.fontSize);
        assertEquals(18, seekBar.getProgress()); // the database's size, nothing saved yet

        settings.findViewById(R.id.btnAdd).performClick();
        assertEquals(19, fontSize(settings));
        // getTextSize is in pixels, so 19 goes through dip first.
        assertEquals(dip(settings, 19), sample.getTextSize(), 0.01);
        seekBar.setProgress(25);
        assertEquals(25, fontSize(settings));
        settings.findViewById(R.id.btnAdd).performClick();
        // At 25 another add changes nothing, so 25 is the top.
        assertEquals(25, seekBar.getProgress());
        seekBar.setProgress(13);
        settings.findViewById(R.id.btnSub).performClick();
        // Subtract at 13 still saves 13, the bottom.
        assertEquals(13, fontSize(settings));

        DrugActivity drug = DrugActivityTest.open(2);
        assertEquals(dip(drug, 13), DrugActivityTest.detailTextSize(drug), 0.01);
    }

    static int fontSize(Context context) {
        // Reads 0 when nothing has been saved.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("fontsize", 0);
    }

    static float dip(Context context, int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }
}
