/*
 * Holds one food entry: a name, five temperatures temp0 to temp4 and a minimum temperature, all
 * exposed through getters only. Nothing in the class sets the fields.
 */
package com.torsavik.gosun.entity;

/**
 * A row of the BBQ_food table, as DBManage.addFood writes it.
 */
public class FoodDB {
    private String foodName;
    private int temp0;
    private int temp1;
    private int temp2;
    private int temp3;
    private int temp4;
    private int minTemp;

    public String getFoodName() {
        return foodName;
    }

    public int getTemp0() {
        return temp0;
    }

    public int getTemp1() {
        return temp1;
    }

    public int getTemp2() {
        return temp2;
    }

    public int getTemp3() {
        return temp3;
    }

    public int getTemp4() {
        return temp4;
    }

    public int getMinTemp() {
        return minTemp;
    }
}
