/*
 * Fills alarm-history list rows from a list of TriggeredSet, one row per entry in list order. The
 * list is held by reference, so the caller changes it and then notifies the adapter.
 */
package com.torsavik.gosun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsavik.gosun.R;
import com.torsavik.gosun.entity.TriggeredSet;

import java.util.List;

/**
 * Rows of the alarm history: title, content, time and a mark while the entry is new.
 */
public class TriggeredAdapter extends BaseAdapter {
    private final Context context;
    private final List<TriggeredSet> list;

    public TriggeredAdapter(Context context, List<TriggeredSet> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every field below is set again, including the new
        // mark, so nothing from the row's previous entry stays visible.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_triggered, parent, false);
        TriggeredSet set = list.get(position);
        ((TextView) view.findViewById(R.id.triggered_title_tv)).setText(set.getTitle());
        ((TextView) view.findViewById(R.id.triggered_content_tv)).setText(set.getContent());
        ((TextView) view.findViewById(R.id.triggered_time_tv)).setText(set.getHappenTime());
        // GONE rather than INVISIBLE, so an old entry's row keeps no empty space where the mark
        // was.
        view.findViewById(R.id.triggered_new_tv).setVisibility(set.isNew() ? View.VISIBLE : View.GONE);
        return view;
    }
}
