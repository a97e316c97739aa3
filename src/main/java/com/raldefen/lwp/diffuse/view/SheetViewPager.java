/*
 * ViewPager that lets a BottomSheetBehavior find the scrolling content of the page being shown,
 * not of the first child. It finds the current page's view by reading each child's page position
 * through reflection. It reorders getChildAt results only when the direct caller is
 * BottomSheetBehavior.findScrollingChild. A layout request on each page selection gives the
 * sheet's layout pass a chance to look again.
 */
package com.raldefen.lwp.diffuse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import utils.AppUtils;

import java.lang.reflect.Field;

public class SheetViewPager extends ViewPager {

    /**
     * Stays null if reflection fails; then getCurrentView finds nothing and getChildAt falls back
     * to the normal order.
     */
    private Field positionField;

    public SheetViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPositionField();
    }

    private void initPositionField() {
        try {
            positionField = LayoutParams.class.getDeclaredField("position");
            positionField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            AppUtils.logException(e);
        }

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    @Override
    public View getChildAt(int index) {
        // Element 0 is this method, so element 1 is its direct caller.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace.length <= 1
                || !stackTrace[1].getClassName().equals("com.google.android.material.bottomsheet.BottomSheetBehavior")
                || !stackTrace[1].getMethodName().equals("findScrollingChild")) {
            return super.getChildAt(index);
        }
        // BottomSheetBehavior looks for the scrolling child starting at index 0, so the current page is put first
        View currentView = getCurrentView();
        if (currentView == null) {
            return super.getChildAt(index);
        }
        if (index == 0) {
            return currentView;
        }
        View targetView = super.getChildAt(index);
        // The current page's own slot gets child 0, so each child still appears once: with
        // children [A, B, C] and B current, indexes 0, 1 and 2 give B, A and C.
        return targetView == currentView ? super.getChildAt(0) : targetView;
    }

    /**
     * Returns the non-decor child whose stored position equals getCurrentItem, or null if none
     * matches or the field is unavailable.
     */
    public View getCurrentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp != null && positionField != null) {
                try {
                    int position = positionField.getInt(lp);
                    if (!lp.isDecor && getCurrentItem() == position) {
                        return child;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
