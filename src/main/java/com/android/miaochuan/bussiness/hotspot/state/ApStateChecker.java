package com.android.miaochuan.bussiness.hotspot.state;

/**
 * 开关热点状态监测接口
 * 
 */
public interface ApStateChecker {

	/**
	 * 是否可以执行开启热点动作
	 * 
	 * @return boolean
	 */
	boolean canEnable();

	/**
	 * 是否可以执行关闭热点动作
	 * 
	 * @return boolean
	 */
	boolean canDisable();

	/**
	 * 获取热点状态值
	 * 
	 * @return int
	 */
	int getApStateCode();
	
	/**
	 * True unless the reported state code means the hotspot is on.
	 */
	boolean isApClosed();
}
