/*
 * Shows a grid map of up to 801 by 801 cells on a transparent SurfaceView, drawing one frame each
 * time something changes rather than on a timer. refreshAll checks the region bounds, stores them
 * and fills cells from a digit string through refreshString. refreshString then calls create,
 * which starts a thread that locks the canvas, draws the grid and cells, and notifies the
 * MapListener. Map writes and frame drawing synchronize on the view, so a frame never sees a
 * half-filled map.
 */
package com.app.lynkbey.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.lynkbey.R;
import com.app.lynkbey.service.MapTotalBean;

public class ShowMyMapView extends SurfaceView implements SurfaceHolder.Callback {
    private float mWidth, mHeight;
    private MyThread thread;
    private SurfaceHolder surfaceHolder;
    private Paint pointPaint, linePaint;
    /**
     * Cell side in pixels, recomputed by changePixInterval at the start of every frame.
     */
    private float pixInterval = 50f;
    private int maxW = 801;
    private int maxH = 801;

    private float centerX, centerY;
    /**
     * Cell values indexed [x][y]; the array is created once in init and never cleared, so cells
     * outside a new string keep their earlier values.
     */
    private int[][] appMap;
    private int x_min = 0;
    private int y_min = 0;
    private int x_max = 0;
    private int y_max = 0;
    private float pointW, pointH;

    private Matrix matrix;

    public interface MapListener {
        void onDrawOver();

        void onWait();
    }

    private MapListener mapListener;

    public void setMapListener(MapListener mapListener) {
        this.mapListener = mapListener;
    }

    public ShowMyMapView(Context context) {
        super(context);
        init();
    }

