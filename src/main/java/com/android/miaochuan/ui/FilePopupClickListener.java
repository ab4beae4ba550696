package com.android.miaochuan.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.android.miaochuan.listener.FileBean;
import com.android.miaochuan.ui.imageloader.FileTypes;

/**
 * Handles every button in a file popup and always schedules the popup's dismissal.
 */
class FilePopupClickListener implements View.OnClickListener {
    final FileItemClickListener owner;
    private final View topButton;
    private final int position;
    private final View anchorView;
    private final View secondButton;
    private final String fileType;
    private final FileBean item;
    private final View thirdButton;
    private final View fourthButton;
    private final View fifthButton;
    private final PopupWindow popup;

    FilePopupClickListener(FileItemClickListener owner, View topButton, int position, View anchorView, View secondButton, String fileType, FileBean item, View thirdButton, View fourthButton, View fifthButton, PopupWindow popup) {
        this.owner = owner;
        this.topButton = topButton;
        this.position = position;
        this.anchorView = anchorView;
        this.secondButton = secondButton;
        this.fileType = fileType;
        this.item = item;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (topButton == view) {
            // The top button starts the item animation for the tapped row, passing its list
            // position and view.
            owner.activity.startItemAnimation(position, anchorView, true);
        } else if (secondButton == view) {
            // APKs go to the installer and images open inside the app; every other type, archives
            // and video included, goes to the system opener.
            if (FileTypes.isApk(fileType)) {
                owner.activity.openFile(item);
            } else if (FileTypes.isImage(fileType)) {
                owner.activity.openImageViewer(item, 0);
            } else if (FileTypes.isArchive(item.getType())) {
                owner.activity.openWithSystem(item.getPath());
            } else if (FileTypes.isVideo(fileType)) {
                owner.activity.openWithSystem(item.getPath());
            } else {
                owner.activity.openWithSystem(item.getPath());
            }
        } else if (thirdButton == view) {
            // Deletion is handed to the activity along with the list position so it can confirm
            // first.
            owner.activity.confirmDelete(item, position);
        } else if (fourthButton == view) {
            owner.activity.showFileProperties(item);
        }

        // Any button, including cancel, closes the popup shortly afterwards
        owner.activity.fileHandler.postDelayed(new PopupDismissTask(this, popup), 100L);
    }
}
