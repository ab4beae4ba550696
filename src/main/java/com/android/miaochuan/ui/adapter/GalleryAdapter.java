/*
 * Feeds a gallery with full-size images that appear to repeat without end: the count is reported
 * as Integer.MAX_VALUE and each position wraps onto the list. Each view asks the bitmap cache for
 * a large image. On a hit, an image narrower than the screen is widened to the screen width and
 * shown in a new MyImageView. On a miss, a placeholder is shown and GalleryImageCallback triggers
 * a rebind once loading ends. With more than five images, the large bitmaps two positions away are
 * recycled.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.miaochuan.R;
import com.android.miaochuan.ui.ShowImageActivity;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.view.MyImageView;
import com.android.miaochuan.util.LogUtil;

import java.util.List;

public class GalleryAdapter extends ArrayAdapter {

	private Context context;

	/**
	 * 图片列表.
	 */
	private List items = null;
	
	
	public GalleryAdapter(Context context, List objects) {
		super(context, 0, objects);
		this.context = context;
		this.items = objects;
	}

	void log(String str) {
		LogUtil.debug(this.getClass().toString(), str);
	}

	public ImageBean getItemAt(int position) {

		// Wraps the position onto the list, e.g. position 7 with 5 images gives item 2; the list
		// must not be empty, since the modulo would then divide by zero.
		return (ImageBean) super.getItem(position % items.size());
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView myView = null;

		if (convertView == null) {

			myView = new ImageView(context);
			myView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			myView = (ImageView) convertView;
		}

		ImageBean bean = getItemAt(position);
		myView.setTag(bean.getPath());
		Bitmap imageDrawable = BitmapCache.getInstance().loadBigImage(bean.getPath(), new GalleryImageCallback(this,
				myView), 500);
		if (imageDrawable != null && !imageDrawable.isRecycled()) {
			log("图片 imageDrawable.getWidth() " + imageDrawable.getWidth() + "   imageDrawable.getHeight() "
					+ imageDrawable.getHeight());
			// Narrower images are scaled up keeping aspect ratio with integer division, e.g.
			// 400x300 on an 800-pixel screen gives 800x600, and cached under the path plus "_big".
			if (imageDrawable.getWidth() < ShowImageActivity.screenWidth) {
				int new_height = (imageDrawable.getHeight() * ShowImageActivity.screenWidth)
						/ imageDrawable.getWidth();
				log("图片  " + ShowImageActivity.screenWidth + "   new_heigth " + new_height);
				Bitmap scaleDrawable = ThumbnailUtils.extractThumbnail(imageDrawable,
						ShowImageActivity.screenWidth, new_height);
				BitmapCache.getInstance().putBitmap(bean.getPath() + "_big", scaleDrawable);

				// When a bitmap is available a new view replaces the recycled one, so convertView
				// is reused only in the placeholder case.
				myView = new MyImageView(context, scaleDrawable.getWidth(), scaleDrawable.getHeight());

				myView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				myView.setImageBitmap(scaleDrawable);

			} else {

				myView = new MyImageView(context, imageDrawable.getWidth(), imageDrawable.getHeight());
				myView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				myView.setImageBitmap(imageDrawable);
			}
			// Recycles the cached large images two positions behind and ahead; position+2 wraps
			// through getItemAt, while the behind case is skipped near position 0.
			if (items.size() > 5) {
				if(position - 2 >= 0){
					BitmapCache.getInstance().recycle(getItemAt(position-2).getPath() + "_big");
				}
				BitmapCache.getInstance().recycle(getItemAt(position+2).getPath() + "_big");
			}
		} else {
			myView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			myView.setImageResource(R.drawable.no_pic);
		}

		log("加载的项:" + position);
		return myView;
	}

	
}
