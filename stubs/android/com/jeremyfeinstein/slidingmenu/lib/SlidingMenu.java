/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small sliding menu
 * with only the members the app calls. The menu lies on the left, behind the content, and the
 * content slides right to show it, keeping the behind offset in view.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout content;
    private View menu;
    private int behindOffset;
    private int mode, shadowWidth, shadowDrawable;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** How much of the content stays in view while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** Moves the activity's content into this view, which then fills the content frame. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        while (frame.getChildCount() > 0) {
            View child = frame.getChildAt(0);
            frame.removeViewAt(0);
            content.addView(child);
        }
        frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(GONE);
        addView(menu, 0);
    }

    public void showMenu() {
        menu.setVisibility(VISIBLE);
        requestLayout();
    }

    public void toggle(boolean animate) {
        menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (menu != null) {
            menu.getLayoutParams().width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        content.setTranslationX(menu != null && menu.getVisibility() == VISIBLE ? menu.getMeasuredWidth() : 0);
    }
}
