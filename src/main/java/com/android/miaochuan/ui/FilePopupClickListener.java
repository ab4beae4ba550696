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
    private final View sendButton;
    private final int position;
    private final View anchorView;
    private final View openButton;
    private final String fileType;
    private final FileBean item;
    private final View deleteButton;
    private final View infoButton;
    private final View cancelButton;
    private final PopupWindow popup;

    FilePopupClickListener(FileItemClickListener owner, View sendButton, int position, View anchorView, View openButton, String fileType, FileBean item, View deleteButton, View infoButton, View cancelButton, PopupWindow popup) {
        this.owner = owner;
        this.sendButton = sendButton;
        this.position = position;
        this.anchorView = anchorView;
        this.openButton = openButton;
        this.fileType = fileType;
        this.item = item;
        this.deleteButton = deleteButton;
        this.infoButton = infoButton;
        this.cancelButton = cancelButton;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (sendButton == view) {
            // The send button starts the item animation for the tapped row, passing its list
            // position and view.
            owner.activity.startItemAnimation(position, anchorView, true);
        } else if (openButton == view) {
            // APKs go to the installer and images open inside the app; every other type, archives
            // and video included, goes to the system opener.
            if (FileTypes.isApk(fileType)) {
                owner.activity.openFile(item);
            } else if (FileTypes.isImage(fileType)) {
                owner.activity.openImageViewer(item, 0);
            } else if (FileTypes.isArchive(fileType)) {
                owner.activity.openWithSystem(item.getPath());
            } else if (FileTypes.isVideo(fileType)) {
                owner.activity.openWithSystem(item.getPath());
            } else {
                owner.activity.openWithSystem(item.getPath());
            }
        } else if (deleteButton == view) {
            // Deletion is handed to the activity along with the list position so it can confirm
            // first.
            owner.activity.confirmDelete(item, position);
        } else if (infoButton == view) {
            owner.activity.showFileProperties(item);
        }

        // Any button, including cancel, closes the popup shortly afterwards
        owner.activity.fileHandler.postDelayed(new PopupDismissTask(this, popup), 100L);
    }
}
