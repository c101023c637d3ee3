/*
 * Draws a circular gauge: a faint gray 300-degree arc with a colored arc on top whose length
 * follows an animated percentage, a large percent number with a "%" sign in the middle, a title
 * above it and a caption near the bottom. setPercent sets the number text at once and starts a 100
 * ms ValueAnimator from the value currently drawn. Each frame updates percent, the sweep angle
 * size and the arc color, then requests a redraw. The gauge sits in a square whose side is the
 * smaller view dimension, anchored at the top-left.
 */
package com.app.lynkbey.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.lynkbey.R;

public class MyPancelView extends View {
    private int mStrokeWidth = 24;                                          //画笔宽度
    /**
     * mmWidth is the measured width; mWidth is the smaller of width and height and sets the gauge
     * square's side.
     */
    private int mmWidth, mWidth;                                            //视图宽度
    private int mmHeight;                                                   //视图高度
    private Paint mPaint;                                                   //进度画笔
    private Paint drawTextPaint, drawTextBigPaint;                                   //文本画笔
    private Paint bottomPaint;                                              //灰色圆环画笔
    private ValueAnimator anim;
    private Context mContext;
    private float percent = 0;
    /**
     * percent is the animated value being drawn. targetPercent is the target passed to setPercent.
     */
    private float targetPercent = 0;
    private String mainText="0",insideTitleText = "",insideBottomText= "";

    /**
     * Sweep of the colored arc in degrees: 0 for 0% and 300 for 100%.
     */
    private int size = 0;

    public MyPancelView(Context context) {
        super(context);
        init(context);
    }

    public MyPancelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyPancelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public void setInsideTitleText(String string){
        insideTitleText=string;
        postInvalidate();
    }
    public void setInsideBottomText(String string){
        insideBottomText=string;
        postInvalidate();
    }
    public void setPercent(float percent){
        targetPercent = percent;
        // The text shows the truncated target right away while the arc still animates; 42.9 shows
        // "42" and a negative target shows "0".
        if(targetPercent<0){mainText = "0";}
        else {mainText = ""+(int)targetPercent;}
        startAnimation();
    }
    private void init(Context context){

        mContext = context;
        //进度画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);    // 定义线段断点形状为圆头
        //灰色圆环画笔
        bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setStrokeWidth(mStrokeWidth);
        bottomPaint.setStrokeCap(Paint.Cap.ROUND);    // 定义线段断点形状为圆头
        bottomPaint.setColor(Color.GRAY);
        bottomPaint.setAlpha(50);
        //小字画笔
        drawTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text sizes are raw pixels derived from the stroke width: 48 px for captions and 216 px
        // for the number.
        drawTextPaint.setTextSize(mStrokeWidth*2);
        //大字画笔
        drawTextBigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawTextBigPaint.setTextSize(mStrokeWidth*9);

        // Default caption until setInsideBottomText replaces it.
        insideBottomText = context.getString(R.string.material_status_material_remain);
    }

    /**
     * An exact size from the parent is used as given; any other mode gets 300dp on that side.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取宽高测量规则的模式和大小
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //判断模式
        if (widthMode == MeasureSpec.EXACTLY) {
            mmWidth = widthSize;
        } else {
            mmWidth = dip2px(mContext, 300.0f);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mmHeight = heightSize;
        } else{
            mmHeight = dip2px(mContext, 300.0f);
        }
        mWidth = mmWidth<mmHeight ? mmWidth : mmHeight;
        setMeasuredDimension(mmWidth, mmHeight);
    }
    private void startAnimation() {
        // Starts from the value now drawn, so a new target set mid-animation continues from there;
        // a negative target animates to 0.
        if(targetPercent<0){anim = ValueAnimator.ofFloat(percent, 0);}
        else {anim = ValueAnimator.ofFloat(percent, targetPercent);}
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //更新圆弧扫描度
                percent = (float) animation.getAnimatedValue();
                // Converts percent to degrees of the 300-degree arc, e.g. 50% gives 150.
                size = (int)(percent*300/100);
                // Above 180 degrees (over 60%) is green, above 60 degrees (over 20%) is yellow,
                // anything else is red.
                if (size > 180) {
                    mPaint.setColor(Color.GREEN);
                } else if (60 < size && size <= 180) {
                    mPaint.setColor(Color.YELLOW);
                }else if (size <= 60) {
                    mPaint.setColor(Color.RED);
                }

                postInvalidate();
            }
        });
        anim.setDuration(100);
        anim.start();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawJianbianCircle(canvas);
    }
    private void drawJianbianCircle(Canvas canvas) {
        //画百分比文字
        int centerTextW = getTextBigCenter(mainText).width();
        int centerTextH = getTextBigCenter(mainText).height();
        int percentW = getTextCenter("%").height();

        // The number starts half its width plus half the "%" bound height left of center, and "%"
        // starts half the number's width right of center, leaving that half-height as a gap. The
        // baseline centers the number's bounds on the square's center.
        canvas.drawText(mainText, (mWidth / 2-centerTextW/2-percentW/2),
                (mWidth / 2 +centerTextH/2), drawTextBigPaint);
        canvas.drawText("%", (mWidth / 2-centerTextW/2 + centerTextW),
                (mWidth / 2 +centerTextH/2), drawTextPaint);



        //画内部上方文字
        int insideTitleW = getTextCenter(insideTitleText).width();
        int insideTitleH = getTextCenter(insideTitleText).height();
        // Title baseline sits a quarter of the way down the square plus the title's own height.
        canvas.drawText(insideTitleText, (mWidth / 2-insideTitleW/2), (mWidth / 4 + insideTitleH), drawTextPaint);

        //画内部下方文字
        int insideBottomTextW = getTextCenter(insideBottomText).width();
        int insideBottomTextH = getTextCenter(insideBottomText).height();
        // Placed from the view's full height, not the square: half the caption's height above the
        // stroke inset.
        canvas.drawText(insideBottomText, (mWidth / 2-insideBottomTextW/2),
                (mmHeight - mStrokeWidth-insideBottomTextH/2), drawTextPaint);

        //画圆背景
        RectF rectF = new RectF(mStrokeWidth, mStrokeWidth,
                mWidth - mStrokeWidth, mWidth - mStrokeWidth);
        // Starts at 120 degrees clockwise from the 3 o'clock position and sweeps 300, leaving a
        // 60-degree gap centered at the bottom.
        canvas.drawArc(rectF, 120, 300, false, bottomPaint);
        //画圆
        canvas.drawArc(rectF, 420 - size, size + 0, false, mPaint);
        canvas.save();
        canvas.restore();
    }
    /**
     * Pixel bounds of the text at caption size; callers call it separately for width and height.
     */
    private Rect getTextCenter(String text) {
        Rect bound = new Rect();
        drawTextPaint.getTextBounds(text, 0, text.length(), bound);
        return bound;
    }
    private Rect getTextBigCenter(String text) {
        Rect bound = new Rect();
        drawTextBigPaint.getTextBounds(text, 0, text.length(), bound);
        return bound;
    }
    public static int dip2px(Context context, float dpValue) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        return (int) px;
    }

}
