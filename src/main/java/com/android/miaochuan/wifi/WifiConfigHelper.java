/*
 * Keeps the hotspot name and password and fills WifiConfiguration objects with WPA-PSK settings.
 * The first getInstance call builds the singleton and appends the stored user's details to the
 * static apSsid and apPassword, which later calls read. configureWpaPsk stores raw values,
 * configureWpaPskQuoted stores quoted ones, and setApProfile edits a hidden profile object found
 * by reflection.
 */
package com.android.miaochuan.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.android.miaochuan.bussiness.factory.DeviceStoreFactory;
import com.android.miaochuan.db.model.UserInfo;
import com.android.miaochuan.util.AppConfig;
import com.android.miaochuan.util.LogUtil;
import com.android.miaochuan.util.NameUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiConfigHelper {

	private static WifiConfigHelper instance = null;
	
	/**
	 * Both start as AppConfig.brand and gain the user suffix once, when the singleton is first
	 * built.
	 */
	public static String apSsid			= AppConfig.brand;
	public static String apPassword		= AppConfig.brand;
	public static String defaultPassword= "1234567890";
	
	private WifiConfigHelper() {
		super();
	}
	
	public static WifiConfigHelper getInstance(Context context){
		// The lock with a second check keeps two racing threads from both running the suffix code
		// below.
		if(null == instance){
			synchronized (WifiConfigHelper.class) {
				if(null == instance){
					instance = new WifiConfigHelper();
					try{
						// For user name bob with logo state 2 the suffix is
						// NameUtils.sanitize("bob") followed by "_2"; an empty list or failed
						// lookup is only logged, and since instance is already set, the suffix is
						// never retried.
						List list = DeviceStoreFactory.createStore(context,"user").list();
						UserInfo user = (UserInfo) list.get(0);
						String username = user.getUserName();
						int userLogoState = user.getLogoState();
						apSsid = apSsid + NameUtils.sanitize(username) + "_"+userLogoState;
						apPassword = apPassword + NameUtils.sanitize(username) + "_"+userLogoState;
					}catch(Exception ex){
						LogUtil.logException(WifiConfigHelper.class.toString(), ex);
					}
				}
			}
		}
		return instance;
	}
	
	public WifiConfiguration configureWpaPsk(WifiConfiguration wifiCong,String ssid,String password){
		// Unlike configureWpaPskQuoted, SSID and key are kept exactly as passed.
		wifiCong.SSID = ssid;
		wifiCong.preSharedKey = password;;
		wifiCong.hiddenSSID = false;
		wifiCong.status = WifiConfiguration.Status.ENABLED;
		wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		// Above SDK level 10 the bit named below is used; older releases get WPA_PSK.
		if(AppConfig.sdkVersion > 10)
			// 4 is the hidden KeyMgmt.WPA2_PSK value
			wifiCong.allowedKeyManagement.set(4);
		else
			wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		return wifiCong;
	}
	
	public WifiConfiguration setApProfile(WifiConfiguration config,String apssid,String appwd) throws IllegalAccessException, 
    	NoSuchFieldException, NoSuchMethodException, InvocationTargetException{
		// If getWifiApProfile or any named field is absent on this device, the reflection
		// exception reaches the caller.
		Method method = config.getClass().getDeclaredMethod("getWifiApProfile");
		Object wifiApProfile = method.invoke(config);
    	Field field= wifiApProfile.getClass().getField("SSID");
    	field.set(wifiApProfile, apssid);
        field= wifiApProfile.getClass().getField("key");  
        field.set(wifiApProfile, appwd); 

        String wpa2 = (String) wifiApProfile.getClass().getField("WPA2").get(wifiApProfile);  
        String secureType = "wpa2-psk";  
        // A null or blank WPA2 value falls back to "wpa2-psk"; otherwise that value becomes
        // secureType.
        if (wpa2 == null || wpa2.trim().length() <= 0) {  
            secureType = "wpa2-psk";}
        else{  
            secureType = wpa2;  
        }  

        field= wifiApProfile.getClass().getField("secureType");  
        field.set(wifiApProfile, secureType);  
        return config;
	}

	public WifiConfiguration configureWpaPskQuoted(WifiConfiguration wifiCong,String ssid,String password){
		// Quotes are added, so ssid abc is stored as "abc"; both WPA and RSN protocols are
		// allowed.
		wifiCong.SSID = "\"" + ssid + "\"";
		wifiCong.preSharedKey = "\"" + password + "\"";
		wifiCong.hiddenSSID = false;
		wifiCong.status = WifiConfiguration.Status.ENABLED;
		wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wifiCong.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		wifiCong.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wifiCong.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		return wifiCong;
	}
}
