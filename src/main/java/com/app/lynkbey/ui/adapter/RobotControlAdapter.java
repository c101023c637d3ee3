/*
 * Feeds a ViewPager three fixed cleaning-mode pages, each with a label, a mode image, a background
 * and a map surface. How a page looks comes from adapter fields, not per-page state. The show
 * methods set a field plus modifyPos and call notifyDataSetChanged. getItemPosition answers
 * POSITION_NONE only for the page tagged with modifyPos, so only that page is rebuilt from the new
 * values. The view fields point at the page built most recently, and the map calls reach its
 * surface only while the map flag is VISIBLE.
 */
package com.app.lynkbey.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.service.MapCurBean;
import com.app.lynkbey.service.MapTotalBean;
import com.app.lynkbey.util.ScreenUtils;
import com.app.lynkbey.widget.MySurfaceView;

import pl.droidsonroids.gif.GifImageView;

public class RobotControlAdapter extends PagerAdapter implements MySurfaceView.MapListener {
    private Context mContext;
    private MySurfaceView mySurfaceView;
    private TextView clean_type;
    private GifImageView gifImageView;
    /**
     * Both arrays are indexed by page position 0 to 2; showGifRes overwrites entries of the
     * second.
     */
    private int[] strings = {R.string.auto_clean, R.string.border_clean, R.string.locate_clean};
    private int[] cleanTypes = {R.mipmap.temp_auto_clean_map, R.mipmap.temp_border_clean_map, R.mipmap.temp_locate_clean_map};
    private int mapVisitable = View.GONE;
    private int cleantypeVisitable = View.VISIBLE;
    private int bgCleanVisitable = View.VISIBLE;
    /**
     * Starts at 0, so before any show call, page 0 is the one rebuilt on a data change.
     */
    private int modifyPos;
    private ImageView bg_clean;
    private WaitListener waitListener;
    private RelativeLayout mainView;

    public void setWaitListener(WaitListener waitListener) {
        this.waitListener = waitListener;
    }

    public RobotControlAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Ends any pending wait and hides the map, then clears the context that instantiateItem and
     * initView use, so it belongs after the last page is built.
     */
    public void removeView() {
        onDrawOver();
        if (mySurfaceView != null) {
            mySurfaceView.setVisibility(View.GONE);
        }
        mContext = null;
    }

    public void showGifRes(int resId, int pos) {
        modifyPos = pos;
        cleanTypes[pos] = resId;
        notifyDataSetChanged();
    }

    public void showMap(int visible, int pos) {
        modifyPos = pos;
        System.out.println("maptrace --- visible " + visible);
        mapVisitable = visible;
        notifyDataSetChanged();
    }

    public void showCleanType(int visible, int pos) {
        modifyPos = pos;
        cleantypeVisitable = visible;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, filled by initView, then added by hand; the view itself is
        // the page key, matched by identity in isViewFromObject.
        View view = View.inflate(mContext, R.layout.robot_control_item_base, null);
        initView(view, position);
        container.addView(view);
        return view;
    }

    private void initView(View contentView, int popsion) {
        // The tag holds the position that getItemPosition compares with modifyPos.
        contentView.setTag(popsion);
        bg_clean = contentView.findViewById(R.id.bg_clean);
        mySurfaceView = (MySurfaceView) contentView.findViewById(R.id.map_);
        clean_type = contentView.findViewById(R.id.clean_type);
        gifImageView = (GifImageView) contentView.findViewById(R.id.clean_map_image);
        mainView = contentView.findViewById(R.id.main_view);
        mySurfaceView.setMapListener(this);
        // With the map shown, main_view turns invisible and keeps its layout space.
        if (mapVisitable == View.VISIBLE) {
            mainView.setVisibility(View.INVISIBLE);
        }
        // The image is a square whose side is four fifths of the screen width, 864 px on a 1080 px
        // screen.
        int wh = ScreenUtils.getScreenWidth(mContext.getApplicationContext()) * 4 / 5;
        gifImageView.getLayoutParams().width = wh;
        gifImageView.getLayoutParams().height = wh;
        clean_type.setText(strings[popsion]);
        clean_type.setVisibility(cleantypeVisitable);
        bg_clean.setVisibility(bgCleanVisitable);
        gifImageView.setImageResource(cleanTypes[popsion]);
        gifImageView.setFreezesAnimation(true);
        mySurfaceView.setVisibility(mapVisitable);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        int tag = (Integer) view.getTag();
        if (modifyPos == tag) {
            return PagerAdapter.POSITION_NONE;
        }
        return PagerAdapter.POSITION_UNCHANGED;
    }

    /**
     * Does nothing unless the map flag is VISIBLE; refreshCur and clearMap use the same guard.
     */
    public void refreshAll(MapTotalBean mapTotalBean) {
        if (mapVisitable == View.VISIBLE) {
            mySurfaceView.refreshAll(mapTotalBean);
        }

    }

    public void refreshCur(MapCurBean mapCurBean) {
        if (mapVisitable == View.VISIBLE) {
            mySurfaceView.refreshCur(mapCurBean);
        }
    }

    public void clearMap() {
        if (mapVisitable == View.VISIBLE) {
            mySurfaceView.removeMap();
        }
    }

    /**
     * Affects the last page built now, and every page when it is built again; does nothing before
     * any page exists.
     */
    public void hideBgClean(int hide) {
        if (bg_clean != null) {
            bgCleanVisitable = hide;
            bg_clean.setVisibility(hide);
            notifyDataSetChanged();
        }
    }

    /**
     * MapListener callbacks from the surface: onWait and onDrawOver are passed to
     * WaitListener.onWait and WaitListener.onStop.
     */
    @Override
    public void onWait() {
        if (waitListener != null) {
            waitListener.onWait();
        }
    }

    @Override
    public void onDrawOver() {
        if (waitListener != null) {
            waitListener.onStop();
        }
    }

    public interface WaitListener {
        void onWait();

        void onStop();
    }
}
