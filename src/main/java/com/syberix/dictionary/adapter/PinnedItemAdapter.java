/*
 * Feeds a PinnedSectionListView with KeyValue rows, where key 1 marks header rows that stay pinned
 * and key 0 marks detail rows. Each key picks its own layout and view type, so recycled rows
 * always match. Detail text uses a font size read from the "fontsize" preference (default 18 dip).
 * That size is read at construction and read again on each notifyDataSetChanged, so a changed
 * setting applies after a refresh.
 */
package com.syberix.dictionary.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quatkhoi.drug.dictionary.R;
import com.quatkhoi.widget.PinnedSectionListView;
import com.syberix.dictionary.model.KeyValue;

import java.util.ArrayList;

public class PinnedItemAdapter extends ArrayAdapter<KeyValue> implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;
    /**
     * Text size in dip for detail rows.
     */
    private int fontSize = 0;
    private LayoutInflater inflater;

    public PinnedItemAdapter(Context context, ArrayList<KeyValue> array) {
        super(context, R.layout.header_item_layout, array);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontsize", 18);
        this.context = context;
    }

    // Header rows (view type 1) are pinned
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the key itself, so with getViewTypeCount at 2, every key must be 0 or
        // 1.
        return super.getItem(position).key;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static class ViewHolder {
        TextView textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        KeyValue model = super.getItem(position);

        int layout;
        // Any key other than 1 uses the detail layout.
        switch (model.key) {
            case 1:
                layout = R.layout.header_item_layout;
                break;
            default:
                layout = R.layout.details_item_layout;
                break;
        }

        // Since the view type follows the key, a recycled convertView already has the right layout
        // for this row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layout, parent, false);
            holder.textView = convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Only detail rows get the preference font size; headers keep their layout's size.
        if (model.key == 0) {
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }

        holder.textView.setText(model.value);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        fontSize = prefs.getInt("fontsize", 18);
        super.notifyDataSetChanged();
    }
}
