/*
 * Binds the nine views of one album list row to the matching fields of AlbumListAdapter's
 * ViewHolder, and clears them again. bind looks up each view by resource id in the given source
 * and assigns it, casting it to the field's declared type, except vShadown, which stays a plain
 * View. unbind sets the same nine fields to null so the holder drops its view references.
 */
package com.daldanex.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zenmeno.rxdrone.R;

public class AlbumListAdapter$ViewHolder$$ViewBinder<T extends com.daldanex.adapter.AlbumListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView gets a description of the field, which ButterKnife puts in the error it
    // raises when the id is missing from the inflated layout, so bind fails right away instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.ivImage, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.v_shadown, "field 'vShadown'");
    target.vShadown = view;
    view = finder.findRequiredView(source, R.id.ivPhotoCheaked, "field 'ivPhotoCheaked'");
    target.ivPhotoCheaked = finder.castView(view, R.id.ivPhotoCheaked, "field 'ivPhotoCheaked'");
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
    view = finder.findRequiredView(source, R.id.ll_buttom, "field 'll_buttom'");
    target.ll_buttom = finder.castView(view, R.id.ll_buttom, "field 'll_buttom'");
    view = finder.findRequiredView(source, R.id.iv_add_music, "field 'iv_add_music'");
    target.iv_add_music = finder.castView(view, R.id.iv_add_music, "field 'iv_add_music'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.tv_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.tv_length, "field 'tv_length'");
    target.tv_length = finder.castView(view, R.id.tv_length, "field 'tv_length'");
  }

  @Override
  public void unbind(T target) {
    // This must clear exactly the fields that bind assigns, so a field added to one method also
    // needs adding to the other.
    target.ivImage = null;
    target.vShadown = null;
    target.ivPhotoCheaked = null;
    target.ivPlay = null;
    target.rlRoot = null;
    target.ll_buttom = null;
    target.iv_add_music = null;
    target.tv_date = null;
    target.tv_length = null;
  }
}
