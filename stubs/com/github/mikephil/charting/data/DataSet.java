// Stand-in for MPAndroidChart's DataSet: keeps a labelled list of entries with their colours and
// value text settings.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private List<T> values;
    private final String label;
    /**
     * Starts empty in this stub; MPAndroidChart's data sets start with one default colour.
     */
    private final List<Integer> colors = new ArrayList<>();
    private int valueTextColor;
    private float valueTextSize;

    protected DataSet(List<T> values, String label) {
        // A null list is kept as is here, unlike MPAndroidChart, which swaps in an empty list.
        this.values = values;
        this.label = label;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public List<T> getValues() {
        return values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
}
