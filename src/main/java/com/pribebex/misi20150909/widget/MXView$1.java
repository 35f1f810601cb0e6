package com.pribebex.misi20150909.widget;

class MXView$1 implements Runnable {
    @Override
    public void run() {
        otherView.runOnReady();
    }

    final MXView owner;
    final MXView otherView;

    MXView$1(MXView mxview, MXView mxview1) {
        owner = mxview;
        otherView = mxview1;
    }
}
