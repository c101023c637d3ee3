/*
 * Draws a horizontal progress bar with a sliding label: a gray track line, a green fill line up to
 * the progress, a green knob with a white center, and above the knob a green rounded box showing
 * "n%" with a small pointer triangle below it. onSizeChanged runs initSize, which derives every
 * size from the view width. onDraw turns progress into a pixel offset moveW that shifts the box,
 * text, triangle and knob together. setProgress clamps to 0..100 and redraws.
 */
package com.app.lynkbey.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.lynkbey.R;

public class LynkeyProgressView extends View {

    //宽度
    private int mWidth;
    //高度
    private int mHeight;
    //线宽
    private int lineW = 30;
    private float rectStartX = 0;//开始的位置
    private float rectStopX = 150;//结束的位置
    private float rectStartY = 0;//开始的位置
    private float rectStopY = 50;//结束的位置
    private float moveW = 0;//矩形和三角形移动的距离
    private float scale = 0;//根据progress的倍数
    private int progress = 0;//百分比

    /**
     * Total height of box, pointer and knob radius; centerY uses it to center the drawing
     * vertically.
     */
    private float maxHeight = 0;
    private float centerY = 0;

    private float firstLineW;
    private float firstLineH;
    private float lastLineW;
    private float lastLineH;
    private float radius;
    private float radius2;
    private float textCenterX;
    private float textBaselineY;
    private Point textPoint;
    private Path path;
    /**
     * Divisor of the box width that gives the pointer triangle's half-width and height, e.g. 100 /
     * 12 ≈ 8.3 px.
     */
    private int scalingDown = 12;//缩小倍数


    //画三角形的画笔
    private Paint trianglePaint;
    //画矩形
    private Paint rectPaint;
    private RectF roundRect;
    //画文字
    private Paint textPaint;
    //画线的画笔
    private Paint line1Paint;
    private Paint line2Paint;
    //画圆
    private Paint circlePaint;
    private Paint circle2Paint;


    public LynkeyProgressView(Context context) {
        super(context);
        init();
    }

    public LynkeyProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LynkeyProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Asks for 300 x 200 dp unless the parent gives an exact size, then raises either side that
     * falls below 300 or 200 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽高测量规则的模式和大小
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Used for every mode except EXACTLY; the final size still keeps within the parent's
        // EXACTLY or AT_MOST limit (resolveSize).
        int expectMeasureWidth = dip2px(300.0f);
        int expectMeasureHeight = dip2px(200.0f);

        //判断模式
        if (widthMode == MeasureSpec.EXACTLY) {
            expectMeasureWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            expectMeasureHeight = heightSize;
        }

