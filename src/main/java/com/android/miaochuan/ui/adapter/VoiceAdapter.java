/*
 * Lists media items in rows cached by position, each showing name, date, and either a play length
 * or the file size. These fields are filled only when a row is first inflated; a cached row comes
 * back unchanged apart from its icon. Items whose movie type is 1 get a thumbnail through
 * loadImage according to loadMode, and type 0 items get the audio icon. Every removal clears the
 * whole cache, since text bound to a cached row would no longer match a shifted position.
 */
package com.android.miaochuan.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.miaochuan.R;
import com.android.miaochuan.listener.MovieBean;
import com.android.miaochuan.ui.imageloader.BitmapCache;
import com.android.miaochuan.ui.imageloader.BitmapCallback;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**音频浏览**/
public class VoiceAdapter extends ArrayAdapter {
	/**
	 * Set as the tag only when a bitmap is returned at once. The callback path does not set it, so
	 * such rows run loadImage again on their next bind.
	 */
	private final String loadedTag="1";
	private final int cacheSize=100;					/**适配器指定控件缓存大小**/
	private LayoutInflater inflater=null;
	private SimpleDateFormat dateFormat = null;
	private Context context = null;
	
	private Map viewCache=null;	
	private int loadMode = 0;		//加载的方式
	
	public VoiceAdapter(Context context,List objects) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		// Month and day only, for the row's date field.
		dateFormat = new SimpleDateFormat("MM月dd日");
		this.context = context;
		viewCache = new HashMap();
	}		
	/**
	 * 按加载方式设置图片
	 * @param item
	 * @param holder
	 */
	private void loadImage(MovieBean item,VoiceViewHolder holder){
		
		final ImageView imageView = holder.imageView;
		imageView.setTag(item.getPath());
		Bitmap bitmap = null;
		// Mode 0 asks for a video thumbnail, returned at once or delivered later to the callback.
		// Mode 1 decodes from the local cache under path plus "_void". Mode 2 leaves bitmap null.
		if(loadMode == 0){
				bitmap = BitmapCache.getInstance().loadVideoThumbnail(context, item.getPath(), new BitmapCallback(){

					@Override
					public void onBitmapLoaded(Bitmap bitmap, String url) {
						String tag = (String)imageView.getTag();
						// Sets the bitmap only if the view still carries this item's path.
						if(bitmap != null && tag.equals(url)){
							imageView.setImageBitmap(bitmap);	
						}
					}
					
				});
				
		}else if(loadMode == 2){
		}else if(loadMode == 1){
			bitmap = BitmapCache.getInstance().decodeLocalImage(item.getPath()+"_"+"void");
		}
		// With no immediate bitmap, the mc_void icon shows and the tag stays the path.
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
			imageView.setTag(loadedTag);
		}else{
			imageView.setImageResource(R.drawable.mc_void);
		}
	}
	
	public void setLoadMode(int loadMode){
		this.loadMode = loadMode;
	}
	
	public void removeItem(MovieBean item){
		// Rows are cached by position, and positions shift after a removal.
		viewCache.clear();
		super.remove(item);
	}
	
	public void removeItemAndClearCache(MovieBean item,int currentIndex){
			viewCache.clear();
			removeItem(item);
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		View view = (View)viewCache.get(String.valueOf(position));	//去缓存中去加载页面
		VoiceViewHolder holder;
		// Read before the cache check because the movie type drives both the new-row and the reuse
		// branches.
		final MovieBean item = (MovieBean)getItem(position);
		int type = item.getMovieType();
		if(view == null){
			view = inflater.inflate(R.layout.item_voice_uncompleted,parent,false);
			holder = new VoiceViewHolder();
			holder.imageView = (ImageView)view.findViewById(R.id.voice_icon);
			holder.durationText = (TextView)view.findViewById(R.id.text_line_1);
			holder.titleText = (TextView)view.findViewById(R.id.text_line_0);
			holder.dateText = (TextView)view.findViewById(R.id.rvideo_duration_tv);
			// The single-line title is applied only when AppConfig.sdkVersion is 14 or higher.
			if(AppConfig.sdkVersion >= 14){
				holder.titleText.setSingleLine();
			}
			
			
			view.setTag(holder);
			// 音频时间长度
			long millsecond = item.getDuration();
			// A zero duration shows the file size instead of a play length.
			if (millsecond == 0l) {
				holder.durationText.setText(PackageUtil.formatSize(item.getSize()));
			} else {
				/**显示分秒**/
				int minute = (int) (millsecond / (1000 * 60));
				int second = (int) ((millsecond - minute * 1000 * 60) / 1000);
				String format = "";
				if (minute > 0) {
					format = minute + "'" + second + "\"";
				} else {
					format = second + "\"";
				}
				holder.durationText.setText(format);
			}
			holder.titleText.setText(item.getFileName());
			holder.dateText.setText(dateFormat.format(new Date(item.getUpdateTimes())));
			if(type == 1){
				loadImage(item,holder);
			}else{
				holder.imageView.setImageResource(R.drawable.mc_audio);
			}
			viewCache.put(String.valueOf(position), view);
		}else{
			holder = (VoiceViewHolder)view.getTag();
			String tag = (String)holder.imageView.getTag();
			// On reuse only the icon is refreshed: type 1 reloads until loadedTag is set, type 0
			// resets the audio icon, and other types keep what is shown.
			if(type == 1 && (!tag.equals(loadedTag))){	//是未加载状态，重新加载图片
				loadImage(item,holder);
			}else if(type == 0){	//使用默认的图片
				holder.imageView.setImageResource(R.drawable.mc_audio);
			}
		}
		
		// Binding position 250 releases the row cached for 150.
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
		removeItem((MovieBean)object);
	}
}
