/*
 * Reply screen on top of AbstractWriteActivity. It submits against the post and board from the
 * intent and records the answered reply's id as the source id. The text is pre-filled with a
 * mention of that reply's author, and sending stays disabled until that text is changed.
 */
package jp.quatenex.cafe.android.activity.post;

import android.os.Bundle;
import android.view.Menu;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeTextUtils;

public class WriteReplyActivity extends AbstractWriteActivity {

	long replyId;
	long postId;
	private long boardId;
	private String replyToName;
	private String replyToNickname;

	private String originalText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.replyId = getIntent().getLongExtra("id", 0);
		this.postId = getIntent().getLongExtra("postId", 0);
		this.boardId = getIntent().getLongExtra("boardId", 0);
		this.replyToName = getIntent().getStringExtra("name");
		this.replyToNickname = getIntent().getStringExtra("nickname");

		// The name is added as a selected user only when no nickname came with the intent.
		if (CafeTextUtils.isEmpty(replyToNickname)) {
			addSelectedUserName(replyToName);
		}

		titleTextView.setText(getString(R.string.do_comment));

		// Example: the name ken gives the text "@ken " with the cursor after the space.
		contentEditText.setText(String.format("@%s ", replyToName));
		contentEditText.setSelection(contentEditText.getText().length());

		originalText = contentEditText.getText().toString();
		// The watcher ran during setText, before originalText existed: the button is set again here.
		updateWriteButtonState();
	}

	@Override
	public final void submitWrite() {
		writeButton.setEnabled(false);

		AsyncJob job = new AsyncJob(this, new ReplySubmitTask(this));
		job.disableCancel();
		job.execute();
	}

	@Override
	public final int getTextLimit() {
		return 1000;
	}

	@Override
	protected final boolean isWriteEnabled() {
		// Sending needs content that differs from the pre-filled mention, so leaving "@ken " as it
		// is keeps the button disabled.
		return super.hasContent() && !contentEditText.getText().toString().equals(originalText);
	}

	@Override
	protected final boolean isWriteValid() {
		return isWriteEnabled();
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
		// The answered reply's id from the id extra, 0 when absent.
		return this.replyId;
	}
}