    public ShowMyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShowMyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);//设置画布背景透明
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.TRANSPARENT);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.GreyBg));
        linePaint.setStrokeWidth(1);
        appMap = new int[maxW][maxH];
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        create();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
        matrix = new Matrix();
        create();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.isRunning = false;
        thread.interrupt();
    }

    /**
     * Each call starts a new thread that draws a single frame and exits. It runs on surface
     * creation, on every size change and after every map update.
     */
    public void create() {
        // Each call starts a new thread; frames from overlapping calls take turns on the lock held
        // by draww.
        thread = new MyThread(surfaceHolder);
        thread.start();
    }

    private class MyThread extends Thread {
        SurfaceHolder surfaceHolder;
        boolean isRunning;

        public MyThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void run() {
            // lockCanvas returns null while the surface is not ready; the frame is then skipped,
            // but onDrawOver is still called.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                draww(canvas);
            }
            if (canvas != null) {

                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            if (mapListener != null) {
                mapListener.onDrawOver();
            }
        }
    }

    /**
     * Synchronized on the view, the same lock that refreshAll and refreshString hold, so cells and
     * bounds do not change mid-frame.
     */
    private synchronized void draww(Canvas canvas) {
        // The background is painted over the previous frame without clearing it first.
        canvas.drawColor(getResources().getColor(R.color.green_robot0));
        changePixInterval();
        // mWidth is a float here, so halving keeps fractions; maxW / 2 is still the integer 400.
        centerX = (mWidth / 2) - (maxW / 2) * pixInterval;
        centerY = (mHeight / 2) - (maxH / 2) * pixInterval;
        drawLing(canvas);
        drawPoints(canvas);
        canvas.save();
        canvas.restore();
    }

    /**
     * Fits the longer span of the region to the shorter side of the view, with a floor of the
     * longer side divided by 800. On a 720 by 1280 view, a span of 60 gives 12 px, while a span of
     * 600 gives 1.2, which is raised to 1.6. A zero span gives 50.
     */
    private void changePixInterval() {
        float chaX = x_max - x_min;
        float chaY = y_max - y_min;
        float minLen = mWidth < mHeight ? mWidth : mHeight;
        float maxLen = mWidth < mHeight ? mHeight : mWidth;
        float minPix = maxLen / 800f;
        if (chaX >= chaY) {
            if (chaX != 0) {
                pixInterval = minLen / chaX;
                pixInterval = pixInterval <= minPix ? minPix : pixInterval;
            } else {
                pixInterval = 50f;
            }
        } else if (chaX < chaY) {
            if (chaY != 0) {
                pixInterval = minLen / chaY;
                pixInterval = pixInterval <= minPix ? minPix : pixInterval;
            } else {
                pixInterval = 50f;
            }
        }

    }

    /**
     * Every call draws all 802 line pairs of the full grid around centerX, centerY, whatever
     * region is filled.
     */
    private void drawLing(Canvas canvas) {
        for (int i = 0; i < maxW + 1; i++) {
            // 横坐标
            float vStartX = centerX + i * pixInterval;
            float vStartY = centerY;
            float vStopX = centerX + i * pixInterval;
            float vStopY = centerY + maxH * pixInterval;
            //纵坐标
            float tStartX = centerX;
            float tStartY = centerY + i * pixInterval;
            float tStopX = centerX + maxW * pixInterval;
            float tStopY = centerY + i * pixInterval;
            canvas.drawLine(tStartX, tStartY, tStopX, tStopY, linePaint);
            canvas.drawLine(vStartX, vStartY, vStopX, vStopY, linePaint);
            canvas.save();
            canvas.restore();
        }
    }

    /**
     * The region is turned on screen: y grows to the left and x grows upward, centred on the view.
     * Example with x from 0 to 4, 20 px cells and an 800 px height: mapCenterY is 2 * 20 - 10 =
     * 30, so x = 4 lands at 370 and x = 0 at 450.
     */
    private void drawPoints(Canvas canvas) {
        pointPaint.setStrokeWidth(pixInterval);
        for (int y = y_min; y <= y_max; y++) {
            for (int x = x_min; x <= x_max; x++) {
                int type = appMap[x][y];
                float view_x = y_max - y;
                float view_y = x_max - x;
                float mapCenterX = ((y_max - y_min) / 2) * pixInterval - pixInterval / 2;
                float mapCenterY = ((x_max - x_min) / 2) * pixInterval - pixInterval / 2;
                pointH = (mHeight / 2 - mapCenterY) + view_y * pixInterval;
                pointW = (mWidth / 2 - mapCenterX) + view_x * pixInterval;

                // A value outside 0 to 8, including 9, sets no colour and reuses the colour of the
                // previous cell.
                if (type == 0) {
                    pointPaint.setColor(getResources().getColor(R.color.transparent));
                } else if (type == 1) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot1));
                } else if (type == 2) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot2));
                } else if (type == 3) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot3));
                } else if (type == 4) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot4));
                } else if (type == 5) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot5));
                } else if (type == 6) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot6));
                } else if (type == 7) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot7));
                } else if (type == 8) {
                    pointPaint.setColor(getResources().getColor(R.color.green_robot8));
                }
                // The stroke width equals pixInterval, so each point covers about one cell.
                canvas.drawPoint(pointW, pointH, pointPaint);
            }
        }
    }

    private boolean isInMap(int x, int y) {
        return x >= 0 && x < maxW && y >= 0 && y < maxH;
    }

    /**
     * Reads one digit per cell, with y in the outer loop and x in the inner loop, over the stored
     * bounds; a short string leaves the later cells unchanged. An empty or null string changes
     * nothing and starts no frame.
     */
    public synchronized void refreshString(String curMapSize) {
        if (!TextUtils.isEmpty(curMapSize)) {
            String map = curMapSize.trim();
            int i = 0;
            for (int y = y_min; y <= y_max; y++) {
                for (int x = x_min; x <= x_max; x++) {
                    if (i < map.length()) {
                        appMap[x][y] = map.charAt(i) - 48;
                    }
                    i = i + 1;
                }
            }
            // Called inside the lock, so the new thread's draww waits until this method and
            // refreshAll return.
            create();
        }
    }

    /**
     * onWait fires on every call, even when the input is null or out of range and nothing else
     * happens.
     */
    public synchronized void refreshAll(MapTotalBean curMapSize) {
        if (curMapSize != null) {
            System.out.println("zhangsan size " + curMapSize.getMapTotal().getMap());
        }
        if (mapListener != null) {
            mapListener.onWait();
        }
        // Both corners must lie between 0 and 800; if a minimum is above its maximum, the loops
        // cover no cells.
        if (curMapSize != null
                && isInMap(curMapSize.getMapTotal().getX_min(), curMapSize.getMapTotal().getY_min())
                && isInMap(curMapSize.getMapTotal().getX_max(), curMapSize.getMapTotal().getY_max())) {

            x_min = curMapSize.getMapTotal().getX_min();
            y_min = curMapSize.getMapTotal().getY_min();
            x_max = curMapSize.getMapTotal().getX_max();
            y_max = curMapSize.getMapTotal().getY_max();
            refreshString(curMapSize.getMapTotal().getMap());
        }
    }
}
