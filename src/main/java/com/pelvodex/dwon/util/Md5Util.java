/*
 * Computes a file's MD5 digest and renders bytes as uppercase hexadecimal. fileMd5 reads the file
 * in 1 KB blocks and returns null if the file cannot be opened, read or digested.
 */
package com.pelvodex.dwon.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	
	 public static String fileMd5(String file) {
	       int i;
	       byte[] buffer = new byte[1024];
	       try (InputStream fis = new FileInputStream(file)) {
	           MessageDigest md5 = MessageDigest.getInstance("MD5");
	           // The loop stops on any non-positive count, which includes the -1 that read returns
	           // at end of file.
	           while ((i = fis.read(buffer)) > 0) {
	               md5.update(buffer, 0, i);
	           }
	           return bytesToHex(md5.digest());
	       } catch (Exception e) {
	           e.printStackTrace();
	           return null;
	       }
	   }
	 
	 private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
	   '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	 
	 public static String bytesToHex(byte[] bytes) {
	       StringBuffer sb = new StringBuffer(bytes.length * 2);
	       for (int i = 0; i < bytes.length; i++) {
	           // The high nibble is written first, then the low one, so byte 0x3C yields "3C".
	           // Masking with 0xf0 before the unsigned shift keeps negative bytes in the index
	           // range 0 to 15.
	           sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
	           sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
	       }
	       return sb.toString();
	   }
}
