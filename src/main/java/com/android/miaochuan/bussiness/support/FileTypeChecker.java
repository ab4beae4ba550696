/*
 * Tests a file name's extension against a list of allowed extensions.
 */
package com.android.miaochuan.bussiness.support;

public class FileTypeChecker {
    //验证是否支持该种类型

    public FileTypeChecker(){

    }
    /**
     * Compares the lowercased text after the last dot with each entry exactly, so entries must be
     * lowercase; a name without a dot is compared whole, e.g. "README" as "readme".
     */
    public static boolean hasExtension(String fileType, String[] extensionList){
        boolean hasExtension = false ;
        String fileExtension = fileType.substring(fileType.lastIndexOf(".")+1,fileType.length());
        fileExtension = fileExtension.toLowerCase() ;
        for(int i = 0 ; i < extensionList.length ; i++){
            
            if(fileExtension.equals(extensionList[i])){
                hasExtension = true ;
                break ;
            }
        }
        return hasExtension ;
    }
    
    
}
