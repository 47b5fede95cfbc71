/*
 * SAX handler that turns a version-check XML response into VersionInfoImpl objects and a server
 * message. Each "njapp" start tag opens a new info that receives its child elements' text. A "msg"
 * element read outside an njapp becomes the message. Text is gathered in one buffer that is
 * emptied at every start tag, so at an end tag it holds only the text read since the last element
 * opened.
 */
package jp.quatenex.common.android.versioninfo.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml 파싱을 위한  handler
 */
public final class VersionInfoXmlHandler extends DefaultHandler {

	private String currentTag = "";

	private VersionInfoImpl currentInfo;
	
	private ArrayList<VersionInfoImpl> infoList;
	
	/**
	 * text of the msg element
	 */
	private String message = "";
	
	private StringBuilder textBuffer;

	/**
	 * 
	 * @return the VersionInformation parsed
	 */
	public final VersionInfoImpl getVersionInfo() {
		// When several njapp elements arrive, only the first is returned. Null means none was
		// parsed.
		if (infoList != null && infoList.size() > 0) {
			return infoList.get(0);
		}
		
		return null;
	}
	
	/**
	 * @return the message returned by the server
	 */
	public final String getMessage() {
		return message;
	}
	
	@Override
	public final void startDocument() {
		// Each parse begins with a fresh buffer and an empty list, so nothing carries over from an
		// earlier document.
		textBuffer = new StringBuilder();
		infoList = new ArrayList<VersionInfoImpl>();
	}

	@Override
	public final void endDocument() {
		
	}

	@Override
	public final void startElement(String uri, String localName, 
			String name, Attributes attrs) throws SAXException {
		super.startElement(uri, localName, name, attrs);
		
		if (localName.equalsIgnoreCase("njapp")) {
			currentTag = "njapp";
			currentInfo = new VersionInfoImpl();
			infoList.add(currentInfo);
		}
		// Emptying the buffer here keeps text from an earlier sibling out of the next element's
		// value.
		textBuffer.setLength(0);
	}

	@Override
	public final void endElement(String uri, String localName, 
			String name) {

		if (localName.equals("njapp")) {
			currentTag = "";
		} else {
			// Trims the text and turns each line break into "<br/>": "a\r\nb" becomes "a<br/>b".
			String value = 
				textBuffer.toString().trim().replaceAll("(\r\n|\r|\n|\n\r)", 
						"<br/>");
			
			// Child fields count only while an njapp is open. A msg element outside one sets the
			// message instead.
			if (currentInfo != null && currentTag.equals("njapp")) {
				if (localName.equalsIgnoreCase("appid")) {
					currentInfo.setAppId(value);
				} else if (localName.equalsIgnoreCase("version")) {
					currentInfo.setVersionName(value);
				} else if (localName.equalsIgnoreCase("versionCode")) {
					try {
						// A non-numeric code such as "1.2" is logged and skipped, so the version
						// code keeps its default.
						currentInfo.setVersionCode(Integer.parseInt(value));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (localName.equalsIgnoreCase("marketlink")) {
					currentInfo.setMarketLink(value);				
				}
			} else if (localName.equalsIgnoreCase("msg")) {
				message = value;
			}
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// Text reported before startDocument has created the buffer is dropped.
		if (textBuffer != null) {
			textBuffer.append(ch, start, length);
		}
	}
}
