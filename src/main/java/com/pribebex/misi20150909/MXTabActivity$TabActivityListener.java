package com.pribebex.misi20150909;

import android.content.Intent;

/**
 * TabActivity监听器
 */
public interface MXTabActivity$TabActivityListener {
    void onActivityAnimStart();
    void onActivityAnimEnd();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDbChanged(String tableName);
    void onUserChanged();
}
