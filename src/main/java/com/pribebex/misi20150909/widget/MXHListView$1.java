package com.pribebex.misi20150909.widget;

import android.content.Context;
import android.view.View;

import it.sephiroth.android.library.widget.HListView;

class MXHListView$1 extends HListView {

    final MXHListView view;

    MXHListView$1(MXHListView view, Context context) {
        super(context);
        this.view = view;
    }

    @Override
    public void addFooterView(View v) {
        if (v != null) {
            super.addFooterView(v);
        }
    }

    @Override
    public void addHeaderView(View v) {
        if (v != null) {
            super.addHeaderView(v);
        }
    }
}
