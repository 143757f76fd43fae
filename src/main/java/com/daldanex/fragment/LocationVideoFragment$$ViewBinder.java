/*
 * Binds the rv_data_list view from the source into the fragment's rvDataList field, failing if the
 * view is absent, and sets that field back to null on unbind.
 */
package com.daldanex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zenmeno.rxdrone.R;

public class LocationVideoFragment$$ViewBinder<T extends LocationVideoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.rvDataList = finder.castView((View) finder.findRequiredView(source, R.id.rv_data_list, "field 'rvDataList'"), R.id.rv_data_list, "field 'rvDataList'");
  }

  @Override
  public void unbind(T target) {
    target.rvDataList = null;
  }
}
