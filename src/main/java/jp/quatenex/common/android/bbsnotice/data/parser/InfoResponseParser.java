/*
 * SAX handler that reads an integer from an info element of a server reply. Text goes into a
 * buffer that each element start resets; at each element end, the trimmed text of an element named
 * info, in any case, is parsed into info_code, and every other element is ignored.
 */
package jp.quatenex.common.android.bbsnotice.data.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final public class InfoResponseParser extends DefaultHandler {
    private int info_code;

    private StringBuilder text_buffer;
    
    final public int getInfoCode() {
        return info_code;
    }

    @Override
    final public void startDocument() {
        text_buffer = new StringBuilder();
    }
    
    @Override
    final public void endDocument() {
    	
    }

    @Override
    final public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException {
        super.startElement(namespaceURI, localName, qName, atts);
        
        // Resetting here keeps only the text since the last start tag, so a parent's text before a
        // child element is lost.
        text_buffer.setLength(0);
    }

    @Override
    final public void endElement(String namespaceURI, String localName, String qName) {
        String stored_text = text_buffer.toString().trim();
        stored_text = stored_text.replaceAll("(\r\n|\r|\n|\n\r)", "<br/>");
        
        if (localName.equalsIgnoreCase("info")) {
            // Non-numeric text throws NumberFormatException out of the parse; a later info element
            // overwrites an earlier one.
            info_code = Integer.parseInt(stored_text);
        }
    }

    @Override
    final public void characters(char buf[], int offset, int len) {
        // Guards against text reported before startDocument has created the buffer.
        if (text_buffer != null) {
            text_buffer.append(buf, offset, len);
        }
    }
}
