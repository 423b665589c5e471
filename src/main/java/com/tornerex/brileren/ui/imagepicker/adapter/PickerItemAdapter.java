/*
 * Binds media items to grid cells, showing each thumbnail, a selection number taken from the
 * shared selection list, and an mm:ss duration for videos. Clicks go to the listener; the adapter
 * never changes the selection itself.
 */
package com.tornerex.brileren.ui.imagepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornerex.brileren.ui.imagepicker.bean.ImageItem;
import com.tornerex.brileren.ui.imagepicker.presenter.IPickerPresenter;
import com.tornerex.imagepicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页的网格: 每项显示缩略图, 选中时显示选中序号
 */
public class PickerItemAdapter extends RecyclerView.Adapter<PickerItemAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ImageItem item, int position);
    }

    private final IPickerPresenter presenter;
    /**
     * This is the caller's list itself, read on every bind, so the caller must refresh after
     * changing it.
     */
    private final List<ImageItem> selectList;
    private final OnItemClickListener listener;
    private List<ImageItem> dataList = new ArrayList<>();

    public PickerItemAdapter(IPickerPresenter presenter, List<ImageItem> selectList, OnItemClickListener listener) {
        this.presenter = presenter;
        this.selectList = selectList;
        this.listener = listener;
    }

    /**
     * Replaces the reference rather than copying it, then redraws every cell.
     */
    public void setDataList(List<ImageItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ImageItem item = dataList.get(position);
        // Thumbnails are requested at a quarter of the screen width, e.g. 270 px on a 1080 px
        // screen.
        presenter.displayImage(holder.mImageView, item, holder.itemView.getResources().getDisplayMetrics().widthPixels / 4);
        // indexOf matches by path through ImageItem.equals; the third item picked shows "3", and
        // an unselected one shows empty text.
        int index = selectList.indexOf(item);
        holder.mTvIndex.setSelected(index >= 0);
        holder.mTvIndex.setText(index >= 0 ? String.valueOf(index + 1) : "");
        holder.mTvDuration.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        if (item.isVideo()) {
            // Converts milliseconds to mm:ss: 125000 becomes 125 s, shown as 02:05; minutes are
            // not capped, so 3700 s shows 61:40.
            long seconds = item.duration / 1000;
            holder.mTvDuration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        // The position is read at click time, so it reflects moves made since binding.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAbsoluteAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final TextView mTvIndex;
        final TextView mTvDuration;

        ItemViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.mImageView);
            mTvIndex = itemView.findViewById(R.id.mTvIndex);
            mTvDuration = itemView.findViewById(R.id.mTvDuration);
        }
    }
}
