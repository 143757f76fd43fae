/*
 * RecyclerView decoration in which a subclass maps an adapter position to a Decoration of four gap
 * sizes in pixels. getItemOffsets applies those gaps as the item's insets. onDraw fills them with
 * a colour only when the returned object is a ColorDecoration. A null result leaves the inset
 * rectangle as passed in and draws nothing.
 */
package com.daldanex.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线: 每一项的上下左右间隔由子类按位置给出, ColorDecoration 的间隔涂上颜色
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition can return NO_POSITION (−1) for a view being removed, so
        // subclasses may be asked for position −1.
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration != null) {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so gaps are painted for on-screen items only.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(child));
            if (decoration instanceof ColorDecoration) {
                paint.setColor(((ColorDecoration) decoration).decorationColor);
                int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
                // Four strips surround the child: full-height left and right strips that include
                // the corners, plus top and bottom strips between the child's edges. For example,
                // with left 4, top 2, bottom 3 and a child spanning x 10 and y 0..50, the left
                // strip covers x 6..10 and y −2..53.
                c.drawRect(l - decoration.left, t - decoration.top, l, b + decoration.bottom, paint);
                c.drawRect(l, t - decoration.top, r, t, paint);
                c.drawRect(r, t - decoration.top, r + decoration.right, b + decoration.bottom, paint);
                c.drawRect(l, b, r, b + decoration.bottom, paint);
            }
        }
    }

    /**
     * Plain holder of the four gap sizes in pixels; it is abstract, so instances come from
     * subclasses such as ColorDecoration.
     */
    public abstract static class Decoration {
        public int left, right, top, bottom;
    }

    public static class ColorDecoration extends Decoration {
        public int decorationColor;
    }
}
