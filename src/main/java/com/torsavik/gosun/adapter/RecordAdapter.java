/*
 * RecyclerView adapter that shows each string of the given list as the text of one row's
 * tv_open_time view. It keeps the caller's list reference rather than a copy, so changes to that
 * list appear once the adapter is notified. onClick has an empty body, and LockClickListener only
 * declares a callback signature.
 */
package com.torsavik.gosun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavik.gosun.R;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyViewHolder> implements View.OnClickListener {
    private List<String> records;
    LockClickListener lockClickListener;
    Context ct;
    String tag="RecordAdapter";

    public RecordAdapter(Context context, List<String > list) {
        this.ct=context;
        this.records=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_list_item,
                parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The row text is exactly the list's string at this position, with no formatting.
        String  record= records.get(position);
        holder.date_tv.setText(record);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onClick(View view) {
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date_tv;

        public MyViewHolder(View view) {
            super(view);
            date_tv          = view.findViewById(R.id.tv_open_time);
        }
    }


    public interface LockClickListener {
        void onClick(View view, int position);
    }

}
