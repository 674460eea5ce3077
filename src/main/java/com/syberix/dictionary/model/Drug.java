/*
 * Holds one drug as DatabaseHelper.queryDrugs builds it: the constructor takes the stored columns,
 * and setBookmark and the public favorite field take the joined values. Only bookmark and favorite
 * change after construction. The section getters feed DrugFormatter, which treats null or empty
 * text as a missing section.
 */
package com.syberix.dictionary.model;

/**
 * A drug as stored in the database: its name, the hint line shown under it in the list, the texts
 * of its detail sections, and the user's favourite flag and bookmark note.
 */
public class Drug {
    private int id;
    private String name;
    private String about;
    private String indications;
    private String dosage;
    private String contraindications;
    private String sideEffects;
    private String interactions;
    /**
     * Null or empty means no note, the same test getBookmarkedDrugs applies.
     */
    private String bookmark;
    /**
     * Set directly by queryDrugs; false unless a favourite row matched in the join.
     */
    public boolean favorite;

    public Drug(int id, String name, String about, String indications, String dosage,
                String contraindications, String sideEffects, String interactions) {
        this.id = id;
        this.name = name;
        this.about = about;
        this.indications = indications;
        this.dosage = dosage;
        this.contraindications = contraindications;
        this.sideEffects = sideEffects;
        this.interactions = interactions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getIndications() {
        return indications;
    }

    public String getDosage() {
        return dosage;
    }

    public String getContraindications() {
        return contraindications;
    }

    public String getSideEffects() {
        return sideEffects;
    }

    public String getInteractions() {
        return interactions;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }
}
