/*
 * Connects AlbumListActivity's layout to its fields and its click handling. bind looks up each
 * view by id in the given source and casts it into the matching field of the target. For clickable
 * views it installs a debouncing listener that passes the clicked view to target.onClick, which
 * tells the views apart by id. unbind clears the same eight fields, so the fields can only be read
 * between a bind and the next unbind.
 */
package com.daldanex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenmeno.rxdrone.R;
import com.daldanex.view.SegmentTabLayout;

public class AlbumListActivity$$ViewBinder<T extends AlbumListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field or method in that error.
    view = finder.findRequiredView(source, R.id.wait_text, "field 'wait_text'");
    target.wait_text = finder.castView(view, R.id.wait_text, "field 'wait_text'");
    view = finder.findRequiredView(source, R.id.con_back, "field 'conBack' and method 'onClick'");
    target.conBack = finder.castView(view, R.id.con_back, "field 'conBack'");
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
    target.ivDel = finder.castView(view, R.id.iv_del, "field 'ivDel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.share_recod, "field 'shareRecod' and method 'onClick'");
    target.shareRecod = finder.castView(view, R.id.share_recod, "field 'shareRecod'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // sdcardFormat is the last view that is both kept in a field and clickable.
    view = finder.findRequiredView(source, R.id.sdcard_format, "field 'sdcardFormat' and method 'onClick'");
    target.sdcardFormat = finder.castView(view, R.id.sdcard_format, "field 'sdcardFormat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These three views are stored in fields but get no click listener.
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rlTitle'");
    target.rlTitle = finder.castView(view, R.id.rl_title, "field 'rlTitle'");
    view = finder.findRequiredView(source, R.id.st_tab_layout, "field 'stTabLayout'");
    target.stTabLayout = finder.castView(view, R.id.st_tab_layout, "field 'stTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'vpContent'");
    target.vpContent = finder.castView(view, R.id.vp_content, "field 'vpContent'");
    // From here on, views only receive the click handler and are not kept in fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.text_photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.text_video, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all_photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all_video, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.select_all_dev, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_select, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Only the stored fields are nulled. The click listeners stay attached to their views and still
   * hold target through the anonymous classes.
   */
  @Override public void unbind(T target) {
    target.wait_text = null;
    target.conBack = null;
    target.ivDel = null;
    target.shareRecod = null;
    target.sdcardFormat = null;
    target.rlTitle = null;
    target.stTabLayout = null;
    target.vpContent = null;
  }
}
