package com.pribebex.misi20150909.widget;

public interface MXView$LoadListener {
    public abstract void onFailure();

    public abstract void onStart();

    public abstract void onSuccess();
}
