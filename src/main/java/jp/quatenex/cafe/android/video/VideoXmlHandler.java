/*
 * SAX handler that picks the result code, key and FLV URL out of a video service reply. It uses
 * state to remember which of those three elements is open.
 */
package jp.quatenex.cafe.android.video;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class VideoXmlHandler extends DefaultHandler {
	private int resultCode;
	private String inKey;
	private String flvUrl;
	
	XmlTag state;
	
	public VideoXmlHandler() {
		super();
		state = XmlTag.NONE;
	}
	
	public void startElement(String uri, String localName, String name,
		      Attributes attributes) {
			
			// Only Code, Key and FlvUrl change state; other elements leave it as it is.
			if (localName.equals("Code")) {
				state = XmlTag.CODE;
			}
			
			if (localName.equals("Key")) {
				state = XmlTag.INKEY;
			}
			
			if (localName.equals("FlvUrl")) {
				state = XmlTag.URL;
			}

	}
	public void characters(char[] ch, int start, int length) {
        String tag = new String(ch, start, length);
        // Whitespace-only chunks are skipped. The parser may split text into several chunks, so
        // key and URL text is appended. Code is parsed per chunk, and a non-numeric value throws
        // NumberFormatException.
        if (!tag.trim().equals("")) {
        	if (state == XmlTag.CODE) {
    			resultCode = Integer.valueOf(tag.trim());
    		} else if (state == XmlTag.INKEY) {
    			inKey = (inKey == null) ? tag : inKey + tag;
    		} else if (state == XmlTag.URL) {
    			flvUrl = (flvUrl == null) ? tag : flvUrl + tag;
    		}
        }
	}
	public void endElement(String uri, String localName, String name)
		      throws SAXException {
		super.endElement(uri, localName, name);
		// Any closing tag returns the state to NONE. Text that follows a nested element inside
		// Code, Key or FlvUrl is therefore ignored.
		state = XmlTag.NONE;
	}

	public int getResultCode() {
		return this.resultCode;
	}	
	
	public String getInKey() {
		return this.inKey;
	}
	
	public String getFlvUrl() {
		return this.flvUrl;
	}
	
}
