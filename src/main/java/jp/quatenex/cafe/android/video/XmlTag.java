/*
 * Marks which tracked reply element VideoXmlHandler is currently collecting text for.
 */
package jp.quatenex.cafe.android.video;

enum XmlTag {
	NONE,
	CODE,
	INKEY,
	URL,
}
