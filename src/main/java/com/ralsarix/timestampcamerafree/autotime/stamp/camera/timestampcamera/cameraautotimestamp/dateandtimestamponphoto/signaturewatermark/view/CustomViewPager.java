package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The gallery's pager, which can take a page's view away before its item leaves the adapter.
 */
public class CustomViewPager extends ViewPager {

    public interface OnViewRemovedListener {
        void onRemoved(int childCount, int itemCount);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes the view of the page at position (the page whose photo is tagged with it), then
     * tells the listener how many page views and adapter items remain.
     */
    public void remove(int position, OnViewRemovedListener listener) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.findViewWithTag(position) != null) {
                removeView(child);
                break;
            }
        }
        listener.onRemoved(getChildCount(), getAdapter() != null ? getAdapter().getCount() : 0);
    }
}
