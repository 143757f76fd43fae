/*
 * Lists music entries in a RecyclerView, each row showing a name, a duration, a cycling icon, a
 * play toggle and a use button. setList supplies three parallel lists and refreshes the view. The
 * row count comes from the first list, while binding reads names and durations at the same index,
 * so those two lists must be at least as long. The adapter handles clicks on the play toggle and
 * the use button itself, reading the row index from a tag set during binding. It reports play,
 * stop and choice to the OnItemClickListener, while playingPosition and selectedView track the one
 * active toggle.
 */
package com.daldanex.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmeno.rxdrone.R;
import com.daldanex.utils.ListUtils;
import com.daldanex.utils.UIUtils;
import com.daldanex.view.MusicButton;

import java.util.List;

public class AddMusicAdapter extends RecyclerView.Adapter<AddMusicAdapter.ViewHolder> implements View.OnClickListener {
    List<Integer> mVideoList;
    List<String> mVideoNameList;
    List<String> mVideoDurationList;
    OnItemClickListener mOnItemClickListener; //声明接口类对象
    View selectedView;
    /**
     * -1 means no row is playing.
     */
    int playingPosition = -1;

    /**
     * Measured size of a play button, overwritten whenever a new holder's button is first drawn,
     * and passed to MusicButton before it starts or stops.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * music10 is loaded here and the other three in the constructor. Each gets bounds from its
     * minimum size, and all rows share these four Drawable objects.
     */
    Drawable music10 = ContextCompat.getDrawable(UIUtils.getContext(), R.mipmap.music_10);

    Drawable music11;
    Drawable music12;
    Drawable music13;


    public AddMusicAdapter(OnItemClickListener onItemClickListener) {
        music10.setBounds(0, 0, music10.getMinimumWidth(), music10.getMinimumHeight());
        music11 = ContextCompat.getDrawable(UIUtils.getContext(), R.mipmap.music_11);
        music11.setBounds(0, 0, music11.getMinimumWidth(), music11.getMinimumHeight());
        music12 = ContextCompat.getDrawable(UIUtils.getContext(), R.mipmap.music_12);
        music12.setBounds(0, 0, music12.getMinimumWidth(), music12.getMinimumHeight());
        music13 = ContextCompat.getDrawable(UIUtils.getContext(), R.mipmap.music_13);
        music13.setBounds(0, 0, music13.getMinimumWidth(), music13.getMinimumHeight());

        addItemClickListener(onItemClickListener);
    }

    public void setList(List<Integer> list, List<String> names, List<String> durValues) {
        mVideoList = list;
        mVideoNameList = names;
        mVideoDurationList = durValues;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener { //定义接口
        void play(int position);

        void stop(int position);

        void onItem(int position);
    }

    public void addItemClickListener(OnItemClickListener onItemClickListener) { //提供设置点击事件的方法
        this.mOnItemClickListener = onItemClickListener;
    }

    private LayoutInflater mInflater;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        final ViewHolder viewholder = new ViewHolder(mInflater.inflate(R.layout.item_music_ls, parent, false));
        viewholder.bt_ok.setOnClickListener(this);
        viewholder.iv_play.setOnClickListener(this);
        // The pre-draw listener removes itself on its first run, so it records the size once per
        // holder. Returning true lets that draw go ahead.
        viewholder.iv_play.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewholder.iv_play.getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = viewholder.iv_play.getMeasuredWidth();
                viewHeight = viewholder.iv_play.getMeasuredHeight();
                return true;
            }
        });

        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Only the first row shows the spacer.
        if (position == 0) {
            holder.space.setVisibility(View.VISIBLE);
        } else {
            holder.space.setVisibility(View.GONE);
        }

        holder.tv_music_name.setText(mVideoNameList.get(position));
        // Icons repeat every four rows: position 5 gives 5 % 4 = 1, so music11.
        switch (position % 4) {
            case 0:
                holder.iv_music.setImageDrawable(music10);
                break;
            case 1:
                holder.iv_music.setImageDrawable(music11);
                break;
            case 2:
                holder.iv_music.setImageDrawable(music12);
                break;
            case 3:
                holder.iv_music.setImageDrawable(music13);
                break;
        }
        // Selected state is set in both branches on every bind because a recycled holder keeps the
        // state from its previous row.
        if (position == playingPosition) {
            holder.iv_play.setSelected(true);
        } else {
            holder.iv_play.setSelected(false);
        }
        holder.tv_music_length.setText(mVideoDurationList.get(position));
        // The row index is stored as a tag on both buttons so the shared onClick can tell which
        // row was tapped.
        holder.iv_play.setTag(R.id.tag_item, position);
        holder.bt_ok.setTag(R.id.tag_item, position);

    }


    /**
     * 设置某子View的选中状态
     */
    public void setSelectedState(boolean state) {
        // Acts only on selectedView, the last play button tapped, and does nothing before any tap.
        // Stopping also clears playingPosition to -1.
        if (selectedView != null) {
            if (state) {
                ((MusicButton) selectedView).playMusic();
                selectedView.setSelected(true);
            } else {
                ((MusicButton) selectedView).setViewWidthAndHeight(viewWidth, viewHeight);
                ((MusicButton) selectedView).stopMusic();
                selectedView.setSelected(false);
                playingPosition = -1;
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return ListUtils.isEmpty(mVideoList) ? 0 : mVideoList.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                // remember the playing item before the reset below clears it
                int lastPosition = playingPosition;
                int clickedPosition = (int) v.getTag(R.id.tag_item);
                // If a row is active, its button is stopped first. That resets playingPosition to
                // -1, which is why lastPosition was saved above.
                if (playingPosition >= 0) {
                    setSelectedState(false);
                }
                selectedView = v;
                ((MusicButton) selectedView).setViewWidthAndHeight(viewWidth, viewHeight);

                // Tapping the row already playing, say lastPosition 2 and clickedPosition 2,
                // reports stop(2) and leaves nothing selected. Tapping row 3 while row 2 plays
                // stops row 2's button, then reports play(3) and marks row 3. The listener
                // receives no stop for row 2.
                if (lastPosition == clickedPosition) {
                    mOnItemClickListener.stop(clickedPosition);
                    setSelectedState(false);
                } else {
                    playingPosition = clickedPosition;
                    mOnItemClickListener.play(playingPosition);
                    setSelectedState(true);
                }

                break;
            case R.id.bt_ok:
                // The use button reports the row index stored in its tag.
                int postition = (int) v.getTag(R.id.tag_item);
                mOnItemClickListener.onItem(postition);
                break;
        }
    }


    /**
     * Looks up each row's views once. The use button's label is set here rather than per bind
     * because it is the same for every row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_music;
        MusicButton iv_play;
        TextView tv_music_name;
        TextView tv_music_length;
        Button bt_ok;
        Space space;

        public ViewHolder(View view) {
            super(view);
            iv_music = view.findViewById(R.id.iv_music);
            iv_play = view.findViewById(R.id.iv_play);
            tv_music_name = view.findViewById(R.id.tv_music_name);
            tv_music_length = view.findViewById(R.id.tv_music_length);
            bt_ok = view.findViewById(R.id.bt_ok);
            bt_ok.setText(R.string.use);
            space = view.findViewById(R.id.space);
        }
    }

}
