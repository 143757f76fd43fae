/*
 * Shows local photos and videos from a FileInfo list in a RecyclerView and supports a selection
 * mode. Each row's type comes from FileInfo.isVideo. Binding shows a check mark and shade while
 * selecting, and for videos a play icon, duration, date and an optional add-music button. The
 * adapter is itself the click and long-click listener for every row, and reads the row position
 * from a view tag set during binding. It then forwards the event to OnItemClickListener or, in
 * selection mode, toggles isSelected on MainApplication's record_list or snapshot_list. Those list
 * lookups assume fileInfos lines up index for index with them.
 */
package com.daldanex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fh.hdutil.AppUtils;
import com.fh.hdutil.PathUtil;
import com.fh.util.Dbug;
import com.fh.util.ThumbLoader;
import com.zenmeno.bean.FileInfo;
import com.zenmeno.rxdrone.MainApplication;
import com.zenmeno.rxdrone.R;
import com.daldanex.utils.DateUtil;
import com.daldanex.utils.ImageLoaderUtils;
import com.daldanex.utils.ListUtils;
import com.daldanex.utils.UIUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    Activity context;
    List<FileInfo> fileInfos;
    private LayoutInflater mInflater;
    OnItemClickListener mOnItemClickListener;
    /**
     * This flag only chooses which application-level list a selection click toggles (record_list
     * when true, snapshot_list when false); row types come from each FileInfo instead.
     */
    boolean isVideo;
    boolean isOpenAddMusic; //是否开放视频的添加音乐功能
    private final int TYPE_PHOTO = 0;
    private final int TYPE_VIDEO = 1;
    /**
     * Selection mode. When true, bound rows show their check state, and image clicks toggle
     * selection instead of opening the item.
     */
    boolean isShowSelect;

    /**
     * The list is kept by reference, not copied, and a null list throws at size(). Every entry's
     * selected and last-selected flags are cleared, so a new adapter always starts with nothing
     * selected.
     */
    public AlbumListAdapter(Activity context, List<FileInfo> fileInfos, OnItemClickListener onItemClickListener, boolean isVideo, boolean isOpenAddMusic) {
        this.context = context;
        this.isVideo = isVideo;
        this.isOpenAddMusic = isOpenAddMusic;
        this.fileInfos = fileInfos;
        for (int i = 0; i < fileInfos.size(); i++) {
            fileInfos.get(i).setSelected(false);
            fileInfos.get(i).setIsLastSelected(false);
        }
        addItemClickListener(onItemClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        FileInfo thumb = fileInfos.get(position);
        if (thumb.isVideo()) {
            return TYPE_VIDEO;
        }
        return TYPE_PHOTO;
    }


    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * After the flags are reset, selection mode is turned off. setSelectSwitchStatus only
     * refreshes when the mode actually changes, so the notifyDataSetChanged call that follows
     * refreshes the new list in every case.
     */
    public void setList(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
        for (int i = 0; i < fileInfos.size(); i++) {
            fileInfos.get(i).setSelected(false);
            fileInfos.get(i).setIsLastSelected(false);
        }
        setSelectSwitchStatus(false);
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying, so the caller has to refresh the view. A null list is ignored.
     */
    public void addData(List<FileInfo> mediaNodeList) {
        if (mediaNodeList != null) {
            fileInfos.addAll(mediaNodeList);
        }
    }

    /**
     * Null entries and entries already present (by equals) are logged and dropped. A new entry is
     * appended, and the list is re-sorted only when the entry has a start time and the previous
     * last entry has none or an earlier one. For example, if start times compare like 10, 5 and 7
     * is added, then 5 < 7 triggers a sort to 10, 7, 5. Adding 3 to 10, 5 needs no sort. Nothing
     * is notified here.
     */
    public void addData(FileInfo info) {
        if (info == null || fileInfos.contains(info)) {
            Dbug.i("AlbumListAdapter", "add data failed. info : " + info);
            return;
        }
        fileInfos.add(info);
        if (fileInfos.size() > 1 && info.getStartTime() != null && (fileInfos.get(fileInfos.size() - 2).getStartTime() == null || fileInfos.get(fileInfos.size() - 2).getStartTime().compareTo(info.getStartTime()) < 0)) {
            Collections.sort(fileInfos, new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo t0, FileInfo t1) {
                    if (t0.getStartTime() == null || t1.getStartTime() == null) {
                        // Null start times sort last: t0 null with t1 set gives 1, t0 set with t1
                        // null gives -1, and both null are equal.
                        return t0.getStartTime() == null ? (t1.getStartTime() == null ? 0 : 1) : -1;
                    }
                    // The arguments are swapped so that later start times come first.
                    return t1.getStartTime().compareTo(t0.getStartTime());
                }
            });
        }
    }

    /**
     * Positions outside the list are ignored. Nothing is notified, so the caller refreshes the
     * view.
     */
    public void remove(int pos) {
        if (fileInfos != null && pos >= 0 && pos < fileInfos.size()) {
            FileInfo info = fileInfos.remove(pos);
            if (info != null) {
                Dbug.i("AlbumListAdapter", "fileInfos del file -> name= " + info.getName() + "   time=" + info.getCreateTime());
            }
        }
    }

    private int mPosition = -1;
    private Bitmap mPreview;

    /**
     * Returns null, instead of throwing, for a missing list or an out-of-range position.
     */
    public FileInfo getItem(int pos) {
        return (fileInfos != null && pos >= 0 && pos < fileInfos.size() ? fileInfos.get(pos) : null);
    }

    public void setPreview(int position, Bitmap preview) {
        mPosition   = position;
        mPreview    = preview;
    }

    /**
     * Listeners are attached once per holder, with the adapter itself as the handler. The position
     * is read at click time from the tag set in onBindViewHolder, because a recycled holder shows
     * different positions over time.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        ViewHolder viewHolder = null;
        viewHolder = new ViewHolder(mInflater.inflate(R.layout.item_album_ls, parent, false));
        viewHolder.iv_add_music.setOnClickListener(this);
        viewHolder.ivImage.setOnClickListener(this);
        viewHolder.ivImage.setOnLongClickListener(this);

        return viewHolder;
    }


    /**
     * Returns early when the mode is unchanged, which avoids a needless full refresh.
     */
    public void setSelectSwitchStatus(boolean isShowSelect){
        if (this.isShowSelect == isShowSelect){
            return ;
        }
        this.isShowSelect = isShowSelect;
        notifyDataSetChanged();
    }

    public void changeNotify(){
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AlbumListAdapter.ViewHolder viewHolder, int position) {
        // With an empty or missing list there is nothing to bind.
        if (fileInfos == null || (fileInfos.size() < 1))
            return;

        FileInfo node = fileInfos.get(position);
        if (isShowSelect){
            viewHolder.ivPhotoCheaked.setVisibility(View.VISIBLE);
            // An unselected row in selection mode also clears isLastSelected on the entry at the
            // same index in snapshot_list (photos) or record_list (videos). This relies on those
            // lists lining up with fileInfos.
            if (!node.isSelected){
                viewHolder.ivPhotoCheaked.setImageResource(R.mipmap.img_uncheck);
                viewHolder.vShadown.setVisibility(View.GONE);
                if (getItemViewType(position) == TYPE_PHOTO) {
                    MainApplication.getApplication().snapshot_list.get(position).setIsLastSelected(false);
                } else {
                    MainApplication.getApplication().record_list.get(position).setIsLastSelected(false);
                }
            }else {
                viewHolder.ivPhotoCheaked.setImageResource(R.mipmap.img_checked);
                viewHolder.vShadown.setVisibility(View.VISIBLE);
            }

        }else {
            viewHolder.ivPhotoCheaked.setVisibility(View.GONE);
            viewHolder.vShadown.setVisibility(View.GONE);
        }


        // All row types share one layout, so each branch must set the visibility of every
        // video-only control. Otherwise a recycled holder would keep the play icon or date from
        // its last item.
        if (getItemViewType(position) == TYPE_PHOTO) {
            viewHolder.iv_add_music.setVisibility(View.GONE);
            viewHolder.ivPlay.setVisibility(View.GONE);
            viewHolder.ll_buttom.setVisibility(View.GONE);
            // Loads from the content Uri when one is set, and otherwise from a file Uri built from
            // the path.
            Uri uri = node.getUri();
            if (uri == null) {
                ImageLoaderUtils.displayLoactionPic(UIUtils.getContext(), Uri.fromFile(new File(node.getPath())), viewHolder.ivImage);
            } else {
                ImageLoaderUtils.displayLoactionPic(UIUtils.getContext(), uri, viewHolder.ivImage);
            }
        } else {

            viewHolder.ll_buttom.setVisibility(View.VISIBLE);
            viewHolder.ivPlay.setVisibility(View.VISIBLE);
            if (isOpenAddMusic) {
                viewHolder.iv_add_music.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_add_music.setVisibility(View.GONE);
            }
            // Duration and creation time are read from the same entry as node, then formatted by
            // the date helpers.
            viewHolder.tv_length.setText(DateUtil.getTime(fileInfos.get(position).getDuration()));
            viewHolder.tv_date.setText(AppUtils.formatDate(fileInfos.get(position).getCreateTime()));
            Uri uri = node.getUri();
            if (uri == null) {
                ImageLoaderUtils.displayLoactionVideoCover(UIUtils.getContext(), Uri.fromFile(new File(node.getPath())), viewHolder.ivImage);
            } else {
                ImageLoaderUtils.displayLoactionVideoCover(UIUtils.getContext(), uri, viewHolder.ivImage);
            }
        }

        // These tags carry the position that onClick and onLongClick later read back. They are
        // rewritten on every bind, so they follow recycling.
        viewHolder.iv_add_music.setTag(R.id.tag_item, position);
        viewHolder.ivImage.setTag(R.id.tag_item, position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(fileInfos) ? 0 : fileInfos.size();
    }

    /**
     * Returns true even without a listener, so the long press is consumed and no click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onLongClick((Integer) view.getTag(R.id.tag_item));
        }
        return true;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.rl_root)
        CardView rlRoot;
        @Bind(R.id.ivImage)
        ImageView ivImage;
        @Bind(R.id.v_shadown)
        View vShadown;
        @Bind(R.id.ivPhotoCheaked)
        ImageView ivPhotoCheaked;
        @Bind(R.id.iv_play)
        ImageView ivPlay;
        @Bind(R.id.ll_buttom)
        LinearLayout ll_buttom;
        @Bind(R.id.iv_add_music)
        ImageView iv_add_music;
        @Bind(R.id.tv_date)
        TextView tv_date;
        @Bind(R.id.tv_length)
        TextView tv_length;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        public void onLongClick(int pos);

        public void onItemClick(int pos);

        public void onAddMusic(int pos);
    }
    /**
     * Outside selection mode, an image click is forwarded as onItemClick. In selection mode,
     * isSelected is flipped on the application-level list entry chosen by isVideo, not on
     * fileInfos, and only that row is refreshed. The row redraws as checked only when both lists
     * hold the same FileInfo objects.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivImage:
                if (mOnItemClickListener == null) {
                    return;
                }
                if (!isShowSelect){
                    mOnItemClickListener.onItemClick((Integer) view.getTag(R.id.tag_item));
                }else {
                    if (isVideo){
                        if (MainApplication.getApplication().record_list.get((Integer) view.getTag(R.id.tag_item)).isSelected){
                            MainApplication.getApplication().record_list.get((Integer) view.getTag(R.id.tag_item)).setSelected(false);
                        }else {
                            MainApplication.getApplication().record_list.get((Integer) view.getTag(R.id.tag_item)).setSelected(true);
                        }
                    } else {
                        if (MainApplication.getApplication().snapshot_list.get((Integer) view.getTag(R.id.tag_item)).isSelected){
                            MainApplication.getApplication().snapshot_list.get((Integer) view.getTag(R.id.tag_item)).setSelected(false);
                        }else {
                            MainApplication.getApplication().snapshot_list.get((Integer) view.getTag(R.id.tag_item)).setSelected(true);
                        }
                    }
                    notifyItemChanged((Integer) view.getTag(R.id.tag_item));

                }
                break;
            case R.id.iv_add_music:
                // Add music is ignored while selecting and when no listener is set.
                if (mOnItemClickListener == null || isShowSelect) {
                    return;
                }
                mOnItemClickListener.onAddMusic((Integer) view.getTag(R.id.tag_item));
                break;
        }
    }

    /**
     * @desc 获取视频预览图
     */
    private void getVideoThumb(ImageView ivImage, FileInfo fileInfo) {
        String path = "";
        path = AppUtils.splicingFilePath(PathUtil.CACHE_PATH, AppUtils.checkCameraDir(fileInfo), ".thumbnail", null) + File.separator + AppUtils.getVideoThumbName(fileInfo);
        if (AppUtils.checkFileExist(path)) {
            ThumbLoader.getInstance().loadLocalThumbnail(UIUtils.getContext(), path, 300, 300);
            Bitmap bitmap = ThumbLoader.getInstance().getBitmap(path);
            if (bitmap != null) {
                ivImage.setImageBitmap(bitmap);
            } else {
                ivImage.setImageResource(R.mipmap.ic_default_picture);
            }
        } else {
            ivImage.setImageResource(R.mipmap.ic_default_picture);
        }
    }
}
