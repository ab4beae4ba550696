/*
 * Runnable that dismisses the given popup window when run; the file action popup posts it with a
 * short delay after any button.
 */
package com.android.miaochuan.ui;

import android.widget.PopupWindow;

class PopupDismissTask implements Runnable {
    final FilePopupClickListener owner;
    private final PopupWindow popup;

    PopupDismissTask(FilePopupClickListener owner, PopupWindow popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.dismiss();
    }
}
