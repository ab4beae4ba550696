/*
 * Computes the MD5 of a file's contents and renders digests as uppercase hexadecimal.
 */
package com.android.miaochuan.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };  
    
    /**
     * Feeds the file to the digest in 1024-byte chunks. Returns null if the file cannot be opened
     * or read, for example when it does not exist.
     */
    public static String md5OfFile(String filePath) {
    	String valueString = null;  
        byte[] buffer = new byte[1024];
        
    	InputStream in = null;
    	try {
			in = new FileInputStream(filePath);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int len = 0;
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			in.close();
			byte[] data = digest.digest();
			valueString = toHex(data);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (in != null)
					in.close();
			} catch (IOException e1) {
			}
		}
        
        return valueString;
    }
    
    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++)  
        {   
            // Masking before the shift stops a negative byte from sign-extending. Byte -1 gives
            // 0xF0 >>> 4 = 15 and 0x0F = 15, so "FF"; byte 0x3C gives "3C".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
