/*
 * Deletes the note at the dialog listener's position through the note API and, on success, removes
 * it locally and refreshes the list, badges and empty views.
 */
package jp.quatenex.cafe.android.activity.mypage;

import jp.quatenex.cafe.android.api.user.NoteApiImpl;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.BadgeManager;

public final class NoteDeleteTask extends AbstractTask
{
	final NoteDeleteDialogListener listener;

	public NoteDeleteTask(NoteDeleteDialogListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final boolean executeExceptionSafely()
	{
		// The position is read again here, so the list must not shift between the dialog choice
		// and this call.
		return new NoteApiImpl().deleteNote(listener.activity.noteList.getItems().get(listener.position).getId());
	}

	@Override
	public final void onSucceeded()
	{
		listener.activity.noteList.getItems().remove(listener.position);
		listener.activity.noteList.setHasMore(true);
		listener.activity.noteAdapter.notifyDataSetChanged();
		// Tagging the request with NoteActivity's class name matches the check in
		// NoteBadgeListener that skips onRefresh for that tag.
		BadgeManager.getInstance().requestBadge(NoteActivity.class.getName(), false);
		listener.activity.updateEmptyViews(false);
	}
}
