/*
 * Comment-writing screen on top of AbstractWriteActivity. It reads the post and board ids from the
 * intent, allows sending whenever there is content, reports a 1000-character limit and submits
 * through WriteCommentTask.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Bundle;
import android.view.Menu;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.AsyncJob;

public class WriteCommentActivity extends AbstractWriteActivity {

	long postId;
	private long boardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing ids default to 0.
		this.postId = getIntent().getLongExtra("postId", 0);
		this.boardId = getIntent().getLongExtra("boardId", 0);

		titleTextView.setText(getString(R.string.do_comment));
	}

	@Override
	public final void submitWrite() {
		// The button is disabled before the job starts and the job cannot be cancelled, so the tap
		// cannot be repeated while it runs.
		writeButton.setEnabled(false);

		hideKeyboard();

		AsyncJob job = new AsyncJob(this, new WriteCommentTask(this));
		job.disableCancel();
		job.execute();
	}

	@Override
	public final int getTextLimit() {
		return 1000;
	}

	@Override
	protected final boolean isWriteEnabled() {
		return super.hasContent();
	}
	
	@Override
	protected final boolean isWriteValid() {
		return super.hasContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public final long getParentId() {
		return this.boardId;
	}

	@Override
	public final long getTargetId() {
		return this.postId;
	}

	@Override
	public final long getSourceId() {
		// No reply is being answered, so the source id is 0.
		return 0;
	}

	public static Class<?> getWriteCommentClass() {
		return WriteCommentActivity.class;
	}

}
