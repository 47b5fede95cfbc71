/*
 * SAX handler that turns a board or document reply into BBSNoticeData objects plus paging numbers.
 * Each document element starts a new BBSNoticeData that is appended to the list and made current;
 * the trimmed text of its child elements, with line breaks turned into <br/>, goes into the
 * matching field. total, page and pageSize set counters wherever they appear. NoticeListLoader
 * reads the list and counters, NoticeBodyLoader the last document.
 */
package jp.quatenex.common.android.bbsnotice.data.parser;

import android.text.Html;

import java.util.ArrayList;

import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final public class NoticeListParser extends DefaultHandler {

	/**
	 * Holds "document" while inside a document element and is empty otherwise; field elements are
	 * applied only in the first state.
	 */
	private String currentTag = "";
	private BBSNoticeData currentDocument;
	private ArrayList<BBSNoticeData> documents;
	private int total;
	private int page;
	private int pageSize;

	private StringBuilder textBuffer;

	final public ArrayList<BBSNoticeData> getDocuments() {
		return documents;
	}

	public final BBSNoticeData getCurrentDocument() {
		return currentDocument;
	}

	public final int getTotal() {
		return total;
	}

	public final int getPage() {
		return page;
	}

	public final int getPageSize() {
		return pageSize;
	}

	@Override
	final public void startDocument() {
		textBuffer = new StringBuilder();
		// The list is rebuilt at each parse start, but currentDocument and the counters keep any
		// values from an earlier parse by the same instance.
		documents = new ArrayList<BBSNoticeData>();
	}

	@Override
	final public void endDocument() {

	}

	@Override
	final public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);

		// init
		if (localName.equalsIgnoreCase("document")) {
			this.currentTag = "document";
			this.currentDocument = new BBSNoticeData();
			documents.add(this.currentDocument);
		}

		textBuffer.setLength(0);
	}

	@Override
	final public void endElement(String namespaceURI, String localName,
			String qName) {
		// Leaving a document stops field assignment, but currentDocument still points at it, which
		// is what getCurrentDocument returns.
		if (localName.equals("document")) {
			this.currentTag = "";
			return;
		}

		String textBufferStr = textBuffer.toString().trim();
		// "\r\n" is matched first as one break, so "a\r\nb" becomes "a<br/>b" and not two tags.
		String storedText = textBufferStr.replaceAll("(\r\n|\r|\n|\n\r)", "<br/>");
		
		// Field elements outside a document element, or before any document starts, are ignored.
		if (this.currentDocument != null && this.currentTag.equals("document")) {
			if (localName.equalsIgnoreCase("documentId")) {
				this.currentDocument.setDocumentId(storedText);
			} else if (localName.equalsIgnoreCase("seq")) {
				this.currentDocument.setSeq(storedText);
			} else if (localName.equalsIgnoreCase("originalDocumentId")) {
				this.currentDocument.setOriginalDocId(storedText);
			} else if (localName.equalsIgnoreCase("userNick")) {
				this.currentDocument.setUserNick(storedText);
			} else if (localName.equalsIgnoreCase("title")) {
				this.currentDocument.setTitle(storedText);
			} else if (localName.equalsIgnoreCase("contentsSnippet")) {
				this.currentDocument.setContentSnippet(storedText);
			} else if (localName.equalsIgnoreCase("contents")) {
				this.currentDocument.setContents(storedText);
				// Kept both as raw markup and as a Spanned from Html.fromHtml, so the <br/>
				// inserted above render as line breaks.
				this.currentDocument.setContentText(Html.fromHtml(storedText));
			} else if (localName.equalsIgnoreCase("createTime")) {
				// Unlike the counters below, a non-numeric time is not caught and aborts the whole
				// parse.
				this.currentDocument.setCreateTime(Long.parseLong(storedText));
			} else if (localName.equalsIgnoreCase("modifyTime")) {
				this.currentDocument.setModifyTime(Long.parseLong(storedText));
			}
		}

		// Checked for every element, nested or not; a non-numeric value is printed and the
		// previous value kept.
		try {
			if (localName.equalsIgnoreCase("total")) {
				this.total = Integer.parseInt(storedText);
			} else if (localName.equalsIgnoreCase("page")) {
				this.page = Integer.parseInt(storedText);
			} else if (localName.equalsIgnoreCase("pageSize")) {
				this.pageSize = Integer.parseInt(storedText);
			}
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
	}

	@Override
	final public void characters(char ch[], int start, int length) {
		// Guards against text reported before startDocument has created the buffer.
		if (textBuffer != null) {
			textBuffer.append(ch, start, length);
		}
	}
}
