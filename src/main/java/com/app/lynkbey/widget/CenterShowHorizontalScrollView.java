/*
 * Builds a horizontally scrolling tab strip that snaps the chosen labeled tab to the screen's
 * center. addTabViews fills one horizontal LinearLayout with 23 inflated tabs, and only indices 10
 * to 12 are labeled. Taps go through sendToPoisition and user scrolling goes through
 * onScrollChanged; each styles the chosen tab, reports 0 to 2 to the TabSelectedListener and
 * smooth-scrolls to a precomputed offset. isScroll is raised before each programmatic scroll and
 * cleared by a Handler 200 ms later, which keeps onScrollChanged from snapping again in the
 * meantime.
 */
package com.app.lynkbey.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lynkbey.R;
import com.app.lynkbey.util.ScreenUtils;
import com.app.lynkbey.util.SizeUtils;

public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; a child's index equals its tab's item_position tag.
     */
    private LinearLayout mShowLinear;
    public TabSelectedListener mTabItemClickListener;
    private Context mContext;
    /**
     * While true, onScrollChanged ignores scroll changes.
     */
    boolean isScroll = false;
    private boolean enabled = true;

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mShowLinear = new LinearLayout(context);
        mShowLinear.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mShowLinear.setGravity(Gravity.CENTER_VERTICAL);
        addView(mShowLinear, params);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Scroll x is the item's left minus half the leftover screen width: left 1500, width 150 and
     * screen 1080 give 1500 - (540 - 75) = 1035. Views without the tag are ignored.
     */
    public void onClicked(View v) {
        int position = -1;
        if (v.getTag(R.id.item_position) != null) {
            position = (int) v.getTag(R.id.item_position);
            View item = mShowLinear.getChildAt(position);
            int item_width = item.getWidth();
            int screen_width = ScreenUtils.getScreenWidth(mContext.getApplicationContext());
            smoothScrollTo(item.getLeft() - (screen_width / 2 - item_width / 2), 0);
        }
    }

    public LinearLayout getLinear() {
        return mShowLinear;
    }

    public void addTabViews(final TabSelectedListener listener) {
        // The ten blank entries on each side are padding tabs that let the end tabs reach the
        // center; the offset of 10 used throughout comes from this layout.
        String[] items = new String[]{"", "", "", "", "", "", "", "", "", "", mContext.getString(R.string.auto), mContext.getString(R.string.border), mContext.getString(R.string.locate), "", "", "", "", "", "", "", "", "", ""};
        mTabItemClickListener = listener;
        for (int i = 0; i < items.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.clean_tab_view_layout, null);
            TextView title_item = view.findViewById(R.id.tab_name_tv);
            title_item.setText(items[i]);
            title_item.setTag(R.id.item_position, i);
            title_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag(R.id.item_position) != null) {
                        int position = (int) v.getTag(R.id.item_position);
                        // Padding tabs become -10 to -1 or 3 to 12 here, and sendToPoisition
                        // ignores those while enabled.
                        position = position - 10;
                        sendToPoisition(position);
                    }
                }
            });
            mShowLinear.addView(view);
        }
        //打开界面时需要第一个标签在中间。
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View item = mShowLinear.getChildAt(10);
                int item_width = item.getWidth();
                int screen_width = ScreenUtils.getScreenWidth(mContext.getApplicationContext());
                isScroll = true;
                smoothScrollTo(item.getLeft() - (screen_width / 2 - item_width / 2), 0);
                setTabsStyle(10);

            }
        }, 200);
        // Same delay but posted later, so it runs after the runnable above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isScroll = false;
            }
        }, 200);
    }

    /**
     * 滚到指定的view位置上
     */
    public void sendToPoisition(int position) {
        // Disabled: only onIsStop gets the 0-based position, padding tabs included. Enabled: the
        // offsets treat each tab as 50dp wide, which puts tab 10's center at 525dp. With 3 px per
        // dp and a 1080 px screen, auto is 1500 - 540 + 75 = 1035, border is 1185 and locate is
        // 1335.
        if (!enabled) {
            if (mTabItemClickListener != null) {
                mTabItemClickListener.onIsStop(position);
            }

        } else {
            position = position + 10;
            int s_w = ScreenUtils.getScreenWidth(mContext.getApplicationContext());
            final int position_auto = SizeUtils.dp2px(mContext, 50) * 10 - s_w / 2 + SizeUtils.dp2px(mContext, 25);
            final int position_border = position_auto + SizeUtils.dp2px(mContext, 50);
            final int position_locate = position_border + SizeUtils.dp2px(mContext, 50);
            if (position >= 10 && position <= 12) {
                isScroll = true;
                setTabsStyle(position);
                // Called without a null check, so addTabViews must have set the listener.
                mTabItemClickListener.onSelected(position - 10 );
                if (position == 10) {
                    smoothScrollTo(position_auto, 0);
                } else if (position == 11) {
                    smoothScrollTo(position_border, 0);
                } else {
                    smoothScrollTo(position_locate, 0);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                    }
                }, 200);
            }


        }
    }

    /**
     * 设置每个tab显示时的样式
     */
    public void setTabsStyle(int current_pos) {
        // INVISIBLE keeps the underline's space, so tab widths don't change with selection; an
        // index matching no child leaves every tab unhighlighted.
        for (int i = 0; i < mShowLinear.getChildCount(); i++) {
            View tagView = mShowLinear.getChildAt(i);
            TextView tag_name = tagView.findViewById(R.id.tab_name_tv);
            ImageView line = tagView.findViewById(R.id.underline);
            if (i == current_pos) {
                tag_name.setTextColor(getResources().getColor(R.color.MainGreen));
                line.setVisibility(View.VISIBLE);
            } else {
                tag_name.setTextColor(getResources().getColor(R.color.textColorHint));
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * onSelected gets 0, 1 or 2; onIsStop gets whatever position a tap produced while disabled.
     */
    public interface TabSelectedListener {
        void onSelected(int position);
        void onIsStop(int position);
    }

    /**
     * Every scroll change while isScroll is false snaps and calls onSelected, which needs the
     * listener set. The split points are 25dp, half a tab, before the border and locate offsets:
     * 1110 and 1260 with the numbers above, so l = 1200 picks border.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int s_w = ScreenUtils.getScreenWidth(mContext.getApplicationContext());
        final int position_auto = SizeUtils.dp2px(mContext, 50) * 10 - s_w / 2 + SizeUtils.dp2px(mContext, 25);
        final int position_border = position_auto + SizeUtils.dp2px(mContext, 50);
        final int position_locate = position_border + SizeUtils.dp2px(mContext, 50);
        if (!isScroll) {
            // At or left of the first labeled tab's center, or up to half a tab right of it, snap
            // to that tab.
            if (l <= position_border - SizeUtils.dp2px(mContext, 25)) {
                isScroll = true;
                smoothScrollTo(position_auto, 0);
                setTabsStyle(10);
                mTabItemClickListener.onSelected(0);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                    }
                }, 200);
            } else if (l > position_border - SizeUtils.dp2px(mContext, 25) && !(l > position_locate - SizeUtils.dp2px(mContext, 25))) {
                isScroll = true;
                smoothScrollTo(position_border, 0);
                setTabsStyle(11);
                mTabItemClickListener.onSelected(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                    }
                }, 200);
            } else {
                isScroll = true;
                smoothScrollTo(position_locate, 0);
                setTabsStyle(12);
                mTabItemClickListener.onSelected(2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isScroll = false;
                    }
                }, 200);
            }
        }
    }

}
