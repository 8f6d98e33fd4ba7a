/*
 * Fills each ${key} placeholder in a template with the value stored under that key in a map.
 * replace walks the template once, copying plain characters. At each placeholder start it appends
 * the map value and jumps past the closing brace. main shows the call on a time pattern.
 */
package wyb.wykj.com.wuyoubao.ui.utils;

import com.google.common.collect.Maps;

import java.util.Map;

import wyb.wykj.com.wuyoubao.util.StringUtils;

/**
 * 处理模板
 */
public final class TemplateUtils {

    public static final String TEMPLATE_REPLACE_PREFIX = "${";

    public static final String TEMPLATE_REPLACE_ENDFIX = "}";

    public static String replace(String template, Map<String, String> paras) {
        // A blank template comes back unchanged, as does one with no "${" followed later by "}".
        if(!StringUtils.isBlank(template)) {
            int startIndex = template.indexOf(TEMPLATE_REPLACE_PREFIX);
            int endIndex = template.indexOf(TEMPLATE_REPLACE_ENDFIX,startIndex);
            if(startIndex == -1 || endIndex == -1) return template;
            StringBuilder sb = new StringBuilder();
            for(int i=0 ;i<template.length();i++) {
                if(i == startIndex && startIndex != -1){
                    String val = template.substring(startIndex + TEMPLATE_REPLACE_PREFIX.length(), endIndex);
                    String rel = paras.get(val);
                    // A key missing from the map aborts the whole call with
                    // IllegalArgumentException rather than leaving the placeholder in place.
                    if(rel == null)
                        throw new IllegalArgumentException("paras don't contains ${para},key=" + val);
                    sb.append(rel);
                    // Jumps to the closing brace, and the loop's i++ then moves past it. Values
                    // are appended as they are and never rescanned for placeholders.
                    i=endIndex;
                    startIndex = template.indexOf(TEMPLATE_REPLACE_PREFIX,endIndex);
                    endIndex = template.indexOf(TEMPLATE_REPLACE_ENDFIX, startIndex);
                    // With no closing brace left, startIndex becomes -1 and the rest of the
                    // template, including any lone "${", is copied as plain text.
                    if(endIndex == -1) startIndex = -1;
                } else {
                    sb.append(template.charAt(i));
                }
            }
            return sb.toString();
        }
        return template;
    }

    public static void main(String[] args) {
        Map<String, String> map = Maps.newHashMap();
        map.put("HH","12");
        map.put("mm", "12");
        map.put("ss", "00");
        // With the map above, this prints "12:12:00".
        String v = replace("${HH}:${mm}:${ss}",map);
        System.out.println(v);
    }
    
}
