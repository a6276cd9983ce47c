// Stand-in for MPAndroidChart's Legend: keeps the legend settings; no legend is drawn here.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * These enums have only the values the app uses; MPAndroidChart's have more, such as SQUARE
     * and CIRCLE forms.
     */
    public enum LegendForm { LINE }

    public enum LegendVerticalAlignment { CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendForm form;
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private boolean drawInside;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }
}
