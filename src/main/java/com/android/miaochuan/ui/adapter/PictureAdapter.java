/*
 * Shows image items in rows cached by position. Thumbnails load through BitmapCache when loadMode
 * is 0; other modes show a loading placeholder. Each image view's tag holds the item path while a
 * load is pending and loadedTag once a bitmap is shown. getView calls loadImage again for any
 * cached row whose tag is not loadedTag. Every removal clears the whole row cache before the item
 * leaves the list.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.ImageBean;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.BitmapCallback;
import com.android.miaochuan.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**图片浏览**/
public class PictureAdapter extends ArrayAdapter {
	/**
	 * Tag value marking an image view as showing its final bitmap; any other tag makes getView
	 * load again.
	 */
	private final String loadedTag="1";				/**已加载过**/
	private final String pendingTag="0";				/**未加载过**/
	/**
	 * Binding position 75 releases the row cached for 25.
	 */
	private final int cacheSize=50;					/**适配器指定控件缓存大小**/
	private LayoutInflater inflater=null;
	private Context context = null;
	private Handler handler =null;
	
	private Map viewCache=null;	
	private int loadMode = 0;		//加载的方式
	
	
	public PictureAdapter(Context context,List objects) {
		super(context, 0,objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
		viewCache = new HashMap();
		// Bound to the main looper, so a bitmap returned directly by the cache is set from the UI
		// thread.
		handler = new Handler(context.getMainLooper());
	}
	/**
	 * 按加载方式设置图片
	 * @param position
	 * @param holder
	 */
	private void loadImage(final int position,PictureViewHolder holder){
		
		final ImageBean item = (ImageBean)getItem(position);
		final ImageView imageView = holder.imageView;
		// The path tag lets the callback tell whether the view was rebound to another item before
		// the bitmap arrived.
		imageView.setTag(item.getPath());
		if(loadMode == 0){
				final Bitmap bitmap = BitmapCache.getInstance().loadSmallImage(context, item.getPath(), 10L, new BitmapCallback(){
					@Override
					public void onBitmapLoaded(final Bitmap bitmap, String url) {
						String tag = (String)imageView.getTag();
						// A null or recycled bitmap, or a result whose url no longer matches the
						// tag, is dropped. The tag is left unchanged, so a later getView tries
						// again.
						if(bitmap == null || (!tag.equals(url)) || bitmap.isRecycled()){
							logMessage(item.getPath()+" == " + bitmap  +"  被释放了");
							return;
						}
						imageView.setImageBitmap(bitmap);	
						imageView.setTag(loadedTag);		//加载完毕
					}
					
				});
				// Even a bitmap returned at once is set through the handler; until that runs, the
				// tag stays the path.
				if(bitmap != null){
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
							imageView.setTag(loadedTag);
						}
					});
				}else{
					imageView.setImageResource(R.drawable.loading);
				}
		}else if(loadMode == 2){
			imageView.setImageResource(R.drawable.loading);
		}else if(loadMode == 1){
			imageView.setImageResource(R.drawable.loading);
		}
	}
	
	private void logMessage(String msg){
		LogUtil.debug(this.getClass().toString(), msg);
	}

	public void setLoadMode(int loadMode){
		this.loadMode = loadMode;
	}
	
	public void removeItem(ImageBean item){
		// Rows are cached by position, and positions shift after a removal.
		viewCache.clear();
		// Calls ArrayAdapter.remove directly, so the overriding remove below is not entered again.
		super.remove(item);
	}
	
	public void removeItemAndClearCache(ImageBean item,int currentIndex){
		viewCache.clear();
		removeItem(item);
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View view = (View)viewCache.get(String.valueOf(position));	//去缓存中去加载页面
		PictureViewHolder holder;
		if(view == null){
			view = inflater.inflate(R.layout.item_online_entity,parent,false);
			holder = new PictureViewHolder();
			holder.imageView = (ImageView)view.findViewById(R.id.image_entity);
			view.setTag(holder);
			// The load runs before caching, and the tag it sets decides whether later binds
			// reload.
			loadImage(position,holder);
			viewCache.put(String.valueOf(position), view);
		}else{
			holder = (PictureViewHolder)view.getTag();
			String tag = (String)holder.imageView.getTag();
			if( !tag.equals(loadedTag)){	//是未加载状态，重新加载图片
				loadImage(position,holder);
			}
		}
		
		int deletePosition = position - this.cacheSize;
		if(deletePosition > 0){
			View viewPostion = (View)viewCache.get(String.valueOf(deletePosition));	//删除旧的页面内容
			if(viewPostion!=null){
				viewCache.remove(viewPostion);
				viewCache.put(String.valueOf(deletePosition), null);
			}
		}
		
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public void remove(Object object) {
		removeItem((ImageBean)object);
	}
	
}
