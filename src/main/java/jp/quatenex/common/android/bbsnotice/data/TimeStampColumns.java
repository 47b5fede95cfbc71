package jp.quatenex.common.android.bbsnotice.data;

import android.provider.BaseColumns;

/**
 * Column names for the time_stamp table; the declared types mirror createTable.
 */
final class TimeStampColumns implements BaseColumns {
	// @formatter:off
	/**
	 * TIME_STAMP
	 * <P>Type: INTEGER</P>
	 */
	public static final String TIME_STAMP = "time_stamp";
	
	/**
	 * SERVICE_NAME
	 * <P>Type: STRING</P>
	 */
	public static final String SERVICE_NAME = "service_name";
	
	/**
	 * LOCALE_LANGUAGE
	 * <P>Type: STRING</P>
	 */
	public static final String LOCALE_LANGUAGE = "locale_language";
	
	/**
	 * LOCALE_COUNTRY
	 * <P>Type: STRING</P>
	 */
	public static final String LOCALE_COUNTRY = "locale_country";
	
	/**
	 * LAST_TIME_TO_GET_NEW_COUNT
	 * <P>Type: INTEGER</P>
	 */
	public static final String LAST_TIME_TO_GET_NEW_COUNT = "last_time_to_get_new_count";
	
	/**
	 * CACHED_NEW_COUNT
	 * <P>Type: INTEGER</P>
	 */
	public static final String CACHED_NEW_COUNT = "cached_new_count";
	
	/**
	 * Used as the projection in the upserts, which only check whether a row exists.
	 */
	public static final String[] COLUMNS = new String[] {
		_ID,
		TIME_STAMP,
		SERVICE_NAME,
		LOCALE_LANGUAGE,
		LOCALE_COUNTRY,
		LAST_TIME_TO_GET_NEW_COUNT,
		CACHED_NEW_COUNT
	};
	// @formatter:on

}
