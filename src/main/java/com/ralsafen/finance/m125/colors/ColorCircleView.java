package com.ralsafen.finance.m125.colors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour marker: a disc in the background colour, ringed by the border colour, with an
 * inner dot in the circle colour (0 draws nothing for that part).
 */
public class ColorCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorCircle;
    private int circleBorder;
    private int colorBackground;

    public ColorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorCircle(int color) {
        colorCircle = color;
        invalidate();
    }

    public void setCircleBorder(int color) {
        circleBorder = color;
        invalidate();
    }

    public void setColorBackground(int color) {
        colorBackground = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorBackground);
        canvas.drawCircle(x, y, r, paint);
        paint.setColor(colorCircle);
        canvas.drawCircle(x, y, r / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleBorder);
        canvas.drawCircle(x, y, r - 0.5f, paint);
    }
}
