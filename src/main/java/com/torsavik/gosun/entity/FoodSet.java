/*
 * Serializable bean for one food preset or home item: id, name, icon, a min/max range, five
 * doneness temperatures with a unit flag, start and stop values, and selection and new-entry
 * markers. It has only getters, setters and toString with no checks, so nothing here enforces
 * min_temp not above max_temp or any order among the doneness points. Field names line up with
 * column constants in Constant such as max_temp, min_temp, icon_type, tempType and degree_type.
 */
package com.torsavik.gosun.entity;

import java.io.Serializable;

public class FoodSet implements Serializable {
    // 食物存数据表
    private long id;
    /**
     * Both bounds start at 0, and any int is accepted.
     */
    private int max_temp;
    private int min_temp;
    /**
     * Public and also exposed through isSelect and setSelect, so direct writes and the setter
     * change the same value.
     */
    public boolean isSelect;
    private String name;
    private int icon_type;

    // 温度点
    private int tempType = 0;// 温度点是否是华氏度，0摄氏度，1华氏度
    /**
     * These defaults are DefaultFoodSet's Rare through Well_Done and rise from 490 to 770. A new
     * entry therefore starts with tempType 0.
     */
    private int rare = DefaultFoodSet.Rare;// 三分熟
    private int mRare = DefaultFoodSet.M_Rare;// 五分熟
    private int medium = DefaultFoodSet.Medium;// 七分熟
    /**
     * well is seeded from M_Well, not from a constant named Well, and wellDone from Well_Done.
     */
    private int well = DefaultFoodSet.M_Well;// 九分熟
    private int wellDone = DefaultFoodSet.Well_Done;// 全熟
    /**
     * start_temp and stop_temp default to 0 and are set independently of min_temp and max_temp.
     */
    private int start_temp;
    private int stop_temp;
    /**
     * unit_type is a boolean kept apart from the int tempType; neither setter updates the other.
     */
    private boolean unit_type;
    private int degree_type;

    private int itemType;
    private String typeName;
    /**
     * degree starts as a non-null string, unlike name and typeName, which start null.
     */
    private String degree = "";
    /**
     * isNew is an int flag starting at 0, matching the is_new column name in Constant; toString
     * leaves it out.
     */
    private int isNew = 0;


    @Override
    public String toString() {
        return "FoodSet{" +
                "id=" + id +
                ", max_temp=" + max_temp +
                ", min_temp=" + min_temp +
                ", isSelect=" + isSelect +
                ", name='" + name + '\'' +
                ", icon_type=" + icon_type +
                ", tempType=" + tempType +
                ", start_temp=" + start_temp +
                ", stop_temp=" + stop_temp +
                ", unit_type=" + unit_type +
                ", degree_type=" + degree_type +
                ", itemType=" + itemType +
                ", typeName='" + typeName + '\'' +
                ", rare=" + rare +
                ", mRare=" + mRare +
                ", medium=" + medium +
                ", well=" + well +
                ", wellDone=" + wellDone +
                ", degree='" + degree + '\'' +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public int getRare() {
        return rare;
    }

    public void setRare(int rare) {
        this.rare = rare;
    }

    public int getmRare() {
        return mRare;
    }

    public void setmRare(int mRare) {
        this.mRare = mRare;
    }

    public int getMedium() {
        return medium;
    }

    public void setMedium(int medium) {
        this.medium = medium;
    }

    public int getWell() {
        return well;
    }

    public void setWell(int well) {
        this.well = well;
    }

    public int getWellDone() {
        return wellDone;
    }

    public void setWellDone(int wellDone) {
        this.wellDone = wellDone;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getMax_temp() {
        return max_temp;
    }

    public void setMax_temp(int max_temp) {
        this.max_temp = max_temp;
    }

    public int getMin_temp() {
        return min_temp;
    }

    public void setMin_temp(int min_temp) {
        this.min_temp = min_temp;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon_type() {
        return icon_type;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public int getTempType() {
        return tempType;
    }

    public void setTempType(int tempType) {
        this.tempType = tempType;
    }

    public int getStart_temp() {
        return start_temp;
    }

    public void setStart_temp(int start_temp) {
        this.start_temp = start_temp;
    }

    public int getStop_temp() {
        return stop_temp;
    }

    public void setStop_temp(int stop_temp) {
        this.stop_temp = stop_temp;
    }

    public boolean getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(boolean unit_type) {
        this.unit_type = unit_type;
    }

    public int getDegree_type() {
        return degree_type;
    }

    public void setDegree_type(int degree_type) {
        this.degree_type = degree_type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
