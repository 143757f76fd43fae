/*
 * Binds a caller-owned list of wifiBean to rows inflated from item_wifi, showing the SSID, marked
 * selected for the current network, and the level as a number, and forwards row clicks to an
 * optional listener. The list is kept by reference, so the caller's changes show only after the
 * adapter is notified.
 */
package com.zenmeno.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmeno.rxdrone.R;

import java.util.List;

/**
 * 附近飞机 Wi-Fi 的列表
 */
public class wifiRecyclerAdatper extends RecyclerView.Adapter<wifiRecyclerAdatper.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final List<wifiBean> list;
    private OnItemClickLitener onItemClickLitener;

    public wifiRecyclerAdatper(Context context, List<wifiBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.onItemClickLitener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new ViewHolder(inflater.inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        wifiBean bean = list.get(position);
        holder.ssid.setText(bean.getWifiSSID());
        holder.ssid.setSelected(bean.getState());
        holder.level.setText(String.valueOf(bean.getLevel()));
        // The position is read at click time, so it follows moved items and is NO_POSITION (-1) if
        // the row was removed; the listener is likewise read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView ssid;
        final TextView level;

        ViewHolder(View itemView) {
            super(itemView);
            ssid = (TextView) itemView.findViewById(R.id.wifi_ssid);
            level = (TextView) itemView.findViewById(R.id.wifi_level);
        }
    }
}
