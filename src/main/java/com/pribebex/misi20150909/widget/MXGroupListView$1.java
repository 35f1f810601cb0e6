package com.pribebex.misi20150909.widget;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MXGroupListView$1 implements PullToRefreshBase.OnRefreshListener2 {

    final MXGroupListView view;

    MXGroupListView$1(MXGroupListView view) {
        this.view = view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase base) {
        this.view.runActions(this.view.getAttr().getOnstart());
        this.view.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase base) {
        this.view.put("page", this.view.getInt("page") + 1);
        this.view.loadData(false);
    }
}
