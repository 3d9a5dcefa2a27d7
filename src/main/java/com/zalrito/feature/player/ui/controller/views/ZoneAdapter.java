/*
 * Supplies a fixed number of placeholder frame views to a RecyclerView; the width is fixed at
 * construction, while the height can change later through setItemHeight, which rebinds every
 * frame.
 */
package com.zalrito.feature.player.ui.controller.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.videodownload.R;

/**
 * The frames of ZoneClipView's timeline: itemCount items of a fixed width, each as high as the
 * view sets them. A frame shows a plain placeholder colour.
 */
public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.Holder> {

    private final int itemWidth;
    private final int itemCount;
    /**
     * Starts as MATCH_PARENT so frames fill the list's height until a pixel height is set.
     */
    private int itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public ZoneAdapter(int itemWidth, int itemCount) {
        this.itemWidth = itemWidth;
        this.itemCount = itemCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        // Rebinding is what applies the new height, since sizes are written only in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View frame = new View(parent.getContext());
        frame.setBackgroundResource(R.color.zone_frame);
        return new Holder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Fresh layout params on every bind, so recycled frames pick up the current height too.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
