/*
 * Keeps an in-memory list of GridItem and binds each to an inflated item_grid view, showing the
 * icon resource, the icon text and the title string resource. Each item's selected flag is applied
 * to the whole item view, so its background can show the choice. Items are only appended through
 * addData, which notifies just the new last position, while cancelAllSelect clears every flag and
 * redraws everything. A click reports the holder's current adapter position to the listener from
 * setOnItemClickListener, which is read at click time, so a listener set after binding still gets
 * it.
 */
package com.zenmeno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmeno.bean.GridItem;
import com.zenmeno.rxdrone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能菜单的网格: 每项显示图标、图标上的文字和标题, 选中的项处于 selected 状态, 点击交给 OnItemClickListener
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
    /**
     * Final, and getList hands out this same list, so a caller that changes it directly must also
     * make its own notify call before the grid shows the change.
     */
    private final List<GridItem> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void addData(GridItem item) {
        list.add(item);
        // size() - 1 is the index just appended; for example, the third item added is reported at
        // position 2.
        notifyItemInserted(list.size() - 1);
    }

    public List<GridItem> getList() {
        return list;
    }

    public GridItem getItem(int position) {
        return list.get(position);
    }

    public void cancelAllSelect() {
        for (GridItem item : list) {
            item.setSelected(false);
        }
        // A full refresh is used because any number of items may have changed from selected to
        // unselected.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GridItem item = list.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.iconText.setText(item.getIconText());
        holder.title.setText(item.getTitleID());
        holder.itemView.setSelected(item.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so it stays right after later inserts; RecyclerView returns
                    // NO_POSITION (-1) while a layout is pending.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView iconText;
        final TextView title;

        /**
         * Child views are looked up once per inflated item, so rebinding a recycled holder does no
         * findViewById.
         */
        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.grid_icon);
            iconText = itemView.findViewById(R.id.grid_icon_text);
            title = itemView.findViewById(R.id.grid_title);
        }
    }
}
