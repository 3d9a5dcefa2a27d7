/*
 * Binds a list of VideoInfo to single-TextView rows, marks one row as selected, and routes row
 * taps to one optional listener along with the tapped position.
 */
package com.zalrito.feature.player.ui.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.videodownload.R;

import java.util.ArrayList;
import java.util.List;

import lib.media.player.model.VideoInfo;

/**
 * The rows of the playlist dialog, one video name each, with the video at selectedIndex highlighted.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(VideoListAdapter adapter, View view, int position);
    }

    private List<VideoInfo> data = new ArrayList<>();
    private int selectedIndex = -1;
    private OnItemClickListener onItemClickListener;

    public void setNewData(List<VideoInfo> data) {
        // Keeps the caller's list itself rather than a copy, and redraws all rows.
        this.data = data;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not notify the adapter, so the highlight moves only when rows are next bound; -1
        // selects no row.
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(data.get(position).getName());
        // Rows other than selectedIndex are set unselected explicitly, because a recycled row may
        // still carry the flag from an earlier position.
        holder.text.setSelected(position == selectedIndex);
        holder.text.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at tap time, not captured at bind time, since items can
                // move after binding; it is RecyclerView.NO_POSITION (-1) if the row is no longer
                // bound.
                onItemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
