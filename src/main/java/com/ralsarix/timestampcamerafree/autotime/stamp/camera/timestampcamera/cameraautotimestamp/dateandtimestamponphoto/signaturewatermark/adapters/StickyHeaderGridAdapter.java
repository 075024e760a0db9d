package com.ralsarix.timestampcamerafree.autotime.stamp.camera.timestampcamera.cameraautotimestamp.dateandtimestamponphoto.signaturewatermark.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a grid split into sections: each section is a header row followed by its items. An
 * adapter position counts one header slot per section, so section i's header sits at the sum of
 * the sizes of the sections before it, plus i.
 */
public abstract class StickyHeaderGridAdapter extends RecyclerView.Adapter<StickyHeaderGridAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset);

    @Override
    public int getItemCount() {
        return getSectionHeaderPosition(getSectionCount());
    }

    @Override
    public int getItemViewType(int position) {
        return getItemSectionOffset(getAdapterPositionSection(position), position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Views inflated without a parent get full-width layout params, so a header fills its row.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = viewType == TYPE_HEADER ? onCreateHeaderViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getAdapterPositionSection(position);
        int offset = getItemSectionOffset(section, position);
        if (offset < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, offset);
        }
    }

    /**
     * The section that holds the adapter position, or -1 past the end.
     */
    public int getAdapterPositionSection(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            if (position < getSectionHeaderPosition(section + 1)) {
                return section;
            }
        }
        return -1;
    }

    /**
     * The item's offset within its section; -1 for the section's header.
     */
    public int getItemSectionOffset(int section, int position) {
        return position - getSectionHeaderPosition(section) - 1;
    }

    private int getSectionHeaderPosition(int section) {
        int position = 0;
        for (int i = 0; i < section; i++) {
            position += 1 + getSectionItemCount(i);
        }
        return position;
    }

    public void notifyAllSectionsDataSetChanged() {
        notifyDataSetChanged();
    }

    public void notifySectionItemChanged(int section, int offset) {
        notifyItemChanged(getSectionHeaderPosition(section) + 1 + offset);
    }
}
