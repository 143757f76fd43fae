/*
 * ButterKnife binder for LocationPhotoFragment: on bind it finds rv_data_list in the source and
 * assigns it to rvDataList, and on unbind it clears that field.
 */
package com.daldanex.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenmeno.rxdrone.R;

public class LocationPhotoFragment$$ViewBinder<T extends LocationPhotoFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Fails, naming the field, if the source has no view with this id.
        view = (View) finder.findRequiredView(source, R.id.rv_data_list, "field 'rvDataList'");
        target.rvDataList = (RecyclerView) finder.castView(view, R.id.rv_data_list, "field 'rvDataList'");
    }

    @Override
    public void unbind(T target) {
        target.rvDataList = null;
    }
}
