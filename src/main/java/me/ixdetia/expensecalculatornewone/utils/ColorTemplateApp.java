/*
 * Holds two public arrays of eight opaque colour ints each, built with Color.rgb, which always
 * sets alpha to 255.
 */
package me.ixdetia.expensecalculatornewone.utils;

import android.graphics.Color;

/**
 * Slice colours for the expense and income pie charts.
 */
public class ColorTemplateApp {

    /**
     * Eight entries, indexed 0 to 7, for expense slices.
     */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(244, 67, 54),
            Color.rgb(255, 152, 0),
            Color.rgb(156, 39, 176),
            Color.rgb(233, 30, 99),
            Color.rgb(121, 85, 72),
            Color.rgb(255, 193, 7),
            Color.rgb(103, 58, 183),
            Color.rgb(96, 125, 139)
    };

    /**
     * Eight entries, indexed 0 to 7, for income slices; the order matches nothing in the expense
     * array.
     */
    public static final int[] MATERIAL_COLORS_INCOME = {
            Color.rgb(76, 175, 80),
            Color.rgb(33, 150, 243),
            Color.rgb(0, 150, 136),
            Color.rgb(139, 195, 74),
            Color.rgb(3, 169, 244),
            Color.rgb(0, 188, 212),
            Color.rgb(63, 81, 181),
            Color.rgb(205, 220, 57)
    };
}
