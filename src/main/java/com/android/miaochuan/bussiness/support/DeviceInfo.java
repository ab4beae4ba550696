/*
 * Gathers hardware, telephony, network and package facts about the running device into one flat
 * JSONObject, and reads manifest meta-data such as the channel code. getDeviceInfo uses
 * getMetaData for the channel and queries TelephonyManager, Settings, WifiManager and
 * PackageManager for the rest. Both logging helpers use the tag "acme" and prefix the simple class
 * name.
 */
package com.android.miaochuan.bussiness.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.miaochuan.util.AppConfig;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Reads one string from the manifest meta-data bundle; a failed package lookup, or an absent
     * bundle that makes getString run on null, is logged and gives the empty string, while a
     * bundle without the key gives null.
     */
    public static String getMetaData(Context context,String key){
        String value="";
        try {
            ApplicationInfo appInfo=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value=appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            logError(e);
        }catch(NullPointerException e){
            logError(e);
        }
        return value;
    }
    public static JSONObject getDeviceInfo(Context context){
        JSONObject deviceJson=null;
        TelephonyManager telephonyManager=null;
        telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneModel=android.os.Build.MODEL;
        String sdkVersion=android.os.Build.VERSION.SDK + "";
        String sdkVersionNum=android.os.Build.VERSION.RELEASE;
        // The line number, device ID and Android ID are read as returned and placed unaltered
        // under telephone, imei and androidid.
        String telephoneStr=telephonyManager.getLine1Number();
        String imeiStr=telephonyManager.getDeviceId();
        String androidIdStr=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        String operatorName=telephonyManager.getNetworkOperatorName();//电信运营商
        if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_CDMA)
        {}else if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM)
        {}else if(telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE)
        {}
        
        // Only four network types get a label; any other type leaves networktype null.
        String networkTypeStr=null;
        if(telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_EDGE){
            networkTypeStr="edge";
        }else if(telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_GPRS){
            networkTypeStr="gprs";
        }else if(telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_UMTS){
            networkTypeStr="umts";
        }else if(telephonyManager.getNetworkType()==TelephonyManager.NETWORK_TYPE_CDMA){
            networkTypeStr="hsdpa";
        }else{
            networkTypeStr=null;
        }
        
        String blueToothMacStr=null;
        String blueToothOnStr=Settings.System.getString(context.getContentResolver(), Settings.System.BLUETOOTH_ON);
        if("1".equals(blueToothOnStr)){
        }
        WifiManager wm=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi=wm.getConnectionInfo();
        // A missing WifiInfo is recorded as the text "null", so that key is still present, unlike
        // fields whose value is null.
        String wifiMacStr=wi==null?"null":wi.getMacAddress();
        String packageNameStr=context.getPackageName();
        String channelNameStr=getMetaData(context, AppConfig.channelCodeKey);
        String versionNameStr=null;
        // If the package lookup throws, versionCode keeps 1 and versionName becomes "1.0".
        int versionCode=1;
        try {
            versionNameStr=context.getPackageManager().getPackageInfo(packageNameStr, 0).versionName;
            versionCode=context.getPackageManager().getPackageInfo(packageNameStr, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionNameStr="1.0";
        }
        //软件版本号
        String softwareStr=null;
        //基带版本号
        String baseBandStr=null;
        //内核版本号
        String kernelVersionStr=null;
        String modVersionStr=null;
        
        deviceJson=new JSONObject();
        
        // JSONObject.put with a null value removes the key, so every field left null, such as the
        // software, baseband, kernel and mod versions, is absent from the result. A failure here
        // is logged and the partly filled object is still returned.
        try {
            deviceJson.put("mobiletype", phoneModel);
            deviceJson.put("sdkversion", sdkVersion);
            deviceJson.put("sdkversionrelease", sdkVersionNum);
            deviceJson.put("telephone", telephoneStr);
            deviceJson.put("imei", imeiStr);
            deviceJson.put("network", operatorName);
            deviceJson.put("networktype", networkTypeStr);
            deviceJson.put("bluetoothmac", blueToothMacStr);
            deviceJson.put("wifimac", wifiMacStr);
            deviceJson.put("versionname", versionNameStr);
            deviceJson.put("versioncode",versionCode+"");
            deviceJson.put("softwareversion", softwareStr);
            deviceJson.put("basebandversion", baseBandStr);
            deviceJson.put("channel",channelNameStr);
            deviceJson.put("packagename", packageNameStr);
            deviceJson.put("kernelversion", kernelVersionStr);
            deviceJson.put("modversion", modVersionStr);
            deviceJson.put("androidid", androidIdStr);
        } catch (Exception e) {
            logByLevel("e", e.getMessage());
        }

        return deviceJson;
    }
    /**
     * Picks the Log method by the one-letter level "i", "v", "d", "w" or "e", falling back to
     * info. The class name is cut after its last dot, e.g. "class
     * com.android.miaochuan.bussiness.support.DeviceInfo" becomes "DeviceInfo".
     */
    private static void logByLevel(String level,String msg){
        String className=DeviceInfo.class.toString();
        if(level.equals("i")){
            Log.i("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+msg);    
        }else if(level.equals("v")){
            Log.v("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+msg);  
        }else if(level.equals("d")){
            Log.d("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+msg);  
        }else if(level.equals("w")){
            Log.w("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+msg);  
        }else if(level.equals("e")){
            Log.e("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+msg);  
        }else{
            Log.i("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+msg);    
        }
    }
    /**
     * Passes the throwable to Log.e as well, so its stack trace is printed.
     */
    public static void logError(java.lang.Throwable e){
        String className=DeviceInfo.class.toString();
        Log.e("acme", className.substring(className.lastIndexOf(".")+1) +" -> "+" "+e.getMessage(),e);  
    }

}
