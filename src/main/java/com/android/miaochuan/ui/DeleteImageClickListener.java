/*
 * Confirm action for deleting the shown image. It deletes the file at the image's path, then
 * either finishes the activity when this was the last image or removes the image from the adapter.
 * The dialog is dismissed even after a caught exception.
 */
package com.android.miaochuan.ui;

import android.view.View;

import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.view.CustomDialog;

import java.io.File;

class DeleteImageClickListener
    implements android.view.View.OnClickListener
{

    final ShowImageActivity activity;

    private final ImageBean image;

    private final CustomDialog dialog;

    DeleteImageClickListener(ShowImageActivity showimageactivity, ImageBean imagebean, CustomDialog customdialog)
    {
        activity = showimageactivity;
        image = imagebean;
        dialog = customdialog;
    }

    public void onClick(View view)
    {
        try
        {
            (new File(image.getPath())).delete();
            // A size of 1 means the deleted image was the only one left, so the viewer closes
            // instead of showing an empty list.
            if (activity.imageList.size() == 1)
            {
                activity.finish();
            } else
            {
                activity.adapter.remove(image);
                activity.adapter.notifyDataSetChanged();
             
            }        
        }
        catch (Exception exception)
        {
            // An exception from any step above, such as a null path, is only logged.
            activity.logError(exception);
        }
        dialog.dismiss();
    }
}
