/*
 * Binds six views from the MeActivity layout to the target's fields and routes each of their
 * clicks to target.onClick. bind looks up each view, casts it into its field and sets a debouncing
 * listener; unbind clears the fields so the views are no longer referenced.
 */
package com.zenmeno.rxdrone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MeActivity$$ViewBinder<T extends MeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source, and the message names the
    // field and method that needed it.
    view = finder.findRequiredView(source, R.id.me_back, "field 'meBack' and method 'onClick'");
    target.meBack = finder.castView(view, R.id.me_back, "field 'meBack'");
    // DebouncingOnClickListener drops further clicks until the current click has been handled, so
    // rapid taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_title, "field 'meTitle' and method 'onClick'");
    target.meTitle = finder.castView(view, R.id.me_title, "field 'meTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_forum, "field 'meForum' and method 'onClick'");
    target.meForum = finder.castView(view, R.id.me_forum, "field 'meForum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_shop, "field 'meShop' and method 'onClick'");
    target.meShop = finder.castView(view, R.id.me_shop, "field 'meShop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_record, "field 'meRecord' and method 'onClick'");
    target.meRecord = finder.castView(view, R.id.me_record, "field 'meRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.me_feedback, "field 'meFeedback' and method 'onClick'");
    target.meFeedback = finder.castView(view, R.id.me_feedback, "field 'meFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared. The click listeners stay set on the views.
    target.meBack = null;
    target.meTitle = null;
    target.meForum = null;
    target.meShop = null;
    target.meRecord = null;
    target.meFeedback = null;
  }
}
