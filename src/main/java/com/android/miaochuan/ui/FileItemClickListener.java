/*
 * Handles taps in the file list: a directory row opens that directory, while any other row gets an
 * action popup anchored to it. The popup's pointer arrow and horizontal offset come from the row's
 * screen position and the popup background bitmap, and one shared FilePopupClickListener then
 * serves all five action buttons.
 */
package com.android.miaochuan.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.ui.imageloader.PopupHelper;
import com.android.miaochuan.util.AppConfig;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final MainFileActivity activity;

    FileItemClickListener(MainFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        FileBean item = (FileBean) activity.adapter.getItem(index);
        // A difference value of 2 marks a row that is browsed into rather than acted on.
        if (item.getDifference() == 2) {
            activity.loadDirectory(item.getPath());
            return;
        }

        View popupView = activity.inflater.inflate(R.layout.dialog_choice, null);
        // This dimension is used as the popup's height, both for the fit test below and for sizing
        // the window.
        int popupHeight = activity.getResources().getDimensionPixelSize(R.dimen.dialog_filemanager_width);
        View tailDown = popupView.findViewById(R.id.singlefilePointDownId);
        View tailUp = popupView.findViewById(R.id.singlefilePointUpId);
        int[] position = new int[2];
        view.getLocationInWindow(position);
        // The screen location overwrites the window location just taken, so the pointer test below
        // works in screen coordinates.
        view.getLocationOnScreen(position);
        Bitmap popupBackground = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_popuwindown);
        // Moving to the row's bottom edge makes position[1] the screen height already used above
        // where the popup would start.
        position[1] += view.getHeight();
        int viewWidth = view.getWidth();
        // Only the background's width is needed, so the bitmap is recycled right after reading it.
        int offsetX = popupBackground.getWidth();
        popupBackground.recycle();
        // Show the popup's pointer on the side where there is room below the item
        int remaining = AppConfig.screenHeight - position[1];
        // When less than the popup height remains below the row, the downward pointer is hidden,
        // otherwise the upward one; a 1280-pixel screen with a row ending at 1100 leaves 180.
        if (remaining < popupHeight) {
            tailDown.setVisibility(View.GONE);
        } else {
            tailUp.setVisibility(View.GONE);
        }
        // Centres the popup on the row: a 480-pixel row with a 200-pixel background gives an
        // offset of 140.
        offsetX = (viewWidth - offsetX) / 2;
        PopupWindow popupWindow = PopupHelper.showPopupSized(activity, popupView, view,
                ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight, offsetX, 0);

        View sendButton = popupView.findViewById(R.id.sendButtonId);
        View openButton = popupView.findViewById(R.id.openButtonId);
        View deleteButton = popupView.findViewById(R.id.deleteButtonId);
        View infoButton = popupView.findViewById(R.id.infoButtonId);
        View cancelButton = popupView.findViewById(R.id.cancelButtonId);

        String type = item.getType();

        // The listener gets the item, its list index, the row view and the popup, so it can act on
        // the chosen item and then close the popup.
        FilePopupClickListener clickListener = new FilePopupClickListener(this, sendButton, index, view, openButton, type, item, deleteButton, infoButton, cancelButton, popupWindow);
        sendButton.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        infoButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }
}
