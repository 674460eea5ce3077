/*
 * getSectionTitles keeps those TITLES entries whose text, looked up through getSectionText, is
 * non-empty, so each title string is also a switch key. A title changed in one place and not the
 * other returns null and is dropped. The enabled flag has no part in formatting; AdManager reads
 * it.
 */
package com.syberix.dictionary.ads;

import com.syberix.dictionary.model.Drug;

import java.util.ArrayList;

/**
 * Splits a drug into the titled sections that the drug screen lists and shares, and holds whether
 * ads are shown.
 */
public class DrugFormatter {
    /** Whether ads are shown; SplashActivity sets it from the "show_qc" preference. */
    public static boolean enabled = true;

    /** Section titles in the order the drug screen shows them. */
    private static final String[] TITLES = {
            "Indications", "Dosage", "Contraindications", "Side effects", "Interactions"};

    /** The titles of the sections that this drug has text for, in the fixed order. */
    public static String[] getSectionTitles(Drug drug) {
        ArrayList<String> titles = new ArrayList<>();
        for (String title : TITLES) {
            String text = getSectionText(drug, title);
            // Null and empty text both count as absent; a drug with every section empty gives an
            // empty array.
            if (text != null && text.length() > 0) {
                titles.add(title);
            }
        }
        return titles.toArray(new String[0]);
    }

    /** The text under the given title, or null for a title that is not a section. */
    public static String getSectionText(Drug drug, String title) {
        // A null title throws NullPointerException in a string switch.
        switch (title) {
            case "Indications":
                return drug.getIndications();
            case "Dosage":
                return drug.getDosage();
            case "Contraindications":
                return drug.getContraindications();
            case "Side effects":
                return drug.getSideEffects();
            case "Interactions":
                return drug.getInteractions();
            default:
                return null;
        }
    }
}
