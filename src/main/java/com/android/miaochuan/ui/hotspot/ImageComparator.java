package com.android.miaochuan.ui.hotspot;

import com.android.miaochuan.listener.ImageBean;

import java.util.Comparator;

class ImageComparator implements Comparator{
	final ImageLoadTask owner ;
	ImageComparator(ImageLoadTask imageLoadTask){
		owner = imageLoadTask;
	}
	
	/**
	 * A negative result puts obj1 first: higher level first, and at equal level the later update
	 * time first; equal level and time give 0.
	 */
	public int compareByLevelThenTime(ImageBean obj1, ImageBean obj2){
		int tag = -1;
		if(obj2.getLevel() == obj1.getLevel()){
			if(obj2.getUpdateTimes() < obj1.getUpdateTimes()){
				tag = -1;
			}else if(obj2.getUpdateTimes() > obj1.getUpdateTimes()){
				tag = 1;
			}else{
				tag = 0;
			}
		}else{
			if(obj2.getLevel() <= obj1.getLevel()){
				if(obj2.getLevel() < obj1.getLevel()){
					tag = -1;
				}else{
					tag = 0;
				}
			}else{
				tag = 1;
			}
		}
		return tag;
	}
	
	@SuppressWarnings("unchecked")
	public int compare(Object obj1, Object obj2) {
		return compareByLevelThenTime((ImageBean)obj1, (ImageBean)obj2);
	}
}
