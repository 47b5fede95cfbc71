/*
 * Watches the post body and drives mention input through the activity's writeCallback. On every
 * change, it refreshes the write button state. afterTextChanged then follows one of two paths,
 * chosen by needsTrailingSpace. One path follows a mention already being typed, using the
 * callback's count as the mention's start. The other scans for a new @ with findMentionStart and
 * reports its position and the name typed so far.
 */
package jp.quatenex.cafe.android.activity.post;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 書き込みの編集テキストの変更時に呼び出されるテキストリスナ。
 * 文字挿入後にその挿入文字列が@入力なのか<br>
 * サモンモードでのユーザー名入力途中なのかを検証する。<br>
 */
public final class MentionWatcher implements TextWatcher {

    final AbstractWriteActivity activity;
    private final int flag;

    /**
     * @param activity 呼び出し元のActivity。{@link AbstractWriteActivity}の場合と派生クラスの場合がある。
     */
    public MentionWatcher(AbstractWriteActivity activity, int flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.contentEditText.length();
        activity.updateWriteButtonState();
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (s == null) {
            if (activity.writeCallback != null && activity.needsTrailingSpace) {
                activity.writeCallback.onStop();
            }
            return;
        }

        if (activity.writeCallback == null) {
            return;
        }

        if (activity.needsTrailingSpace) {
            final int currentCursorMoment = activity.contentEditText.getSelectionStart();
            final int countMoment = activity.writeCallback.getCount();
            // The mention is dropped if text was deleted past its start or the cursor moved before
            // it. Otherwise, the text from the start up to the cursor is the name so far, and it
            // is kept only while it contains no whitespace.
            if (s.length() < countMoment || currentCursorMoment < countMoment) {
                activity.writeCallback.onStop();
            } else {
                final String content = s.subSequence(countMoment, currentCursorMoment).toString();
                if (!AbstractWriteActivity.containsWhitespace(content)) {
                    activity.writeCallback.onMessage(content);
                    return;
                } else {
                    activity.writeCallback.onStop();
                }
            }
        } else {
            activity.writeCallback.onFinish();
        }

        if (!activity.needsTrailingSpace && activity.isSummonTriggered()) {
            final int currentCursorMoment = activity.contentEditText.getSelectionStart();
            activity.writeCallback.onProgress(currentCursorMoment);
        } else {
            final int index = AbstractWriteActivity.findMentionStart(activity);

            if (index != -1) {
                final int currentCursorMoment = activity.contentEditText.getSelectionStart();

                String clip = activity.contentEditText.getText().subSequence(index, currentCursorMoment).toString();
                
                // A mention at the very start of the text reports the position just after the @.
                // Otherwise, the position is index plus 2, which leaves both the character at
                // index and the one after it before the reported position.
                if (index == 0 && (clip.startsWith("@") || clip.startsWith("＠"))) {
                    activity.writeCallback.onProgress(index + 1);
                } else {
                    activity.writeCallback.onProgress(index + 2);
                }
                
                // Strips surrounding whitespace and the leading mark. For a clip of " @bob",
                // trimmedClip is "@bob" and removeIndex is 1, so substring from 1 to 4 gives
                // "bob".
                final String trimmedClip = clip.trim();
                final int removeIndex = clip.length() - trimmedClip.length();
                final String newContent = clip.trim().substring(1, clip.length() - removeIndex);
                activity.writeCallback.onMessage(newContent);
            }
        }
    }
}
