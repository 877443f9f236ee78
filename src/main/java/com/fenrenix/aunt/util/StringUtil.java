/*
 * Masks a phone number as its first three characters, eleven asterisks and its last four; input
 * CheckUtil.isEmpty flags yields only asterisks.
 */
package com.fenrenix.aunt.util;

import com.fenrenix.library.util.CheckUtil;

public class StringUtil {
	
	public static String getNumStr(String tel)
	{
		String telStr = "***********" ;
		if(!CheckUtil.isEmpty(tel) ){
			String tel_h = tel.substring(0, 3);
			String tel_l = tel.substring(tel.length()-4);
			telStr = tel_h+telStr+tel_l ;
		}
		return telStr ;
	}
	
}
