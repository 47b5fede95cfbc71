/*
 * Supplies pages of received notes to AbstractNoteListLoader for each loading type, and when a
 * load ends it updates NoteActivity's empty views and requests badges. The entire, header and
 * direction loads first send activity.pendingRequests as request headers, but the footer load does
 * not. On failure or exception the activity's pendingRequests is replaced with an empty map before
 * the base handling runs.
 */
package jp.quatenex.cafe.android.activity.mypage;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;

import jp.quatenex.cafe.android.api.user.NoteApi;
import jp.quatenex.cafe.android.api.user.NoteApiImpl;
import jp.quatenex.cafe.android.api.listloader.AbstractNoteListLoader;
import jp.quatenex.cafe.android.api.listloader.NoteLoadingType;
import jp.quatenex.cafe.android.api.model.user.NoteListModel;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.cafe.android.helper.BadgeManager;
import jp.quatenex.common.android.widget.ExRefreshableListView;

final class NoteListLoader extends AbstractNoteListLoader {
    boolean loading;
    final NoteActivity activity;
    NoteApi dataSource;

    public NoteListLoader(NoteActivity activity, Context context, NoteLoadingType loadingType, NoteListModel itemList, ArrayAdapter adapter, ExRefreshableListView listView) {
        super(context, loadingType, itemList, adapter, listView, 0);
        loading = false;
        dataSource = new NoteApiImpl();
        this.activity = activity;
    }

    public NoteListLoader(NoteActivity activity, Context context, NoteLoadingType loadingType, NoteListModel itemList, ArrayAdapter adapter, ExRefreshableListView listView, int direction) {
        super(context, loadingType, itemList, adapter, listView, direction);
        loading = false;
        dataSource = new NoteApiImpl();
        this.activity = activity;
        // Unlike the six-argument constructor, this one also sets activity.lastNoteId as the base
        // loader's target item.
        setTargetItemId(activity.lastNoteId);
    }

    @Override
    public final NoteListModel loadEntire() {
        dataSource.setRequestHeaders(activity.pendingRequests);
        // A full load starts from cursor 0 and asks for 20 notes with NEGATIVE polarity.
        return dataSource.getReceivedNotes(0L, 20, Polarity.NEGATIVE);
    }

    @Override
    public final NoteListModel loadHeader() {
        dataSource.setRequestHeaders(activity.pendingRequests);
        // The header load starts from "InvitationLastAccessed" in the USERINFO preferences, or 0
        // when that was never stored.
        return dataSource.getRefreshedNotes(activity.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getLong("InvitationLastAccessed", 0L));
    }

    @Override
    public final NoteListModel loadDirection() {
        dataSource.setRequestHeaders(activity.pendingRequests);
        // Integer.MAX_VALUE as the count asks for every note from the next cursor, with POSITIVE
        // polarity.
        return dataSource.getReceivedNotes(noteList.getNextCursor(), Integer.MAX_VALUE, Polarity.POSITIVE);
    }

    @Override
    public final NoteListModel loadFooter() {
        return dataSource.getReceivedNotes(noteList.getNextCursor(), 20, Polarity.NEGATIVE);
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        // Runs after the base completion, so the empty views see the list and failed flag as the
        // base loader left them.
        activity.updateEmptyViews(failed);
        BadgeManager.getInstance().requestBadge(NoteActivity.class.getName(), false);
    }

    @Override
    public final void handleException(Context context, Exception e, String message)
    {
        activity.pendingRequests = new HashMap();
        super.handleException(context, e, message);
    }

    @Override
    public final void onFailed()
    {
        activity.pendingRequests = new HashMap();
        super.onFailed();
    }
}
