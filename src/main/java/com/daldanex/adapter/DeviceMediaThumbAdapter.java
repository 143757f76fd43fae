/*
 * Shows device media thumbnails in a RecyclerView. The list always ends with a blank placeholder
 * FileInfo, recognised by its null path and cache path and drawn as a gallery icon. Video rows
 * show a duration overlay. Every real row loads its cached thumbnail file through Glide, or a
 * default image when that file is missing. Each holder sizes its image once from the screen size
 * to fit four cells per row at 16:9.
 */
package com.daldanex.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fh.hdutil.AppUtils;
import com.fh.util.Dbug;
import com.fh.util.TimeFormate;
import com.zenmeno.adapter.OnItemClickListener;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceMediaThumbAdapter extends RecyclerView.Adapter<DeviceMediaThumbAdapter.ViewHolder> {

    /**
     * Log tag, taken from the runtime class name.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Invariant: after the constructor, addData and clear, the last element is the placeholder
     * from addSpecialThumb, so the size is one more than the number of media items.
     */
    private List<FileInfo> sortedList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public DeviceMediaThumbAdapter() {
        // 在列表末尾添加一个特殊的对象，用来显示空白的item
        sortedList.add(addSpecialThumb());
    }

    /**
     * Replaces the contents rather than appending, and does not notify. A null list throws at
     * addAll.
     */
    public void addData(List<FileInfo> list) {
        sortedList.clear();
        sortedList.addAll(list);
        // 在列表末尾添加一个特殊的对象，用来显示空白的item
        sortedList.add(sortedList.size(), addSpecialThumb());
    }

    /**
     * Both paths are set to null, which is how onBindViewHolder tells this entry from real media.
     */
    private FileInfo addSpecialThumb() {
        // 添加一个特殊的对象
        FileInfo specialThumb = new FileInfo();
        specialThumb.setCachePath(null);
        specialThumb.setPath(null);

        return specialThumb;
    }

    /**
     * Returns the live list, placeholder included, not a copy.
     */
    public List<FileInfo> getList() {
        return sortedList;
    }

    public void clear() {
        if (sortedList != null) {
            sortedList.clear();
            sortedList.add(addSpecialThumb());
        }
    }

    /**
     * Returns null when the list is empty or the position is past the end.
     */
    public Object getItem(int position) {
        if (sortedList != null && sortedList.size() > 0 && position < sortedList.size()) {
            return sortedList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return sortedList != null ? sortedList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position is read with getLayoutPosition when the click happens, not captured at bind
        // time, so it stays correct after items shift.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(view, pos);
                }
            });
        }
        if (sortedList == null) return;
        FileInfo video = sortedList.get(position);
        if (video == null) return;
        // 如果路径为空，就说明是那个特殊的对象，显示默认的图标，否则显示缩略图
        if (video.getPath() == null && video.getCachePath() == null) {
            holder.rlVideoInfoLayout.setVisibility(View.GONE);
            holder.ivPicture.setImageResource(R.mipmap.ic_gallery_gary);
        } else {
            String url;
            // 如果是视频，就显示视频的缩略图，否则就显示图片的缩略图
            if (video.isVideo()) {
                // A video without a cached thumbnail file shows the default image and returns
                // before the overlay is set or any Glide load starts.
                if (!AppUtils.checkFileExist(video.getCachePath())) {
                    holder.ivPicture.setImageResource(R.mipmap.bg_thumbnail_default);
                    return;
                }
                holder.rlVideoInfoLayout.setVisibility(View.VISIBLE);
                holder.tvTime.setText(TimeFormate.getTimeFormatValue(video.getDuration()));
                url = video.getCachePath();
            } else {
                holder.rlVideoInfoLayout.setVisibility(View.GONE);
                if (!AppUtils.checkFileExist(video.getCachePath())) {
                    holder.ivPicture.setImageResource(R.mipmap.ic_gallery_gary);
                    return;
                }
                url = video.getCachePath();
            }
            // The Glide request center-crops with placeholder and error images and decodes as
            // RGB_565, which uses two bytes per pixel instead of four. It first shows a thumbnail
            // at one tenth of the size and lets Glide choose the disk cache strategy.
            Dbug.i(tag, "url=" + url);
            // 这里添加了缓存
            Glide.with(MainApplication.getApplication()).setDefaultRequestOptions(new RequestOptions().centerCrop().placeholder(R.mipmap.bg_thumbnail_default).error(R.mipmap.ic_default_picture).format(DecodeFormat.PREFER_RGB_565)).load(url).thumbnail(0.1f).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).format(DecodeFormat.PREFER_RGB_565)).into(holder.ivPicture);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private int viewWidth, viewHeight;
        private ImageView ivPicture;
        private TextView tvTime;
        private RelativeLayout rlVideoInfoLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ivPicture = itemView.findViewById(R.id.item_image_iv);

            // 设置图片宽高等比
            if (MainApplication.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Width is the screen width minus five 2dp gaps, divided by four (in landscape,
                // the screen height is used instead). For example, 1080 px at 3x density gives
                // (1080 - 5 * 6) / 4 = 262 px.
                viewWidth = (AppUtils.getScreenWidth(MainApplication.getApplication()) - AppUtils.dp2px(MainApplication.getApplication(), 2) * 5) / 4;
            } else {
                viewWidth = (AppUtils.getScreenHeight(MainApplication.getApplication()) - AppUtils.dp2px(MainApplication.getApplication(), 2) * 5) / 4;
            }
            // Integer 16:9 height. For example, 262 * 9 / 16 = 2358 / 16 = 147 px, with the
            // fraction dropped.
            viewHeight = viewWidth * 9 / 16;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            ivPicture.setLayoutParams(layoutParams);
            // FIT_XY fills the fixed box exactly, while the Glide request also center-crops the
            // bitmap it loads.
            ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
            tvTime = itemView.findViewById(R.id.item_image_duration);
            rlVideoInfoLayout = itemView.findViewById(R.id.item_image_video_layout);
        }
    }
}
