/*
 * Lays out a grid in which TYPE_HEADER rows span every column, and after each draw paints a copy
 * of the top section's header over the list. Both the span lookup and the header test read the
 * RecyclerView stored on attach, so before attach every position counts as a one-span item. One
 * header holder is reused and rebound each frame to the section of the first visible position.
 */
package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.adapters.StickyHeaderGridAdapter;

/**
 * Grid for a StickyHeaderGridAdapter: each header takes a whole row, and the header of the
 * section at the top stays pinned over it while its items scroll, until the next header pushes
 * it away.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {
    private RecyclerView recyclerView;
    private final PinnedHeader pinnedHeader = new PinnedHeader();

    public StickyHeaderGridLayoutManager(int spanCount) {
        super(null, spanCount);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 spans a header returns 3 and an item returns 1, so each header fills a
                // row of its own and its items start on the next row.
                return isHeader(position) ? getSpanCount() : 1;
            }
        });
    }

    private boolean isHeader(int position) {
        RecyclerView.Adapter adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        return adapter instanceof StickyHeaderGridAdapter
                && adapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.addItemDecoration(pinnedHeader);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(pinnedHeader);
        super.onDetachedFromWindow(view, recycler);
    }

    public void scrollToPositionIfNotVisible(int position) {
        // Partly visible rows count as out of view and get scrolled to; when no row is fully
        // visible both bounds are NO_POSITION (-1), so any position of 0 or more scrolls.
        if (position < findFirstCompletelyVisibleItemPosition() || position > findLastCompletelyVisibleItemPosition()) {
            scrollToPosition(position);
        }
    }

    private class PinnedHeader extends RecyclerView.ItemDecoration {
        private StickyHeaderGridAdapter.HeaderViewHolder holder;

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int first = findFirstVisibleItemPosition();
            if (!(parent.getAdapter() instanceof StickyHeaderGridAdapter) || first == RecyclerView.NO_POSITION) {
                return;
            }
            StickyHeaderGridAdapter adapter = (StickyHeaderGridAdapter) parent.getAdapter();
            int section = adapter.getAdapterPositionSection(first);
            if (section < 0) {
                return;
            }
            if (holder == null) {
                holder = (StickyHeaderGridAdapter.HeaderViewHolder) adapter.createViewHolder(parent, StickyHeaderGridAdapter.TYPE_HEADER);
            }
            adapter.onBindHeaderViewHolder(holder, section);
            View header = holder.itemView;
            // The header is not a child of the list, so it is measured at the list's width and its
            // natural height and laid out at the origin; the canvas translation below places it.
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            float top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int position = getPosition(child);
                // Takes the first header after the pinned section's row whose top is above the
                // pinned header's bottom: with a 60px header and the next header's top at 40, top
                // becomes -20 and the pinned copy is drawn 20px higher, flush against it; at 60 or
                // more it stays at 0.
                if (position > first && isHeader(position) && child.getTop() < header.getHeight()) {
                    top = Math.min(0, child.getTop() - header.getHeight());
                    break;
                }
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
