/*
 * Saves the checkbox choice into the isNeedTip preference inverted: checked stores false and
 * unchecked stores true.
 */
package com.android.miaochuan.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class TipCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MuenActivity activity;
    private final SharedPreferences preferences;

    TipCheckListener(MuenActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // commit writes synchronously on the calling thread, so the value is already stored
            // when this handler returns.
            preferences.edit().putBoolean("isNeedTip", false).commit();
        } else {
            preferences.edit().putBoolean("isNeedTip", true).commit();
        }
    }

}
