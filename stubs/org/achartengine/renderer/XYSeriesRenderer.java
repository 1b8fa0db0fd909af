// Stand-in for the charting library's XYSeriesRenderer (not served here): how one series' line looks.
package org.achartengine.renderer;

public class XYSeriesRenderer {

    private int color;
    private float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
