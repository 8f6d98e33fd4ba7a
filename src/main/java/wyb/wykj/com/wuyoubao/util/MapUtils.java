/*
 * Converts between delimited key-value strings and string maps, and builds prefixed strings from
 * map entries. By default pairs are separated by ';' and each key from its value by ':'.
 */
package wyb.wykj.com.wuyoubao.util;

import com.google.common.collect.Maps;

import java.util.Map;

public class MapUtils {
	/**
	 * 键值对转换为Map
	 * @param params
	 * @param splt1
	 * @param splt2
	 */
	public static Map<String, String> transfrom(String params, String splt1, String splt2)
	{
		Map<String, String> map = Maps.newHashMap();
		if(!StringUtils.isBlank(params))
		{
			// splt1 and splt2 are regular expressions for String.split, so characters such as | or
			// . must be escaped.
			String[] tmp = params.split(splt1);
			for(String s : tmp)
			{
				String[] tmps = s.split(splt2);
				// Pieces that don't split into exactly two parts are dropped, so "a:1;b;c:2:3"
				// gives {a=1}; a repeated key keeps its last value.
				if(tmps.length == 2)
				{
					String key = tmps[0];
					String value = tmps[1];
					map.put(key, value);
				}
			}
		}
		return map;
	}
	public static Map<String, String> transfrom(String params)
	{
		return transfrom(params, ";", ":");
	}
	
	public static String transToMap(Map<String, String> map, String splt1, String splt2) {
		String rs = "";
		
		if(isEmpty(map))
			return rs;
		
		int index = 0;
		StringBuilder sb = new StringBuilder();
		// Follows HashMap iteration order, so the order of pairs in the output is not fixed.
		for(Map.Entry<String, String> tmp : map.entrySet()) {
			if(index > 0)
				sb.append(splt1);
			
			index++;
			
			sb.append(tmp.getKey()).append(splt2).append(tmp.getValue());
		}
		
		rs = sb.toString();
		
		return rs;
	}
	
	public static boolean isEmpty(Map<String, String> map) {
		if(map == null)
			return true;
		
		return map.isEmpty();
	}
	
	public static String transToMap(Map<String, String> map) {
		return transToMap(map, ";", ":");
		
	}
	
	public static String getStringApppend(Map<String,String> featureMap,String appen,String fomat){
		String str=featureMap.get(appen);
		// Example: value "12" under key appen with fomat "dist:" gives "dist:12"; a missing, empty
		// or "0" value gives null.
		if (str!=null&&!"".equals(str)&&!"0".equals(str)) {
			return new StringBuilder(fomat).append(str).toString();
		}
		return null;
	}
}
