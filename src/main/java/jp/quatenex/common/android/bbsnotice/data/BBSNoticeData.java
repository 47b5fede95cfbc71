/*
 * Holds one bulletin-board notice and carries it between Android components as a Parcelable, with
 * CREATOR handing the Parcel to the Parcel constructor. The raw HTML in contents is turned into
 * the Spanned contentText by updateContentText, which runs only in copyFrom and the Parcel
 * constructor; setContents leaves contentText as it was. Identity for equals and hashCode comes
 * from seq alone.
 */
package jp.quatenex.common.android.bbsnotice.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import jp.quatenex.android.base.util.StringUtils;

public class BBSNoticeData implements Parcelable {

	private String documentId = "empty";
	/**
	 * Starts as "empty" so equals and hashCode on a freshly built object have a value to use; two
	 * fresh objects therefore compare equal.
	 */
	private String seq = "empty";
	private String originalDocId;
	private String userNick;
	private String title;
	private String contentSnippet;
	private String contents;
	/**
	 * Derived from contents and not written to the Parcel; the receiving side rebuilds it from
	 * contents.
	 */
	private Spanned contentText;
	private long createTime;
	private long modifyTime;
	private boolean read;

	public static final Parcelable.Creator<BBSNoticeData> CREATOR = new BBSNoticeDataCreator();

	public BBSNoticeData() {
		super();
	}
	
	/**
	 * Copies every stored field except contentText, then derives contentText from the copied
	 * contents so the two stay in step.
	 */
	public final void copyFrom(BBSNoticeData copyFrom) {
		this.documentId = copyFrom.documentId;
		this.seq = copyFrom.seq;
		this.originalDocId = copyFrom.originalDocId;
		this.userNick = copyFrom.userNick ;
		this.title = copyFrom.title;
		this.contentSnippet = copyFrom.contentSnippet;
		this.contents = copyFrom.contents;
		this.createTime = copyFrom.createTime;
		this.modifyTime = copyFrom.modifyTime;
		this.read = copyFrom.read;
		
		updateContentText();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other shifts every later value into the wrong field.
	 */
	public BBSNoticeData(Parcel inParcel) {
		this.documentId = inParcel.readString();
		this.seq = inParcel.readString();
		this.originalDocId = inParcel.readString();
		this.userNick = inParcel.readString();
		this.title = inParcel.readString();
		this.contentSnippet = inParcel.readString();
		this.contents = inParcel.readString();
		this.createTime = inParcel.readLong();
		this.modifyTime = inParcel.readLong();
		// read arrives as the text "true" or "false"; any other text, or null, parses to false.
		this.read = Boolean.parseBoolean(inParcel.readString());
		
		updateContentText();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(documentId);
		dest.writeString(seq);
		dest.writeString(originalDocId);
		dest.writeString(userNick);
		dest.writeString(title);
		dest.writeString(contentSnippet);
		dest.writeString(contents);
		dest.writeLong(createTime);
		dest.writeLong(modifyTime);
		// Written as text to pair with Boolean.parseBoolean in the Parcel constructor.
		dest.writeString(String.valueOf(read));
	}

	public final String getDocumentId() {
		return documentId;
	}

	public final void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public final void setSeq(String seq) {
		this.seq = seq;
	}

	public final void setOriginalDocId(String originalDocId) {
		this.originalDocId = originalDocId;
	}

	public final void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setContentSnippet(String contentSnippet) {
		this.contentSnippet = contentSnippet;
	}

	public final long getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public final String getContents() {
		return contents;
	}

	public final void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * Sets the rendered text directly, without touching contents.
	 */
	public final void setContentText(Spanned contentText) {
		this.contentText = contentText;
	}

	public final Spanned getContentText() {
		return contentText;
	}

	public final void setRead(boolean read) {
		this.read = read;
	}

	public final boolean isRead() {
		return read;
	}

	@Override
	public String toString() {
		// read and contentText are left out of this text.
		return "DocumentID: " + documentId + "\n"
				+ "Seq: " + seq + "\n"
				+ "OriginalDocID: " + originalDocId + "\n"
				+ "UserNick: " + userNick + "\n"
				+ "Title: " + title + "\n"
				+ "ContentSnippet: " + contentSnippet + "\n"
				+ "CreateTime: " + createTime + "\n"
				+ "ModifyTime: " + modifyTime + "\n"
				+ "Contents: " + contents;
	}

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		BBSNoticeData other = (BBSNoticeData) o;
		// Two notices are equal when their seq strings match, whatever their other fields hold.
		equal = seq.equals(other.seq);
		return equal;
	}

	@Override
	public int hashCode() {
		return seq.hashCode();
	}

	/**
	 * When StringUtils.isEmpty reports contents as empty, contentText becomes null rather than an
	 * empty Spanned; otherwise Html.fromHtml converts the markup.
	 */
	private void updateContentText() {
		if (StringUtils.isEmpty(contents)) {
			this.contentText = null;
			return;
		}
		this.contentText = Html.fromHtml(this.contents);
	}
}
