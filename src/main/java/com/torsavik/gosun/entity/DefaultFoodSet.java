/*
 * Holds fixed integer temperature values used as defaults: per-food finish points, smoke ranges
 * given as max/min pairs, and doneness levels, the last of which seed FoodSet's fields.
 */
package com.torsavik.gosun.entity;

public class DefaultFoodSet {
    // 这里是自定义表中的摄氏度数据
    public static final int Hamburger_Done = 750;
    /**
     * Chicken_Done and Turkey_Done both equal 740, as do Pork_Done and Fish_Done at 630.
     */
    public static final int Chicken_Done = 740;// 鸡肉/火鸡
    public static final int hot_Beverages = 878;
    public static final int cooking = 962;
    public static final int eggDishes = 712;
    public static final int lightBreads = 934;
    public static final int richDough = 878;
    public static final int reheating = 628;
    public static final int rootVeggies = 934;
    public static final int gardenVeggies = 795;
    public static final int pie = 795;
    public static final int leftovers = 739;
    public static final int Pork_Done = 630;
    public static final int Fish_Done = 630;
    public static final int casseroles = 739;
    public static final int shellfish = 628;
    public static final int Turkey_Done = 740;


    // 摄氏度范围
    public static final int Cold_Smoke_max = 300;
    /**
     * In each pair min stays below max, and the three bands rise without overlap: 200 to 300, 520
     * to 800, 1020 to 1100.
     */
    public static final int Cold_Smoke_min = 200;
    public static final int Hot_Smoke_max = 800;
    public static final int Hot_Smoke_min = 520;
    public static final int BBQ_Smoke_max = 1100;
    public static final int BBQ_Smoke_min = 1020;

    /**
     * Rare through Well_Done are FoodSet's field defaults (490, 540, 600, 660, 770).
     */
    public static final int M_Rare = 540, Rare = 490,  M_Well = 660, Medium = 600, Well_Done = 770,grill_Preheat_Max = 1767;
    public static final int fishfillet = 545;
}