        //控件自身的适当 处理最小值
        int mMinWidth = 300;
        int mMinHeight = 200;
        if (expectMeasureHeight < mMinHeight) {
            expectMeasureHeight = mMinHeight;
        }
        if (expectMeasureWidth < mMinWidth) {
            expectMeasureWidth = mMinWidth;
        }
        setMeasuredDimension(resolveSize(expectMeasureWidth, widthMeasureSpec), resolveSize(expectMeasureHeight, heightMeasureSpec));
    }

    /**
     * Only creates paints; stroke widths and text size depend on the view width and are set in
     * initSize.
     */
    private void init() {
        //画三角形的画笔
        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setColor(getResources().getColor(R.color.MainGreen));
        //画矩形
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(getResources().getColor(R.color.MainGreen));
        //画文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
        //画线的画笔
        line1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line1Paint.setColor(getResources().getColor(R.color.textColorHint));
        // Round caps extend each line end by half the stroke width.
        line1Paint.setStrokeCap(Paint.Cap.ROUND);
        line2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        line2Paint.setColor(getResources().getColor(R.color.MainGreen));
        line2Paint.setStrokeCap(Paint.Cap.ROUND);
        //画圆
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getResources().getColor(R.color.MainGreen));
        circle2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle2Paint.setColor(Color.WHITE);

    }

    /**
     * Values outside 0..100 are clamped, e.g. 150 becomes 100; invalidate means this must run on
     * the UI thread.
     */
    public void setProgress(int pro){
        if(pro>100) progress = 100;
        else if(pro<0) progress = 0;
        else progress = pro;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w ;
        mHeight = h ;

        initSize();
    }

    /**
     * All geometry follows the width. For an 800 x 600 view: box 100 x 50, text size 35, line
     * width and knob radius 25, inner radius about 8.3, track from x 50 to 750, scale 7 px per
     * percent, and centerY 300 - 83.3 / 2 ≈ 258.3.
     */
    private void initSize() {

        // mWidth is an int, so this divides in integers before the float is stored.
        rectStopX = mWidth / 8;
        rectStopY = rectStopX / 2;

        textPaint.setTextSize(rectStopX * 0.35f);


        lineW = (int) (rectStopX * 0.25);
        radius = rectStopX * 0.25f;
        radius2 = radius / 3;
        line1Paint.setStrokeWidth(lineW);
        line2Paint.setStrokeWidth(lineW);

         firstLineW = rectStopX / 2;
         // The line sits below the box, the pointer and half a stroke, plus part of the knob
         // radius; lineW / 2 is integer division.
         firstLineH = rectStopY + rectStopX / scalingDown +lineW/2+ radius*0.65f;
         lastLineW = mWidth - firstLineW;
         lastLineH = firstLineH;
        maxHeight = rectStopY + rectStopX / scalingDown + radius;
        // The box can move at most the width minus its own width, so at 100 its right edge meets
        // the view's right edge and its center sits at lastLineW, over the knob.
        scale = (mWidth-rectStopX) / 100.0f;
        // Top offset that centers the maxHeight-tall drawing in the view; mHeight / 2 rounds down
        // first.
        centerY = mHeight/2 - maxHeight / 2.0f;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // E.g. progress 40 with scale 7 shifts everything 280 px right; the box center 50 + 280 =
        // 330 matches the knob x, firstLineW + moveW.
        moveW = progress * scale;

        // drawRect must run before drawTri, which reads roundRect.bottom.
        drawRect(canvas);
        // Gets the point that centers the text in a rectStopX by rectStopY box at the origin; the
        // draw call then adds moveW and centerY to move it onto the box.
        textPoint = centerText( progress + "%", rectStopX, rectStopY, TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL, textPaint);
        canvas.drawText(progress + "%", textPoint.x+moveW,
                textPoint.y+centerY, textPaint);
        drawTri(canvas);

        // Track drawn first so the green fill and knob paint over it.
        canvas.drawLine(firstLineW, firstLineH+centerY, lastLineW, lastLineH+centerY, line1Paint);
        canvas.drawLine(firstLineW, firstLineH+centerY, firstLineW+moveW, lastLineH+centerY, line2Paint);
        canvas.drawCircle(firstLineW+moveW, lastLineH+centerY, radius, circlePaint);
        // Small white dot inside the knob.
        canvas.drawCircle(firstLineW+moveW, lastLineH+centerY, radius2, circle2Paint);

        canvas.save();
        canvas.restore();


    }

    private void drawRect(Canvas canvas) {
        roundRect = new RectF();
        roundRect.left = rectStartX + moveW;
        roundRect.right = rectStopX + moveW;
        roundRect.top = rectStartY+centerY;
        roundRect.bottom = rectStopY+centerY;
        // Corner radius is a fixed 10 px, not scaled with the width.
        canvas.drawRoundRect(roundRect, 10, 10, rectPaint);
    }

    private void drawTri(Canvas canvas) {
        path = new Path();
        // Starts one pixel above the box's bottom so the triangle overlaps the box with no gap;
        // the apex points down by rectStopX / scalingDown.
        path.moveTo((rectStopX / 2) - rectStopX / scalingDown + moveW, roundRect.bottom - 1);
        path.lineTo((rectStopX / 2) + rectStopX / scalingDown + moveW, roundRect.bottom - 1);
        path.lineTo((rectStopX / 2) + moveW, rectStopX / scalingDown + roundRect.bottom);
        path.close();
        canvas.drawPath(path, trianglePaint);

    }

    /**
     * Returns an x center and a text baseline inside a w by h box for the given flag combination;
     * x is a center because textPaint aligns text to its center. A combination not listed leaves
     * the previous field values. For vertical centering, baseline = h / 2 - descent + (descent -
     * ascent) / 2; since ascent is negative, this centers the ascent-to-descent span.
     */
    private Point centerText(String text, float w, float h, int textAlign, Paint paint) {
        Point rect = new Point();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        float textCenterVerticalBaselineY = h / 2 - fm.descent + (fm.descent - fm.ascent) / 2;
        switch (textAlign) {
            case TEXT_ALIGN_LEFT:
                textCenterX = textWidth / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_CENTER_VERTICAL:
            case TEXT_ALIGN_LEFT | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = textWidth / 2;
                textBaselineY = textCenterVerticalBaselineY;
                break;
            case TEXT_ALIGN_RIGHT:
                textCenterX = w - textWidth / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_RIGHT | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = w - textWidth / 2;
                textBaselineY = textCenterVerticalBaselineY;
                break;
            case TEXT_ALIGN_TOP:
            case TEXT_ALIGN_TOP | TEXT_ALIGN_LEFT:
                textCenterX = textWidth / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_TOP | TEXT_ALIGN_RIGHT:
                textCenterX = w - textWidth / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_BOTTOM:
            case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_LEFT:
                textCenterX = textWidth / 2;
                textBaselineY = h - fm.bottom;
                break;
            case TEXT_ALIGN_BOTTOM | TEXT_ALIGN_RIGHT:
                textCenterX = w - textWidth / 2;
                textBaselineY = h - fm.bottom;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL:
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_TOP:
                textCenterX = w / 2;
                textBaselineY = -fm.ascent;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_CENTER_VERTICAL:
                textCenterX = w / 2;
                textBaselineY = textCenterVerticalBaselineY;
                break;
            case TEXT_ALIGN_CENTER_HORIZONTAL | TEXT_ALIGN_BOTTOM:
                textCenterX = w / 2;
                textBaselineY = h - fm.bottom;
                break;
        }
        rect.x = (int) textCenterX;
        rect.y = (int) textBaselineY;
        return rect;
    }

    /**
     * Each flag uses its own bit, so OR-ed pairs give distinct case labels in centerText.
     */
    public static final int TEXT_ALIGN_LEFT = 0x00000001;
    public static final int TEXT_ALIGN_RIGHT = 0x00000010;
    public static final int TEXT_ALIGN_CENTER_VERTICAL = 0x00000100;
    public static final int TEXT_ALIGN_CENTER_HORIZONTAL = 0x00001000;
    public static final int TEXT_ALIGN_TOP = 0x00010000;
    public static final int TEXT_ALIGN_BOTTOM = 0x00100000;


    /**
     * Truncates to whole pixels.
     */
    public  int dip2px(float dpValue) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
        return (int) px;
    }

}
