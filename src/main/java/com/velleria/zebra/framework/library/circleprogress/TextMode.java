/*
 * Display modes for the circle progress text: text, percent or value.
 */
package com.velleria.zebra.framework.library.circleprogress;

public enum TextMode{
	TEXT,
	PERCENT,
	VALUE
}
