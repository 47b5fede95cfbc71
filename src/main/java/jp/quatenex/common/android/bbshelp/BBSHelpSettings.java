/*
 * Mutable set of options for one help launch, read by launch() and HelpUrlBuilder. Unset fields
 * stay null or zero, and their readers then leave them empty in the URL or fall back to defaults.
 */
package jp.quatenex.common.android.bbshelp;

import java.util.Locale;

import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.bbshelp.impl.Toggle;

public final class BBSHelpSettings {

	private String serviceId;
	private Locale locale;
	/**
	 * Null until setDisplayFlag is called; while null, the test parameter is sent empty.
	 */
	private Toggle displayFlag;
	/**
	 * Drawable resource ID; stays 0 unless useDefaultHeaderBackground is called.
	 */
	private int headerBackground;
	/**
	 * Hex colour without the leading '#', parsed by the activity.
	 */
	private String headerTextColor;
	private BuildPhase channel;
	
	public final String getServiceId() {
		return serviceId;
	}
	
	public final void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	public final Locale getLocale() {
		return locale;
	}
	
	public final void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public final Toggle getDisplayFlag() {
		return displayFlag;
	}
	
	public final void setDisplayFlag(boolean displayFlag) {
		this.displayFlag = displayFlag ? Toggle.Y : Toggle.N;
	}
	
	public final int getHeaderBackground() {
		return headerBackground;
	}
	
	public final void useDefaultHeaderBackground() {
		headerBackground = R.drawable.gnb_bar;
	}
	
	public final String getHeaderTextColor() {
		return headerTextColor;
	}
	
	public final void setHeaderTextColor(String headerTextColor) {
		this.headerTextColor = headerTextColor;
	}
	
	public final BuildPhase getChannel() {
		// An unset channel counts as RELEASE.
		return channel == null ? BuildPhase.RELEASE : channel;
	}
	
	public final void setChannel(BuildPhase channel) {
		this.channel = channel;
	}
	
}
