/*
 * Feeds a list of FoodSet presets into a RecyclerView and picks one of four row layouts from each
 * item's getItemType(). Three layouts show a selection mark, food icon, name and temperature text,
 * in Fahrenheit or Celsius depending on Constant.UNIT_TEMP; the fourth is a plain add row. Each
 * clickable view is tagged with its adapter position and routed through this adapter's onClick to
 * one OnItemClickListener, which receives the view and the position. The list is held by
 * reference, not copied, so the caller's later changes to it are what gets bound.
 */
package com.torsavik.gosun.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavik.gosun.R;
import com.torsavik.gosun.entity.Constant;
import com.torsavik.gosun.entity.FoodSet;
import com.torsavik.gosun.utils.Utils;

import java.util.ArrayList;

/**
 * Acts as the click listener for every row view, so one handler can turn a view's tag back into a
 * position.
 */
public class TempAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements View.OnClickListener{

    /**
     * View types returned by getItemViewType; any other value falls through to the add row in
     * onCreateViewHolder.
     */
    private static final int ITEMVIEW_TYPE_0 =0;
    private static final int ITEMVIEW_TYPE_1 =1;
    private static final int ITEMVIEW_TYPE_2 =2;

    /**
     * Type 0 shows a min~max range; type 1 shows only the max.
     */
    private static final int TEMPINFO_TYPE_0 =0;
    private static final int TEMPINFO_TYPE_1 =1;


    /**
     * Shared with the caller; index order here is the adapter position order.
     */
    ArrayList<FoodSet> mList;
    Context mContext;


