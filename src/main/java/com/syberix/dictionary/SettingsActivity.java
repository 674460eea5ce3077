/*
 * Lets the user set the text size, from 13 to 25, saved under "fontsize" in the package-named
 * preferences that the drug screen also reads. The plus and minus buttons step the size by one,
 * and the seek bar saves through its numeric transformer. The loading flag stays true until
 * onResume, so setting the bar's first value in onCreate does not save anything. When no size has
 * been stored yet, the starting value comes from the database.
 */
package com.syberix.dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syberix.dictionary.database.DatabaseHelper;
import com.quatkhoi.drug.dictionary.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingsActivity extends AppCompatActivity {
    DatabaseHelper database;
    DiscreteSeekBar fontSeekBar;
    int fontSize = 0;
    Button increaseButton;
    Button decreaseButton;
    TextView fontSizeText;

    private SharedPreferences prefs;

    int maxSize = 25;
    int minSize = 13;
    /**
     * Blocks the seek bar's transformer from saving until onResume clears it.
     */
    private boolean loading = true;

    OnClickListener increaseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Does nothing at the upper limit; at 24 a tap moves the size and bar to 25 and saves
            // it.
            if (fontSize >= maxSize)
                return;
            fontSize++;
            fontSeekBar.setProgress(fontSize);
            saveFontSize();
        }
    };

    OnClickListener decreaseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing at the lower limit; at 14 a tap moves to 13 and saves it.
            if (fontSize <= minSize)
                return;
            fontSize--;
            fontSeekBar.setProgress(fontSize);
            saveFontSize();
        }
    };

    /**
     * Resizes the preview text in dip and commits the value at once. The method holds the
     * activity's monitor, which notifyAll needs.
     */
    public synchronized void saveFontSize() {
        increaseButton.setEnabled(false);
        decreaseButton.setEnabled(false);
        fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("fontsize", fontSize);
        editor.commit();

        increaseButton.setEnabled(true);
        decreaseButton.setEnabled(true);
        notifyAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        //Set up the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // prepare data source
        fontSizeText = findViewById(R.id.fontSize);
        fontSeekBar = findViewById(R.id.seekBar);
        increaseButton = findViewById(R.id.btnAdd);
        decreaseButton = findViewById(R.id.btnSub);
        decreaseButton.setOnClickListener(decreaseListener);
        increaseButton.setOnClickListener(increaseListener);

        loading = true;
        database = new DatabaseHelper(this);

        prefs = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        // The stored preference takes priority; the database value is used only when no "fontsize"
        // has been saved.
        fontSize = prefs.getInt("fontsize", database.getFontSize());

        // Set progress value for Seekbar and font size
        fontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        fontSeekBar.setMax(maxSize);
        fontSeekBar.setMin(minSize);
        fontSeekBar.setProgress(fontSize);

        fontSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // Every value the bar displays passes through here; once loading has ended it
                // becomes the saved size, and returning fontSize makes the label show that size.
                if (!loading) {
                    // Save font size
                    fontSize = value;
                    // Locks the transformer object; saveFontSize itself still locks the activity.
                    synchronized (this) {
                        saveFontSize();
                    }
                }
                return fontSize;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Cleared before super so that any later bar change is saved.
        loading = false;
        super.onResume();
    }

}
