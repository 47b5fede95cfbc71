/*
 * Declares the note and notification calls: fetching a single note's slide, checking and deleting
 * a note, cursor-paged lists of received notes and notifications, refresh lists since a
 * last-accessed time, badge info, and a header map that NoteApiImpl passes to its Etag clients.
 */
package jp.quatenex.cafe.android.api.user;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.NavigableNoteItemtModel;
import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.api.model.user.NotificationListModel;
import jp.quatenex.cafe.android.enums.Polarity;

/**
 * @description Users notes API definition
 */
public abstract interface NoteApi {
	public abstract NavigableNoteItemtModel getNoteSlide(long noteId);

	public abstract NoteListModel getRefreshedNotes(long lastAccessed);

	public abstract boolean deleteNote(long noteId);

	public abstract boolean isNoteValid(long noteId);

	/**
	 * In NoteApiImpl each of cursor, fetchSize and direction is optional, and a zero or null value
	 * leaves it out of the query.
	 */
	public abstract NoteListModel getReceivedNotes(long cursor, int fetchSize,
			Polarity direction);

	public abstract void setRequestHeaders(
			HashMap<String, String> requestHeaders);

	public abstract BadgeItemModel getBadgeInfo();

	public abstract NotificationListModel getRefreshedNotifications(
			long lastAccessed);

	public abstract NotificationListModel getNotifications(long timestampCursor,
			int fetchSize, Polarity direction);
}