    public TempAdapter(ArrayList<FoodSet> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        View v;
        if (viewType == ITEMVIEW_TYPE_0) {
            v= LayoutInflater.from(mContext).inflate(R.layout.item_food_one_three,parent,false);
            holder=new ViewHolder1(v);
        } else if (viewType == ITEMVIEW_TYPE_1) {
            v= LayoutInflater.from(mContext).inflate(R.layout.item_food_four_eight,parent,false);
            holder=new ViewHolder2(v);
        } else if (viewType==ITEMVIEW_TYPE_2) {
            v= LayoutInflater.from(mContext).inflate(R.layout.item_food_nineto,parent,false);
            holder=new ViewHolder3(v);
        }  else{
            v= LayoutInflater.from(mContext).inflate(R.layout.item_add,parent,false);
            holder=new ViewHolder4(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FoodSet temp = mList.get(position);
        // Each branch tags its clickable views with the position before registering this adapter
        // as their listener, because onClick reads the position back from the tag; type 0 rows
        // make both the row and the temperature text clickable.
        if (holder instanceof ViewHolder1) {
            // Both branches set the mark, so a recycled holder never keeps the previous row's
            // selection.
            if (temp.isSelect()) {
                ((ViewHolder1)holder).check_iv.setImageDrawable( ContextCompat.getDrawable(mContext,R.mipmap.ic_preset_list_selected));
            }else {
                ((ViewHolder1)holder).check_iv.setImageDrawable( ContextCompat.getDrawable(mContext,R.mipmap.ic_preset_list_select));
            }
            ((ViewHolder1)holder).food_iv.setImageDrawable(ContextCompat.getDrawable(mContext,icon[temp.getIcon_type()]));
            ((ViewHolder1)holder).name_tv.setText(temp.getName());
            // Type 0 rows ignore tempType and show only the maximum. Fahrenheit text comes from
            // Utils.getStringTempF, while Celsius text divides the stored value by 10, so a stored
            // 650 shows 65 before the °C sign.
            if (Constant.UNIT_TEMP) {
                ((ViewHolder1)holder).tempInfo_tv.setText(temp.getDegree() + Utils.getStringTempF(temp.getMax_temp())+ "°F");

            }else {
                ((ViewHolder1)holder).tempInfo_tv.setText(temp.getDegree() + temp.getMax_temp()/10+ "°C");
            }
            ((ViewHolder1)holder).food_item_rl.setTag(position);
            ((ViewHolder1)holder).tempInfo_tv.setTag(position);
            ((ViewHolder1)holder).food_item_rl.setOnClickListener(this);
            ((ViewHolder1)holder).tempInfo_tv.setOnClickListener(this);

        } else if (holder instanceof ViewHolder2) {
            // Type 1 rows follow the same selection and icon rules as type 0, but only the row
            // container is clickable.
            if (temp.isSelect()) {
                ((ViewHolder2)holder).check_iv.setImageDrawable( ContextCompat.getDrawable(mContext,R.mipmap.ic_preset_list_selected));
            }else {
                ((ViewHolder2)holder).check_iv.setImageDrawable( ContextCompat.getDrawable(mContext,R.mipmap.ic_preset_list_select));
            }
            ((ViewHolder2)holder).food_iv.setImageDrawable( ContextCompat.getDrawable(mContext,icon[temp.getIcon_type()]));
            ((ViewHolder2)holder).name_tv.setText(temp.getName());
            // The text depends on tempType: 0 gives a min°~max range and 1 gives only the max; any
            // other tempType sets no text, so the view keeps whatever it held.
            if (Constant.UNIT_TEMP) {
                if (temp.getTempType() == TEMPINFO_TYPE_0) {
                    ((ViewHolder2) holder).tempInfo_tv.setText(temp.getDegree() +
                            Utils.getStringTempF(temp.getMin_temp()) +"°~"+Utils.getStringTempF(temp.getMax_temp())+ "°F");
                }else if (temp.getTempType() == TEMPINFO_TYPE_1) {
                    ((ViewHolder2) holder).tempInfo_tv.setText(temp.getDegree() +
                             Utils.getStringTempF(temp.getMax_temp())+ "°F");
                }
            } else {
                // Celsius range form, with both ends divided by 10; for example min 500 and max
                // 700 give 50 and 70 around the °~ separator.
                if (temp.getTempType() == TEMPINFO_TYPE_0) {
                    ((ViewHolder2)holder).tempInfo_tv.setText(temp.getDegree()+ temp.getMin_temp()/10+"°~"+temp.getMax_temp()/10+ "°C");
                }else if (temp.getTempType() == TEMPINFO_TYPE_1) {
                    ((ViewHolder2)holder).tempInfo_tv.setText(temp.getDegree() + temp.getMax_temp()/10+ "°C");
                }
            }
            ((ViewHolder2)holder).food_item_rl.setTag(position);
            ((ViewHolder2)holder).food_item_rl.setOnClickListener(this);
        } else if (holder instanceof ViewHolder3) {
            // Type 2 rows also tag the delete button, so the listener gets the same position from
            // the row or the button and must tell them apart by the view.
            if (temp.isSelect()) {
                ((ViewHolder3)holder).check_iv.setImageDrawable( ContextCompat.getDrawable(mContext,R.mipmap.ic_preset_list_selected));
            }else {
                ((ViewHolder3)holder).check_iv.setImageDrawable( ContextCompat.getDrawable(mContext,R.mipmap.ic_preset_list_select));
            }
            ((ViewHolder3)holder).food_iv.setImageDrawable( ContextCompat.getDrawable(mContext,icon[temp.getIcon_type()]));
            ((ViewHolder3)holder).name_tv.setText(temp.getName());
            if (Constant.UNIT_TEMP) {
                if (temp.getTempType() == TEMPINFO_TYPE_0) {
                    ((ViewHolder3) holder).tempInfo_tv.setText(temp.getDegree() +
                            Utils.getStringTempF(temp.getMin_temp()) +"°~"+Utils.getStringTempF(temp.getMax_temp())+ "°F");
                }else if (temp.getTempType() == TEMPINFO_TYPE_1) {
                    ((ViewHolder3) holder).tempInfo_tv.setText(temp.getDegree() +
                             Utils.getStringTempF(temp.getMax_temp())+ "°F");
                }
            } else {
                if (temp.getTempType() == TEMPINFO_TYPE_0) {
                    ((ViewHolder3)holder).tempInfo_tv.setText(temp.getDegree() + temp.getMin_temp()/10+"°~"+temp.getMax_temp()/10 + "°C");
                }else if (temp.getTempType() == TEMPINFO_TYPE_1) {
                    ((ViewHolder3)holder).tempInfo_tv.setText(temp.getDegree() + temp.getMax_temp()/10+ "°C");
                }
            }
            ((ViewHolder3)holder).btn_del.setTag(position);
            ((ViewHolder3)holder).food_item_rl.setTag(position);
            ((ViewHolder3)holder).food_item_rl.setOnClickListener(this);
            ((ViewHolder3)holder).btn_del.setOnClickListener(this);
        } else if (holder instanceof  ViewHolder4) {
            ((ViewHolder4)holder).item_add_rl.setTag(position);
            ((ViewHolder4)holder).item_add_rl.setOnClickListener(this);
        }

    }


    /**
     * The data drives the layout: getItemType() of 0, 1 or 2 gives a food row, and anything else
     * gives the add row.
     */
    @Override
    public int getItemViewType(int position) {
        return mList.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Reads back the position stored at bind time, which is why every registered view gets a tag
     * first; clicks are dropped while no listener is set.
     */
    @Override
    public void onClick(View v) {
        int p= (int) v.getTag();
        if (onListener!=null){
            onListener.onClick(v,p);
        }
    }

    /**
     * Holder for type 0 rows; the container uses the shared id food_item_rl and the other views
     * use one_three ids.
     */
    static class ViewHolder1 extends RecyclerView.ViewHolder {
        RelativeLayout food_item_rl;
        ImageView check_iv;
        ImageView food_iv;
        TextView name_tv;
        TextView tempInfo_tv;
        public ViewHolder1(View itemView) {
            super(itemView);
            food_item_rl=itemView.findViewById(R.id.food_item_rl);
            check_iv=itemView.findViewById(R.id.one_three_check_iv);
            food_iv=itemView.findViewById(R.id.one_three_icon_iv);
            name_tv=itemView.findViewById(R.id.one_three_name_tv);
            tempInfo_tv=itemView.findViewById(R.id.one_three_tempInfo_tv);
        }
    }

    /**
     * Holder for type 1 rows, built from the four_eight layout ids.
     */
    static class ViewHolder2 extends RecyclerView.ViewHolder {
        RelativeLayout food_item_rl;
        ImageView check_iv;
        ImageView food_iv;
        TextView name_tv;
        TextView tempInfo_tv;
        public ViewHolder2(View itemView) {
            super(itemView);
            food_item_rl=itemView.findViewById(R.id.food_item_rl);
            check_iv=itemView.findViewById(R.id.four_eight_check_iv);
            food_iv=itemView.findViewById(R.id.four_eight_icon_iv);
            name_tv=itemView.findViewById(R.id.four_eight_name_tv);
            tempInfo_tv=itemView.findViewById(R.id.four_eight_tempInfo_tv);
        }
    }

    /**
     * Holder for type 2 rows; btn_del appears in no other holder.
     */
    static class ViewHolder3 extends RecyclerView.ViewHolder {
        RelativeLayout food_item_rl;
        ImageView check_iv;
        ImageView food_iv;
        TextView btn_del;
        TextView name_tv;
        TextView tempInfo_tv;
        public ViewHolder3(View itemView) {
            super(itemView);
            food_item_rl=itemView.findViewById(R.id.food_item_rl);
            check_iv=itemView.findViewById(R.id.nineto_check_iv);
            food_iv=itemView.findViewById(R.id.nineto_icon_iv);
            btn_del=itemView.findViewById(R.id.btn_del);
            name_tv=itemView.findViewById(R.id.nineto_name_tv);
            tempInfo_tv=itemView.findViewById(R.id.nineto_tempInfo_tv);
        }
    }

    /**
     * Holder for the add row, which binds nothing from its FoodSet beyond the click tag.
     */
    static class ViewHolder4 extends RecyclerView.ViewHolder {
        RelativeLayout item_add_rl;

        public ViewHolder4(View itemView) {
            super(itemView);
            item_add_rl=itemView.findViewById(R.id.item_add_rl);
        }
    }


    /**
     * Indexed by FoodSet.getIcon_type(), so valid icon types are 0 to 12; any other value throws
     * ArrayIndexOutOfBoundsException when the row is bound.
     */
    private int icon[]=new int[]{R.mipmap.meat1,R.mipmap.meat2,R.mipmap.meat3,R.mipmap.meat4,
            R.mipmap.meat5,R.mipmap.meat6,R.mipmap.meat7,R.mipmap.meat8,R.mipmap.meat10,R.mipmap.meat11,
            R.mipmap.meat12,R.mipmap.meat11,R.mipmap.meat9};


    /**
     * The single receiver for all row clicks; null until setOnListener is called.
     */
    private  OnItemClickListener onListener;
    /**
     * Receives the clicked view, so a caller can tell the row, temperature text, delete button or
     * add row apart, plus the position from its tag.
     */
    public interface  OnItemClickListener{
        void onClick(View view, int p);
    }
    /**
     * Replaces any earlier listener; passing null stops click forwarding.
     */
    public void setOnListener(OnItemClickListener l){
        onListener=l;
    }


}
