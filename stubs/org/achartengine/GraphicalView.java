// Stand-in for the charting library's GraphicalView (not served here): a view that draws each series
// as a line in its renderer's colour and width, over axes that start at the renderer's minimums
// and end at the largest values, with the chart and axis titles and min and max labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series as straight lines between its consecutive points in one onDraw pass, reading
 * sizes, colours, titles and axis minimums from the renderer on every draw, so changes to the data
 * or renderer appear only after repaint or another invalidation.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float titleSize = renderer.getChartTitleTextSize(), axisSize = renderer.getAxisTitleTextSize();
        float labelSize = renderer.getLabelsTextSize();
        float left = axisSize + labelSize * 3, top = titleSize * 2;
        float right = getWidth() - labelSize, bottom = getHeight() - axisSize - labelSize * 2;
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double minX = renderer.getXAxisMin(), minY = renderer.getYAxisMin();
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        boolean findMinX = Double.isNaN(minX), findMinY = Double.isNaN(minY);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                maxX = Math.max(maxX, series.getX(i));
                maxY = Math.max(maxY, series.getY(i));
                minX = findMinX && !(series.getX(i) >= minX) ? series.getX(i) : minX;
                minY = findMinY && !(series.getY(i) >= minY) ? series.getY(i) : minY;
            }
        }
        minX = Double.isNaN(minX) ? 0 : minX;
        minY = Double.isNaN(minY) ? 0 : minY;
        maxX = maxX > minX ? maxX : minX + 1;
        maxY = maxY > minY ? maxY : minY + 1;

        paint.setStrokeWidth(1);
        paint.setColor(renderer.getLabelsColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(labelSize);
        // Only the lowest and highest value on each axis get a label here, whereas the charting
        // library spaces several labels along each axis.
        canvas.drawText(String.valueOf(Math.round(minY)), left - 2, bottom, paint);
        canvas.drawText(String.valueOf(Math.round(maxY)), left - 2, top + labelSize, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(renderer.getXLabelsColor());
        canvas.drawText(String.valueOf(Math.round(minX)), left, bottom + labelSize, paint);
        canvas.drawText(String.valueOf(Math.round(maxX)), right, bottom + labelSize, paint);

        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(titleSize);
        canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, titleSize, paint);
        paint.setTextSize(axisSize);
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, getHeight() - axisSize / 2, paint);
        canvas.save();
        canvas.rotate(-90, axisSize, (top + bottom) / 2);
        canvas.drawText(renderer.getYTitle(), axisSize, (top + bottom) / 2, paint);
        canvas.restore();

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        float scaleX = (float) ((right - left) / (maxX - minX)), scaleY = (float) ((bottom - top) / (maxY - minY));
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            for (int i = 1; i < series.getItemCount(); i++) {
                canvas.drawLine(left + (float) (series.getX(i - 1) - minX) * scaleX,
                        bottom - (float) (series.getY(i - 1) - minY) * scaleY,
                        left + (float) (series.getX(i) - minX) * scaleX,
                        bottom - (float) (series.getY(i) - minY) * scaleY, paint);
            }
        }
        canvas.restore();
    }
}
