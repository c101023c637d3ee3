/*
 * Renders a grid map of up to 801 by 801 cells on a transparent SurfaceView and redraws it from a
 * background thread every 500 ms while the surface exists. refreshAll replaces the whole visible
 * region from a digit string, and refreshCur patches single cells from 7-character records. Both
 * write the shared appMap and the bounds x_min..y_max, which each frame reads. Each frame scales
 * the cell size to the region, draws grid lines, one coloured point per cell and a robot bitmap,
 * then notifies the MapListener.
 */
package com.app.lynkbey.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.lynkbey.R;
import com.app.lynkbey.service.MapCurBean;
import com.app.lynkbey.service.MapTotalBean;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Surface size in pixels, set by surfaceChanged and read on every frame; both stay 0 until the
     * first size callback.
     */
    private int mWidth;
    private int mHeight;
    private MyThread thread;
    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    private Paint pointPaint, linePaint;
    /**
     * Side of one cell in pixels, recomputed by changePixInterval before each frame.
     */
    private float pixInterval = 50f;
    /**
     * Cells per axis; valid cell indices run from 0 to 800, which isInMap enforces.
     */
    private int maxW = 801;
    private int maxH = 801;

    private float centerX, centerY;
    /**
     * Cell values indexed [x][y]; 0 to 8 pick a colour and 9 marks the robot. It is volatile so
     * the drawing thread sees the new array after removeMap replaces it.
     */
    private volatile int[][] appMap = new int[maxW][maxH];
    /**
     * Inclusive bounds of the region that is filled and drawn; set only by refreshAll and
     * refreshCur, and only after both corners pass isInMap.
     */
    private int x_min = 0;
    private int y_min = 0;
    private int x_max = 0;
    private int y_max = 0;
    private Bitmap robot = null;
    /**
     * Screen position of the robot's centre, taken from the last cell of value 9; (0, 0) means
     * none has been seen yet.
     */
    private float robotX, robotY;
    private String TAG = getClass().getSimpleName();

    /**
     * Keeps MyThread looping; it is cleared under the view lock when the surface goes away.
     */
    private boolean isDraw = false;
    /**
     * True only while refreshAll is rebuilding the map, so refreshCur skips patches that would be
     * wiped or overwritten.
     */
    private boolean isAll = false;


    /**
     * onWait is called from refreshAll before the map is cleared; onDrawOver is called from the
     * drawing thread after each posted frame.
     */
    public interface MapListener {
        void onDrawOver();

        void onWait();
    }

    private MapListener mapListener;

    public void setMapListener(MapListener mapListener) {
        this.mapListener = mapListener;
    }

    public MySurfaceView(Context context) {
        super(context);
        init();
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Placing the surface above the window with a translucent pixel format lets cleared areas
        // show what lies beneath.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);//设置画布背景透明
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.TRANSPARENT);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.GreyBg));
        linePaint.setStrokeWidth(1);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        create();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Holding the same lock as draw makes this wait until a frame in progress has been posted
        // before the loop is told to stop.
        synchronized (this) {
            isDraw = false;
            thread.interrupt();
            // Dropping the bitmap makes create decode it again when a new surface appears.
            robot = null;
        }
    }

    /**
     * Called for each new surface and starts a fresh MyThread, so frames are drawn only between
     * surfaceCreated and surfaceDestroyed.
     */
    public void create() {
        if (robot == null) {
            robot = BitmapFactory.decodeResource(getResources(), R.mipmap.robot1);
        }
        if (appMap == null) {
            appMap = new int[maxW][maxH];
        }
        isDraw = true;
        thread = new MyThread();
        thread.start();
    }

    private void draw() {
        // Runs outside the lock; it reads only the bounds and the surface size.
        changePixInterval();
        synchronized (this) {
            canvas = surfaceHolder.lockCanvas();
            if (null != canvas) {
                // CLEAR wipes the previous frame before the background colour is filled in.
                canvas.drawColor(getResources().getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
                canvas.drawColor(getResources().getColor(R.color.green_robot0));
                // maxW / 2 is integer division, giving 400, so the grid starts 400 cells left of
                // centre. With a 1080 px width and 10.8 px cells, centerX is 540 - 4320 = -3780.
                centerX = (mWidth / 2) - (maxW / 2) * pixInterval;
                centerY = (mHeight / 2) - (maxH / 2) * pixInterval;
                pointPaint.setStrokeWidth(pixInterval);
                //明线
                drawLing();
                drawPoints();
                canvas.save();
                canvas.restore();
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
                if (mapListener != null) {
                    // Runs on the drawing thread with the view lock still held.
                    mapListener.onDrawOver();
                }
            }
        }
    }

    private void drawRobot() {
        if (robot != null) {
            // Until a cell of value 9 has been drawn, the robot sits at the centre of the view.
            if (robotX == 0 && robotY == 0) {
                robotX = mWidth / 2;
                robotY = mHeight / 2;
            }
            // Offsets by half the bitmap size so the bitmap is centred on the robot position.
            float newW = (robotX - (robot.getWidth() / 2));
            float newH = (robotY - (robot.getHeight() / 2));
            if (!robot.isRecycled()) {
                canvas.drawBitmap(robot, newW, newH, new Paint());
                canvas.drawColor(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Sets the cell size so that the longer span of the region fits the shorter side of the view,
     * with a floor of the longer side divided by 800. On a 1080 by 1920 view, an x span of 100
     * gives 1080 / 100 = 10.8 px, above the 2.4 floor; a span of 800 gives 1.35, which is raised
     * to 2.4. A zero span falls back to 50.
     */
    private void changePixInterval() {
        float chaX = Math.abs(x_max - x_min);
        float chaY = Math.abs(y_max - y_min);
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
     * Draws maxW + 1 horizontal and vertical lines one cell apart from centerX, centerY. This
     * covers the full grid whatever region is filled, so most lines fall off screen when cells are
     * large.
     */
    private void drawLing() {
        for (int i = 0; i < maxW + 1; i++) {
            // 横坐标
            float tStartX = centerX;
            float tStartY = centerY + i * pixInterval;
            float tStopX = centerX + maxW * pixInterval;
            float tStopY = centerY + i * pixInterval;
            //纵坐标
            float vStartX = centerX + i * pixInterval;
            float vStartY = centerY;
            float vStopX = centerX + i * pixInterval;
            float vStopY = centerY + maxH * pixInterval;
            canvas.drawLine(tStartX, tStartY, tStopX, tStopY, linePaint);
            canvas.drawLine(vStartX, vStartY, vStopX, vStopY, linePaint);
        }
    }

    /**
     * The region is turned on screen: y grows towards the left and x grows towards the top.
     * Example with y from 10 to 20, 10 px cells and a 1080 px width: mapCenterX is 5 * 10 - 5 =
     * 45, so y = 20 lands at 540 - 45 = 495 and y = 10 at 595.
     */
    private void drawPoints() {

        for (int y = y_min; y <= y_max; y++) {
            for (int x = x_min; x <= x_max; x++) {
                if (appMap == null) {
                    return;
                }
                int type = appMap[x][y];
                float view_x = y_max - y;
                float view_y = x_max - x;
                // Integer division halves an odd span downward, so a span of 9 gives 4.
                float mapCenterX = ((y_max - y_min) / 2) * pixInterval - pixInterval / 2;
                float mapCenterY = ((x_max - x_min) / 2) * pixInterval - pixInterval / 2;
                float pointW = (mWidth / 2 - mapCenterX) + view_x * pixInterval;
                float pointH = (mHeight / 2 - mapCenterY) + view_y * pixInterval;

                // Values outside 0 to 9 set no colour, so such a cell reuses the colour of the
                // cell drawn before it.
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
                } else if (type == 9) {
                    // robot position: remember it and mark the cell as visited
                    robotX = pointW;
                    robotY = pointH;
                    appMap[x][y] = 1;
                    pointPaint.setColor(getResources().getColor(R.color.green_robot1));
                }
                // With the stroke width set to pixInterval in draw, each point covers about one
                // cell.
                canvas.drawPoint(pointW, pointH, pointPaint);
            }
        }
        // The robot is drawn last so it stays above the cells.
        drawRobot();
    }

    /**
     * Both coordinates must lie between 0 and 800, the index range of appMap.
     */
    private boolean isInMap(int x, int y) {
        return x >= 0 && x < maxW && y >= 0 && y < maxH;
    }

    /**
     * Fills cells row by row (y outer, x inner) over the bounds already set, one digit character
     * per cell ('0' is 48). A short string leaves the remaining cells unchanged, and extra
     * characters are ignored. Clearing isAll lets refreshCur() apply updates again, also after an
     * empty map.
     */
    public void refreshString(String curMapSize) {
        if (!TextUtils.isEmpty(curMapSize)) {
            String map = curMapSize.trim();
            int i = 0;
            for (int y = y_min; y <= y_max; y++) {
                for (int x = x_min; x <= x_max; x++) {
                    if (appMap != null && i < map.length()) {
                        appMap[x][y] = map.charAt(i) - 48;
                    }
                    i = i + 1;
                }
            }
        }
        isAll = false;
    }

    /**
     * Replaces the array with a zeroed one and leaves the bounds as they are.
     */
    public void removeMap() {
        appMap = new int[maxW][maxH];
    }

    /**
     * Nothing changes unless both corners pass isInMap. The map is then cleared, the new bounds
     * are set and the string is read row by row. If a minimum exceeds its maximum, the fill and
     * draw loops cover no cells.
     */
    public void refreshAll(MapTotalBean curMapSize) {
        if (curMapSize != null
                && isInMap(curMapSize.getMapTotal().getX_min(), curMapSize.getMapTotal().getY_min())
                && isInMap(curMapSize.getMapTotal().getX_max(), curMapSize.getMapTotal().getY_max())) {
            // Set before the map is cleared so that refreshCur calls during the rebuild are
            // ignored; refreshString clears it again.
            isAll = true;
            if (mapListener != null) {
                mapListener.onWait();
            }
            System.out.println("zhangsan ditu all " + curMapSize.getMapTotal().getMap());
            removeMap();
            x_min = curMapSize.getMapTotal().getX_min();
            y_min = curMapSize.getMapTotal().getY_min();
            x_max = curMapSize.getMapTotal().getX_max();
            y_max = curMapSize.getMapTotal().getY_max();
            refreshString(curMapSize.getMapTotal().getMap());
        }
    }

    /**
     * Ignored while refreshAll is rebuilding. Unlike refreshAll it does not clear the map: only
     * the listed cells change, though the bounds are replaced by the update's bounds.
     */
    public void refreshCur(MapCurBean curMapSize) {
        System.out.println("zhangsan ditu 实时地图刷新呢");
        if (!isAll && curMapSize != null
                && isInMap(curMapSize.getMapCur().getX_min(), curMapSize.getMapCur().getY_min())
                && isInMap(curMapSize.getMapCur().getX_max(), curMapSize.getMapCur().getY_max())) {
            String msg = curMapSize.getMapCur().getMap();
            x_min = curMapSize.getMapCur().getX_min();
            y_min = curMapSize.getMapCur().getY_min();
            x_max = curMapSize.getMapCur().getX_max();
            y_max = curMapSize.getMapCur().getY_max();
            String data;
            // Each record is 7 characters, and characters after the last full record are dropped;
            // for example, 15 characters yield two records.
            int size = msg.length() / 7;
            for (int i = 0; i < size; i++) {
                data = msg.substring(0, 7);
                msg = msg.substring(7);
                init(data);

            }
            //根据返回值，给第几行第几个的点设置颜色
        }
    }

    /**
     * Splits a record into a 3-digit x, a 3-digit y and a 1-digit value, so "0120345" sets
     * appMap[12][34] to 5. Integer.parseInt throws NumberFormatException on non-digit text, which
     * ends the update and leaves its earlier records applied. Cells outside 0 to 800 are skipped.
     */
    private void init(String s) {
        StringBuffer x = new StringBuffer();
        StringBuffer y = new StringBuffer();
        StringBuffer color = new StringBuffer();
        for (int j = 0; j < s.length(); j++) {
            if (j < 3) {
                x.append(s.charAt(j));
            } else if (j >= 3 && j < 6) {
                y.append(s.charAt(j));
            } else {
                color.append(s.charAt(j));
            }
        }
        int xx = Integer.parseInt(x.toString());
        int yy = Integer.parseInt(y.toString());
        int c = Integer.parseInt(color.toString());
        if (appMap != null && isInMap(xx, yy)) {
            appMap[xx][yy] = c;
        }
    }

    /**
     * Draws a frame every 500 ms until isDraw is cleared. Thread.interrupted resets the interrupt
     * flag, so after surfaceDestroyed the sleep is skipped. An interrupt during the sleep is
     * caught, and the loop then checks isDraw again.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            while (isDraw) {
                draw();
                try {
                    if (!Thread.interrupted()) {
                        Thread.sleep(500L);
                    }
                } catch (InterruptedException excep) {
                    excep.printStackTrace();
                }
            }
        }
    }

}
