/*
 * Two-valued flag whose constant name, Y or N, is written into the help URL's test parameter.
 */
package jp.quatenex.common.android.bbshelp.impl;

public enum Toggle {

	Y, N
	
}
