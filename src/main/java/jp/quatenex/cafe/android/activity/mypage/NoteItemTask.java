/*
 * Asks the note API whether a note is still valid and, if so, marks the list item at position as
 * read and redraws the adapter; failures and exceptions are dropped without any message.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Context;

import jp.quatenex.cafe.android.api.user.NoteApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;

public final class NoteItemTask extends AbstractTask
{

	final NoteActivity activity;
	int position;
	long noteId;

	public NoteItemTask(NoteActivity activity, int position, long noteId)
	{
		this.activity = activity;
		this.position = position;
		this.noteId = noteId;
	}

	@Override
	public final boolean executeExceptionSafely()
	{
		return (new NoteApiImpl().isNoteValid(noteId));
	}

	@Override
	public final void onSucceeded()
	{
		// The list may have shrunk since the task started, so the size check keeps get from going
		// out of range.
		if (activity.noteList.getItems().size() > position)
		{
			activity.noteList.getItems().get(position).markAsRead();
			activity.noteAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onFailed()
	{
	}

	@Override
	public final void handleException(Context context, Exception e, String message)
	{
	}
}
