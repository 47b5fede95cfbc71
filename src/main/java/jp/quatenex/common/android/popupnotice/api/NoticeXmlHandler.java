/*
 * SAX handler that turns a notice-list XML response into PopupNoticeData objects plus an optional
 * error message. Each notice element creates a new object and appends it to the list at once. The
 * text of each later leaf element is gathered in builder and written to the matching field when
 * that element ends. Names are compared case-insensitively through localName, so the parser must
 * be namespace-aware. getNotices returns null until startDocument has run.
 */
package jp.quatenex.common.android.popupnotice.api;

import java.util.ArrayList;

import jp.quatenex.common.android.popupnotice.model.NoticeStatus;
import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.util.PopupNoticeUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 공지사항을 파싱하기 위한 XML Handler.
 */
public final class NoticeXmlHandler extends DefaultHandler {
	/**
	 * Holds the text of the current element. characters can deliver it in several chunks, so the
	 * text accumulates here until endElement clears it.
	 */
	private StringBuilder builder;
	private ArrayList<PopupNoticeData> notices;
	/**
	 * Once the first notice starts, this is never reset, so every field after that point goes into
	 * the most recent notice.
	 */
	private PopupNoticeData currentNotice;
	private String message = "";

	/**
	 * 생성자.
	 */
	public NoticeXmlHandler() {
		// nothing
	}

	/**
	 * 파싱한 결과 공지사항 목록을 구한다.
	 * 
	 * @return 공지사항 목록
	 */
	public final ArrayList<PopupNoticeData> getNotices() {
		return notices;
	}

    protected final String getMessage() {
        return message;
    }

    
	@Override
	public final void startDocument() {
		builder = new StringBuilder();
		notices = new ArrayList<PopupNoticeData>();
	}

	@Override
	public final void endDocument() {
		// nothing
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
	        throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("notice")) {
			currentNotice = new PopupNoticeData();
			notices.add(currentNotice);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (currentNotice != null) {
			if (localName.equalsIgnoreCase("seq")) {
				currentNotice.setSeq(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("type")) {
				currentNotice.setType(NoticeType.fromCode(builder.toString().trim()));

			} else if (localName.equalsIgnoreCase("title")) {
				currentNotice.setTitle(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("content")) {
				currentNotice.setContent(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("linkURL")) {
				currentNotice.setLink(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("updateVersion")) {
				currentNotice.setUpdateVersion(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("targetVersion")) {
				currentNotice.setTargetVersion(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("osVersion")) {
				currentNotice.setOsVersion(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("forceUpdate")) {
				currentNotice.setForceUpdate(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("status")) {
				currentNotice.setStatus(NoticeStatus.fromString(builder.toString().trim()));

			} else if (localName.equalsIgnoreCase("open")) {
				currentNotice.setOpenTime(PopupNoticeUtil.parseDateMillis(builder.toString().trim()));

			} else if (localName.equalsIgnoreCase("close")) {
				currentNotice.setCloseTime(PopupNoticeUtil.parseDateMillis(builder.toString().trim()));

			} else if (localName.equalsIgnoreCase("displayInterval")) {
				currentNotice.setDisplayInterval(builder.toString().trim());

			}
		} else {
			// msg is read only before any notice element appears. After that currentNotice is set,
			// and msg elements are ignored.
			if (localName.equalsIgnoreCase("msg")) {
				message = builder.toString().trim();
			}
		}
		// Clearing after every element, containers included, keeps one element's text out of the
		// next. For example, "<title> Hi </title>" yields "Hi".
		builder.setLength(0);
	}

	@Override
	public final void characters(char[] chars, int start, int length) {
		// Double quotes, carriage returns, tabs and backslashes are dropped as the text arrives,
		// so the text a"b is stored as ab. Spaces and newlines are kept and trimmed only at the
		// ends.
		for (int i = start, size = start + length; i < size; i++) {
			switch (chars[i]) {
			case '"':
			case '\r': // Skip carriage returns
			case '\t': // Skip tabs
			case '\\': // Skip backslashes
				continue;
			default:
				builder.append(chars[i]);
			}
		}
	}
}
