/*
 * Decodes a Hashids string with a fixed salt and a minimum length of 6, and joins the decimal
 * digits of the decoded numbers with no separator; any exception yields an empty string.
 */
package com.bramevo.android.utils;

import org.hashids.Hashids;

public class EncryptTool {
    public static String hashidsDecode(String encryptId){
        String code = "";
        try{
            Hashids hashids = new Hashids("1766",6);
            long[] ids = hashids.decode(encryptId);
            for (int i = 0 ;i < ids.length;i++) {
                code += Long.toString(ids[i]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return code;
    }
}
