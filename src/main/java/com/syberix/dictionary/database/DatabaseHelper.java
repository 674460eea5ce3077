/*
 * Opening the database the first time creates three tables: drug, favorite keyed by kind and entry
 * id, and setting of name/value pairs. Every drug read goes through queryDrugs, which adds a WHERE
 * clause to one LEFT JOIN select, so each Drug comes back with its bookmark and favourite flag
 * filled and sorted by name, case ignored. Each write opens the writable database and changes one
 * row; favourites are rows of their own table, and bookmarks are a column of drug.
 */
package com.syberix.dictionary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatkhoi.drug.dictionary.R;
import com.syberix.dictionary.model.Drug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's own database: the drugs, loaded from res/raw/drugs.tsv when it is first created, the
 * user's favourites and bookmarks, and the default font size.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dictionary.db";
    private static final int DATABASE_VERSION = 1;
    private static final String[] DRUG_COLUMNS = {"name", "about", "indications", "dosage",
            "contraindications", "side_effects", "interactions"};
    /**
     * The select's column order fixes the cursor indexes read in queryDrugs, 0 for id through 9
     * for the favourite flag; the join's ? binds the favourite kind and comes before any ? in the
     * caller's condition.
     */
    private static final String SELECT_DRUGS = "SELECT d.id, d.name, d.about, d.indications, "
            + "d.dosage, d.contraindications, d.side_effects, d.interactions, d.bookmark, "
            + "f.entry_id IS NOT NULL FROM drug d "
            + "LEFT JOIN favorite f ON f.type = ? AND f.entry_id = d.id ";

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE drug (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
                + "about TEXT, indications TEXT, dosage TEXT, contraindications TEXT, "
                + "side_effects TEXT, interactions TEXT, bookmark TEXT)");
        db.execSQL("CREATE TABLE favorite (type TEXT NOT NULL, entry_id INTEGER NOT NULL, "
                + "PRIMARY KEY (type, entry_id))");
        db.execSQL("CREATE TABLE setting (name TEXT PRIMARY KEY, value INTEGER NOT NULL)");

        ContentValues fontSize = new ContentValues();
        fontSize.put("name", "font_size");
        fontSize.put("value", 18);
        // The font size row is only written here, and getFontSize depends on it.
        db.insert("setting", null, fontSize);

        // One drug a line, its fields separated by tabs in the order of DRUG_COLUMNS.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.drugs), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty strings, so a line whose last fields are empty gives
                // fewer fields. Missing columns get an empty string: a line with just a name and
                // about stores "" for the five section columns.
                String[] fields = line.split("\t");
                ContentValues values = new ContentValues();
                for (int i = 0; i < DRUG_COLUMNS.length; i++) {
                    values.put(DRUG_COLUMNS[i], i < fields.length ? fields[i] : "");
                }
                // SQLiteOpenHelper runs onCreate in a transaction, so the exception below rolls
                // back tables and rows alike and the next open starts over.
                db.insert("drug", null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the drug data", e);
        }
    }

    /**
     * Empty; runs only when DATABASE_VERSION is higher than the version stored in the database
     * file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Drugs matching the condition, by name; the join's kind ("drug") is the first argument. */
    private ArrayList<Drug> queryDrugs(String where, String... args) {
        ArrayList<Drug> drugs = new ArrayList<>();
        // Puts "drug" first so it binds the join's placeholder before the caller's arguments:
        // getDrug(5) binds {"drug", "5"}.
        String[] allArgs = new String[args.length + 1];
        allArgs[0] = "drug";
        System.arraycopy(args, 0, allArgs, 1, args.length);
        try (Cursor cursor = getReadableDatabase().rawQuery(
                SELECT_DRUGS + where + " ORDER BY d.name COLLATE NOCASE", allArgs)) {
            while (cursor.moveToNext()) {
                Drug drug = new Drug(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getString(7));
                drug.setBookmark(cursor.getString(8));
                // Column 9 is the SQL test on the join: 1 when a favourite row matched, else 0.
                drug.favorite = cursor.getInt(9) != 0;
                drugs.add(drug);
            }
        }
        return drugs;
    }

    public ArrayList<Drug> getAllDrugs() {
        return queryDrugs("");
    }

    public ArrayList<Drug> getFavoriteDrugs() {
        return queryDrugs("WHERE f.entry_id IS NOT NULL");
    }

    public ArrayList<Drug> getBookmarkedDrugs() {
        // Null and an empty note both count as no bookmark.
        return queryDrugs("WHERE d.bookmark IS NOT NULL AND d.bookmark != ''");
    }

    /** The drug with this id, or null when there is none. */
    public Drug getDrug(int id) {
        ArrayList<Drug> drugs = queryDrugs("WHERE d.id = ?", String.valueOf(id));
        // The id is the primary key, so the list has at most one drug.
        return drugs.isEmpty() ? null : drugs.get(0);
    }

    /** Whether the entry of this kind ("drug") with this id is a favourite. */
    public boolean isFavorite(String type, int id) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM favorite WHERE type = ? AND entry_id = ?",
                new String[]{type, String.valueOf(id)})) {
            // moveToFirst is true exactly when a matching row exists.
            return cursor.moveToFirst();
        }
    }

    public void setFavorite(String type, int id, boolean favorite) {
        SQLiteDatabase db = getWritableDatabase();
        if (favorite) {
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("entry_id", id);
            // Marking an existing favourite again hits the primary key and is ignored rather than
            // failing.
            db.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            // Removing a favourite that is not stored deletes no rows.
            db.delete("favorite", "type = ? AND entry_id = ?", new String[]{type, String.valueOf(id)});
        }
    }

    public void updateBookmark(int id, String text) {
        ContentValues values = new ContentValues();
        values.put("bookmark", text);
        // An id with no drug row updates nothing and raises no error.
        getWritableDatabase().update("drug", values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The default size of a drug's text, used until the user saves one. */
    public int getFontSize() {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT value FROM setting WHERE name = ?", new String[]{"font_size"})) {
            // Reads the row from onCreate; without it the cursor is empty and getInt throws.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
