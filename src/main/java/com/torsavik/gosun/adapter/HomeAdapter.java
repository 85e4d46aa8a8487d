/*
 * RecyclerView adapter that draws one card per HomeSet: a coloured sequence badge, an icon, name
 * and degree for preset rows, the current temperature, min/max limit labels and a countdown timer.
 * Temperatures are stored at ten times the Celsius value and divided by 10 for display, or
 * converted by Utils.getStringTempF when Constant.UNIT_TEMP is set. Each bind sets the visibility,
 * colour and text of every view it touches, so recycled holders do not keep the previous row's
 * state. Clicks on six child views all go to this adapter, which reads the row position from the
 * view's tag and forwards it to one OnItemClickListener.
 */
package com.torsavik.gosun.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavik.gosun.R;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.HomeSet;
import com.torsavik.gosun.utils.Utils;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> implements View.OnClickListener {

    List<HomeSet> mList;
    Activity mContext;
    private Typeface typeface;
    /**
     * Indexed by HomeSet.getSequence_bg(), so that value must be 0 to 5 or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private int sequence_bg[] = {R.drawable.sequence_number_yellow, R.drawable.sequence_number_orange, R.drawable.sequence_number_red
            , R.drawable.sequence_number_blue, R.drawable.sequence_number_green, R.drawable.sequence_number_pink};

    /**
     * Indexed by HomeSet.getIcon_iv(), whose valid range is 0 to 12; the index selects by position
     * in this array, not by the number in the resource name.
     */
    private int icon_iv[] = {R.mipmap.meat1, R.mipmap.meat2, R.mipmap.meat3, R.mipmap.meat4
            , R.mipmap.meat5, R.mipmap.meat6, R.mipmap.meat7, R.mipmap.meat8
            , R.mipmap.meat10, R.mipmap.meat11, R.mipmap.meat12, R.mipmap.meat11, R.mipmap.meat9};

    public HomeAdapter(Activity context, List<HomeSet> list) {
        this.mContext = context;
        this.mList = list;
        // The font is loaded from assets once per adapter and shared by all rows, instead of once
        // per bind.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN_Condensed_Bold.ttf");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        HomeSet homeSet = mList.get(position);

        // The badge background is picked from sequence_bg by the row's stored index.
        holder.sequence_tv.setBackground(ContextCompat.getDrawable(mContext, sequence_bg[homeSet.getSequence_bg()]));

        holder.temp_number_tv.setTypeface(typeface);
        holder.tv_unit.setTypeface(typeface);
        holder.max_temp_tv.setTypeface(typeface);
        holder.min_temp_tv.setTypeface(typeface);
        holder.time_tv.setTypeface(typeface);
        holder.sequence_tv.setTypeface(typeface);

        // An empty degree is replaced by the "done" string and written back into the HomeSet
        // itself, so the model changes during binding and later binds see the replaced value.
        if (TextUtils.isEmpty(homeSet.getDegree())) {
            homeSet.setDegree(mContext.getString(R.string.done));
        }

        // Preset rows show the name block and limit labels; other rows show the no-info block and
        // hide both limit labels.
        if (homeSet.isPreset()) {
            holder.noinfo_rl.setVisibility(View.GONE);
            holder.name_rl.setVisibility(View.VISIBLE);
            holder.tv_no_temp.setVisibility(View.GONE);

            holder.ic_iv.setImageDrawable(ContextCompat.getDrawable(mContext, icon_iv[homeSet.getIcon_iv()]));
            holder.name_tv.setText(homeSet.getName_tv());
            holder.degree_tv.setText(homeSet.getDegree());

            if (homeSet.isMinTemp()) {

                holder.max_temp_tv.setVisibility(View.VISIBLE);
                holder.min_temp_tv.setVisibility(View.VISIBLE);

                // Range mode: green only when the temperature lies strictly between the limits
                // after integer division by 10. Example: temp 655, min 500, max 700 gives 65, 50
                // and 70, so green; temp 700 gives 70, not below 70, so orange. Temp 699 still
                // truncates to 69 and is green.
                if (homeSet.getTempNumber_tv() / 10 < homeSet.getMaxTemp_tv() / 10 && homeSet.getTempNumber_tv() / 10 > homeSet.getMinTemp_tv() / 10) {
                    holder.temp_number_tv.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                    holder.tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                } else {
                    holder.temp_number_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                }

                if (Constant.UNIT_TEMP) {
                    holder.min_temp_tv.setText(Utils.getStringTempF(homeSet.getMinTemp_tv()) + "°");
                    holder.max_temp_tv.setText(Utils.getStringTempF(homeSet.getMaxTemp_tv()) + "°");
                } else {
                    // Celsius limits are shown as whole degrees after truncating division, e.g.
                    // 705 shows as 70°.
                    holder.min_temp_tv.setText(homeSet.getMinTemp_tv() / 10 + "°");
                    holder.max_temp_tv.setText(homeSet.getMaxTemp_tv() / 10 + "°");
                }

            } else {
                holder.max_temp_tv.setVisibility(View.VISIBLE);
                holder.min_temp_tv.setVisibility(View.GONE);

                // Max-only mode: green while the truncated temperature is below the truncated
                // maximum, otherwise orange; the min label is hidden.
                if (homeSet.getTempNumber_tv() / 10 < homeSet.getMaxTemp_tv() / 10) {
                    holder.temp_number_tv.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                    holder.tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                } else {
                    holder.temp_number_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    holder.tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                }
                if (Constant.UNIT_TEMP) {
                    holder.max_temp_tv.setText(Utils.getStringTempF(homeSet.getMaxTemp_tv()) + "°");
                } else {
                    holder.max_temp_tv.setText(homeSet.getMaxTemp_tv() / 10 + "°");
                }

            }

            // The alarm flag switches both limit labels and their icons between orange and grey.
            if (homeSet.isAlarmDegree()) {
                holder.max_temp_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                holder.min_temp_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));

                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_temp_max);
                // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                // bounds are set to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.max_temp_tv.setCompoundDrawables(drawable, null, null, null);

                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_temp_min);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.min_temp_tv.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.max_temp_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                holder.min_temp_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray));

                Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_temp_max_grey);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.max_temp_tv.setCompoundDrawables(drawable, null, null, null);

                drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_temp_min_grey);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.min_temp_tv.setCompoundDrawables(drawable, null, null, null);
            }

        } else {
            // A non-preset row has no limits, so both limit labels are hidden and the temperature
            // colour is reset to green.
            holder.noinfo_rl.setVisibility(View.VISIBLE);
            holder.name_rl.setVisibility(View.GONE);
            holder.max_temp_tv.setVisibility(View.GONE);
            holder.min_temp_tv.setVisibility(View.GONE);
            holder.tv_no_temp.setVisibility(View.VISIBLE);

            holder.temp_number_tv.setTextColor(ContextCompat.getColor(mContext, R.color.green));
            holder.tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }


        // Without a temperature value the number block is hidden and the placeholder image is
        // shown instead.
        if (homeSet.isTempNumber()) {
            holder.no_temp_iv.setVisibility(View.GONE);
            holder.linear_temp.setVisibility(View.VISIBLE);

            if (Constant.UNIT_TEMP) {
                holder.temp_number_tv.setText(Utils.getStringTempF(homeSet.getTempNumber_tv()));
                holder.tv_unit.setText("°F");
            } else {
                // Integer division truncates toward zero, e.g. 655 shows as 65 and -15 shows as
                // -1.
                holder.temp_number_tv.setText(String.valueOf(homeSet.getTempNumber_tv() / 10));
                holder.tv_unit.setText("°C");
            }
        } else {
            holder.no_temp_iv.setVisibility(View.VISIBLE);
            holder.linear_temp.setVisibility(View.GONE);
        }

        if (homeSet.isShowTime()) {
            // If minute and second are both 0, the row shows no timer.
            if (homeSet.getMinute_tv() != 0 || homeSet.getSecond_tv() != 0) {

                // The alarm seconds are written first; when getAlarm_iv() is not above 0, the else
                // branch overwrites this text with the count seconds.
                holder.time_tv.setText(getTime(homeSet.getAlarmSecond()));
                holder.time_tv.setVisibility(View.VISIBLE);
                holder.tv_no_timer.setVisibility(View.GONE);

                Drawable drawable;
                // A positive alarm value shows the alarm time in orange with the active icon;
                // otherwise the count time is shown in grey with the grey icon.
                if (homeSet.getAlarm_iv() > 0) {
                    holder.time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_countdown_active);
                } else {
                    holder.time_tv.setText(getTime(homeSet.getCountSecond()));
                    holder.time_tv.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_countdown_active_grey);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.time_tv.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.time_tv.setVisibility(View.GONE);
                holder.tv_no_timer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.time_tv.setVisibility(View.GONE);
            holder.tv_no_timer.setVisibility(View.VISIBLE);
        }

        // Positions are stored as tags on every bind, so a recycled view reports the row it
        // currently shows; onClick relies on each listened view having an Integer tag.
        holder.sequence_tv.setTag(position);
        holder.noinfo_rl.setTag(position);
        holder.name_rl.setTag(position);

        holder.btn_set_time.setTag(position);
        holder.btn_set_temp.setTag(position);
        holder.btn_graph.setTag(position);

        // All six views share this adapter as their listener; the receiver tells them apart by the
        // view passed to it.
        holder.sequence_tv.setOnClickListener(this);
        holder.btn_graph.setOnClickListener(this);
        holder.noinfo_rl.setOnClickListener(this);
        holder.name_rl.setOnClickListener(this);
        holder.btn_set_time.setOnClickListener(this);
        holder.btn_set_temp.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        // If no listener has been set, clicks are read but dropped.
        int p = (int) view.getTag();
        if (onListener != null) {
            onListener.onClick(view, p);
        }
    }

    /**
     * Caches each child view lookup once per inflated row so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sequence_tv;

        RelativeLayout noinfo_rl;
        RelativeLayout name_rl;
        ImageView ic_iv;
        TextView name_tv;
        TextView degree_tv;

        ImageView no_temp_iv;
        TextView temp_number_tv;
        TextView max_temp_tv;
        TextView min_temp_tv;

        TextView tv_no_temp;

        TextView tv_no_timer;
        TextView btn_graph;
        FrameLayout btn_set_time;
        RelativeLayout btn_set_temp;
        TextView time_tv;
        TextView tv_unit;
        LinearLayout linear_temp;

        public ViewHolder(View itemView) {
            super(itemView);
            sequence_tv = itemView.findViewById(R.id.sequence_tv);

            noinfo_rl = itemView.findViewById(R.id.noinfo_rl);
            name_rl = itemView.findViewById(R.id.name_rl);
            ic_iv = itemView.findViewById(R.id.ic_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            degree_tv = itemView.findViewById(R.id.degree_tv);

            no_temp_iv = itemView.findViewById(R.id.no_temp_iv);
            temp_number_tv = itemView.findViewById(R.id.temp_number_tv);
            max_temp_tv = itemView.findViewById(R.id.max_temp_tv);
            min_temp_tv = itemView.findViewById(R.id.min_temp_tv);

            tv_no_temp = itemView.findViewById(R.id.tv_no_temp);

            tv_no_timer = itemView.findViewById(R.id.tv_no_timer);
            btn_graph = itemView.findViewById(R.id.btn_graph);
            btn_set_time = itemView.findViewById(R.id.btn_set_time);
            btn_set_temp = itemView.findViewById(R.id.btn_set_temp);
            time_tv = itemView.findViewById(R.id.time_tv);

            tv_unit = itemView.findViewById(R.id.tv_unit);
            linear_temp = itemView.findViewById(R.id.linear_temp);

        }
    }

    private static final int TIMER_ALARM = 135;

    // Formats a number of seconds as hh:mm:ss
    private String getTime(int self_second) {

        // Splits the seconds into hours, minutes and seconds. Example: 3725 gives hour 1, minute
        // (3725 - 3600) / 60 = 2 and second 3725 % 60 = 5, so "01:02:05". Below 60 only the
        // seconds are set, e.g. 45 gives "00:00:45".
        int minute = 0;
        int second = self_second;
        int hour = 0;

        if (self_second >= 3600) {
            hour = self_second / 3600;
            second = self_second % 60;
            minute = (self_second - hour * 3600) / 60;
        } else if ((self_second >= 60) & (self_second < 3600)) {
            minute = self_second / 60;
            second = self_second % 60;
        }

        String s = "";
        // Each part is padded to two digits only when it is below 10, so 100 or more hours print
        // three digits.
        s += hour >= 10 ? hour + "" : "0" + hour;
        s += ":";
        s += minute >= 10 ? minute + "" : "0" + minute;
        s += ":";
        s += second >= 10 ? second + "" : "0" + second;

        return s;

    }

    /**
     * Receives the clicked child view and the adapter position read from its tag.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    private HomeAdapter.OnItemClickListener onListener;

    /**
     * Replaces any earlier listener; passing null makes clicks do nothing.
     */
    public void setOnListener(HomeAdapter.OnItemClickListener l) {
        this.onListener = l;
    }

}
