/*
 * Holds the SDK's UI strings, loaded from XML files on the classpath into two maps when the class
 * is first initialised. One map comes from a default file and one from a file picked from the
 * default locale's language. getString looks in the localized map first, then the default map,
 * then returns "". A missing file or a parse error leaves a map null, and lookups then fall
 * through it.
 */
package jp.quatenex.line.android.sdk.auth.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import jp.quatenex.line.android.sdk.LineSdk;
import jp.quatenex.line.android.sdk.http.SdkLogger;
import jp.quatenex.android.base.util.StringUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * SDK를 구동하는데 필요한 각종 텍스트정보.
 * 
 */
public final class StringResources {

	private static final SdkLogger LOG = LineSdk.log;
	
	private static HashMap<String,String> defaultStrings = null;
	private static HashMap<String,String> localizedStrings = null;
	/**
	 * Records the language the localized map was loaded for; it is compared only in the static
	 * block below.
	 */
	private static String currentLanguage = "";
	
	static {
		if( defaultStrings == null ) {
			// Load failures are swallowed, leaving defaultStrings null, so every key then resolves
			// through the localized map or to "".
			try {
				defaultStrings = loadStrings( "languages/values/strings.xml" );
			} catch( IOException e ) {
			} catch( XmlPullParserException e ) {
			}
		}

		String language = Locale.getDefault().getLanguage();
		try {
			// This comparison runs only during class initialisation, so a locale change after the
			// class has loaded does not reload the localized map.
			if( localizedStrings == null || !language.equals( currentLanguage ) ) {
				String path = getPath();
				localizedStrings = loadStrings( path );
				currentLanguage = language;
			}
		} catch( IOException e ) {
		} catch( XmlPullParserException e ) {
		}
	}
	
	/**
	 * Maps the default locale to a resource folder; for example "ko" gives
	 * "languages/values-ko/strings.xml", and an empty language falls back to the default file.
	 */
	private static String getPath() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if (StringUtils.isEmpty(language)) {
			return "languages/values/strings.xml";
		}
		// Chinese is split by country: the simplified-Chinese country gives zh-rCN, any other
		// given country gives zh-rTW, and no country gives zh-rCN.
		if (language.equals("zh")) {
			String country = locale.getCountry();
			if (StringUtils.isEmpty(country) == false) {
				if (Locale.SIMPLIFIED_CHINESE.getCountry().equals(country)) {
					language = "zh-rCN";
				} else {
					language = "zh-rTW";
				}
			} else {
				language = "zh-rCN";
			}
		}
		LOG.debug("LangeageUtil getPath : " + language);
		return "languages/values-" + language + "/strings.xml";
	}
	
	/**
	 * 문자열 자원을 가져온다.
	 * 
	 * 현재기기의 language code를 읽어서 리소스를 찾고 해당되는 text가 없으면 기본리소스, 기본리소스도 없을경우 ""을 반환한다.
	 * 
	 * @param key
	 *            자원테이블의 키값
	 */
	public static String getString( String key ) {
		// A key present in both maps returns the localized text; an empty string stored under a
		// key is still returned, because only null falls through.
		String str = null;
		if( localizedStrings != null ) {
			str = localizedStrings.get( key );
			if( str != null ) return str;
		}

		if( defaultStrings != null ) {
			str = defaultStrings.get( key );
			if( str != null ) return str;
		}
		return "";
	}

	/**
	 * Returns null when the path is not found, which the callers store as is. The stream is closed
	 * in the finally block whether parsing succeeds or throws.
	 */
	private static HashMap<String,String> loadStrings( String path ) throws IOException , XmlPullParserException {
		final InputStream is = StringResources.class.getClassLoader().getResourceAsStream( path );
		if( is == null ) return null;
		try {

		HashMap<String,String> strings = new HashMap<String,String>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware( true );
		XmlPullParser xmlPullParser = factory.newPullParser();

		xmlPullParser.setInput( is , "UTF-8" );
		/**
		 * 
		 * <string name="splash_message">%s에서 로그인해야 진행이 가능합니다</string>
		 * passing
		 * 
		 */
		String tagName = "";
		String name = "";
		String text = "";
		// Works as a small state machine: a start tag records its name and "name" attribute, text
		// inside a "string" tag is captured, and the next end tag stores the entry and resets the
		// three holders.
		while( xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT ) {
			int eventType = xmlPullParser.getEventType();
			if( eventType == XmlPullParser.START_TAG ) {
				tagName = xmlPullParser.getName();
				name = xmlPullParser.getAttributeValue( null , "name" );
			} else if( eventType == XmlPullParser.TEXT ) {
				// text tag
				if( tagName.equals( "string" ) ) {
					String sttr = xmlPullParser.getText();
					// Empty text events do not overwrite text already captured for the current
					// element.
					if( sttr != null && sttr.length() > 0 ) {
						text = sttr;
					}
				}
			} else if( eventType == XmlPullParser.END_TAG ) {
				if( name.length() > 0 ) {
					// Turns the two-character sequence backslash-n in the file into the platform
					// line separator, so one XML value can hold several lines.
					strings.put( name , text.replace( "\\n" , System.getProperty( "line.separator" ) ) );
				}
				// Resetting here means an element that had no text is stored as "".
				tagName = "";
				name = "";
				text = "";
			}
			xmlPullParser.next();
		}

		return strings;
		} finally {
			is.close();
		}
	}
}
