/*
 * Lists Drug entries with a case-insensitive substring filter, a red highlight on the match, and a
 * fast-scroll section index. The constructor keeps a shallow copy of the full list as allItems,
 * while visibleItems is the very list handed to ArrayAdapter. As a result, filter rewrites the
 * adapter's own contents in place and then notifies the view. Filtered results are reordered so
 * names beginning with the query come before names that only contain it. The section index runs
 * "#" then A–Z, with "#" covering names that start with a digit.
 */
package com.syberix.dictionary.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quatkhoi.drug.dictionary.R;
import com.quatkhoi.widget.StringMatcher;
import com.syberix.dictionary.model.Drug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class GrammarAdapter extends ArrayAdapter<Drug> implements SectionIndexer {
    /**
     * Shallow copy taken at construction and the source for every filter; later changes to the
     * passed list are not reflected here.
     */
    private ArrayList<Drug> allItems;
    private Activity activity;
    /**
     * Same object given to super, so clearing and refilling it changes what getCount and getItem
     * return.
     */
    private ArrayList<Drug> visibleItems;
    private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Lowercased current query; empty means no filtering and no highlight.
     */
    private String filterText = "";

    public GrammarAdapter(Context context, int resource, ArrayList<Drug> items) {
        super(context, resource, items);
        this.visibleItems = items;
        activity = (Activity) context;
        allItems = (ArrayList<Drug>) visibleItems.clone();
    }

    public void filter(String charText) {
        // The default locale is used to lowercase both the query and the names.
        charText = charText.toLowerCase(Locale.getDefault());
        filterText = charText;
        visibleItems.clear();
        ArrayList<Drug> search = new ArrayList<>();
        if (charText.length() != 0) {
            for (Drug drug : allItems) {
                if (drug.getName().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    search.add(drug);
                }
            }
            visibleItems.addAll(search);
            // Collections.sort is stable, so each group keeps allItems order; with query "ab",
            // "Cabin, Abacus" becomes "Abacus, Cabin".
            Collections.sort(visibleItems, new PrefixComparator(filterText));
        } else {
            visibleItems.addAll(allItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        // Walks back from the requested section until one has an item, so with no "C" names,
        // section "C" returns the first "B" row; if nothing matches, 0 is returned. Names must be
        // non-empty because charAt(0) is read.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                // Section 0 ("#") collects names starting with a digit
                if (i == 0) {
                    for (int k = 0; k <= 9; k++) {
                        if (StringMatcher.matches(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(k))) {
                            return j;
                        }
                    }
                } else {
                    if (StringMatcher.matches(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(alphabet.charAt(i)))) {
                        return j;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Always reports section 0, whatever the position.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Produces 27 labels whose indexes match the section numbers used by
        // getPositionForSection.
        String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++)
            sections[i] = String.valueOf(alphabet.charAt(i));
        return sections;
    }

    private class GrammarViewHolder {
        private TextView titleText;
        private TextView hintText;
        private View favoriteIcon;
        private View bookmarkIcon;
    }

    // Puts names that start with the filter text first
    private class PrefixComparator implements Comparator<Drug> {
        private String prefix;

        public PrefixComparator(String prefix) {
            this.prefix = prefix;
        }

        /**
         * Returns a negative value when only s1 starts with the prefix, a positive one when only
         * s2 does, and 0 otherwise.
         */
        public int compare(Drug s1, Drug s2) {
            boolean firstStarts = s1.getName().toLowerCase().indexOf(prefix) == 0;
            boolean secondStarts = s2.getName().toLowerCase().indexOf(prefix) == 0;
            return Boolean.compare(secondStarts, firstStarts);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammarViewHolder holder;
        // Positions index the filtered list, not allItems.
        Drug drug = visibleItems.get(position);
        View row = convertView;
        // A new row is inflated and its views cached in a holder only when there is no recycled
        // row; otherwise the holder comes from the tag.
        if (convertView == null) {
            holder = new GrammarViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.group_grammar_item, parent, false);
            holder.titleText = row.findViewById(R.id.txtText);
            holder.hintText = row.findViewById(R.id.txtHint);
            holder.favoriteIcon = row.findViewById(R.id.imgFavorite);
            holder.bookmarkIcon = row.findViewById(R.id.imgBookmark);
            row.setTag(holder);
        } else {
            holder = (GrammarViewHolder) convertView.getTag();
        }
        String name = drug.getName().toLowerCase(Locale.getDefault());
        if (!filterText.equals("") && (name.contains(filterText))) {
            // Only the first occurrence of the query is colored red.
            int startIndex = name.indexOf(filterText);
            int endIndex = startIndex + filterText.length();
            // The end index is capped at the name's length so setSpan stays in range.
            if (endIndex > name.length())
                endIndex = name.length();
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(drug.getName());
            spannable.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.titleText.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.titleText.setText(drug.getName());
        }

        holder.hintText.setText(drug.getAbout());

        if (drug.favorite) {
            holder.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favoriteIcon.setVisibility(View.GONE);
        }

        // The bookmark icon appears only for a non-null, non-empty bookmark.
        if (drug.getBookmark() != null && drug.getBookmark().length() > 0) {
            holder.bookmarkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.bookmarkIcon.setVisibility(View.GONE);
        }

        return row;
    }
}
