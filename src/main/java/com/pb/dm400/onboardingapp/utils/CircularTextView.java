/*
 * TextView that paints a filled circle with an outline behind its text. In draw the paints are set
 * up, the larger side of the view is used as the diameter, the outline and then the fill are drawn
 * at the same radius, and finally super.draw paints the text on top.
 */
package com.pb.dm400.onboardingapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pb.dm400.onboardingapp.R;

public class CircularTextView extends AppCompatTextView {
    /**
     * The default is 1.5 raw pixels; only setStrokeWidth scales by density.
     */
    private float strokeWidth = 1.5f;
    private float radius;
    private int diameter;

    /**
     * Colours are read only in draw. The setters below do not invalidate the view, so a change
     * shows on the next redraw.
     */
    int strokeColor = getResources().getColor(android.R.color.white);
    int solidColor = getResources().getColor(R.color.pb_blue);

    private Paint circlePaint = new Paint();
    private Paint strokePaint = new Paint();

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {

        circlePaint.setColor(solidColor);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        int h = this.getHeight();
        int w = this.getWidth();

        // For example, a 60 by 40 view gives a diameter of 60 and a centre at (30, 30), and with
        // the default stroke the circle radius is 28.5.
        diameter = ((h > w) ? h : w);

        // This uses integer division before the float conversion, so an odd diameter of 41 gives a
        // radius of 20.
        radius = diameter / 2;
        canvas.drawCircle(diameter / 2, diameter / 2, radius - strokeWidth, strokePaint);
        // The fill is drawn after the outline at the same radius, so it covers the inner half of
        // the stroke; only the outer half of the outline stays visible.
        canvas.drawCircle(diameter / 2, diameter / 2, radius - strokeWidth, circlePaint);

        super.draw(canvas);
    }

    /**
     * Converts dp to pixels using screen density, so 2 dp at density 3 gives a 6 pixel stroke.
     */
    public void setStrokeWidth(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        strokeWidth = dp * scale;
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public void setSolidColor(int color) {
        solidColor = color;
    }
}
