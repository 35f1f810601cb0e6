package com.pribebex.misi20150909.widget;

class MXView$18 implements MXView$LoadListener {
    @Override
    public void onFailure() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        owner.invalidateField();
    }

    final MXView owner;

    MXView$18(MXView mxview) {
        owner = mxview;
    }
}
