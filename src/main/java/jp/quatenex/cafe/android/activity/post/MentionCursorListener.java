/*
 * Follows cursor moves in the write screen's text box and drives mention editing through the
 * activity's writeCallback, doing nothing while no callback is set. When a trailing space is
 * required, the text between the cursor and the callback's count is sent as the mention text until
 * it contains whitespace, which stops editing. Without that mode, editing is finished at once.
 * Afterwards the code either reports progress at the cursor or finds the mention start, reports an
 * offset from it, and sends the typed name without its leading mark.
 */
package jp.quatenex.cafe.android.activity.post;

import jp.quatenex.cafe.android.listener.IntCallback;

final class MentionCursorListener implements IntCallback {
        
        final AbstractWriteActivity activity;
        
        MentionCursorListener(AbstractWriteActivity activity) {
          this.activity = activity;
        }

        @Override
        public void onChanged(int position) {
          if (activity.writeCallback != null){
            if (activity.needsTrailingSpace) {
              // 末尾に半角スペースを必要とする場合、編集対象テキスト中に空白文字が出現したら編集モードは 
              // 終了とみなす
              int from = Math.min(position, activity.writeCallback.getCount());
              int to   = Math.max(position, activity.writeCallback.getCount());
              final String text = activity.contentEditText.getText().subSequence(from, to).toString();

              if (AbstractWriteActivity.containsWhitespace(text)) {
                activity.writeCallback.onStop();
              } else {
                activity.writeCallback.onMessage(text);
                // Returning here keeps the mention session open; the code below runs only after
                // onStop or onFinish.
                return;
              }
            } else {
              activity.writeCallback.onFinish();
            }
            
            if (!activity.needsTrailingSpace && activity.isSummonTriggered()) {
              activity.writeCallback.onProgress(position);
            } else {
              final int index = AbstractWriteActivity.findMentionStart(activity);
              if (index != -1) {
                final int cursorPos = activity.contentEditText.getSelectionStart();
                final String mentionPreview = 
                    activity.contentEditText.getText().subSequence(index, cursorPos).toString();
                // A mention at the very start of the text that begins with "@" or full-width "＠"
                // reports index+1; any other start reports index+2.
                if (index == 0 && (mentionPreview.startsWith("@") || mentionPreview.startsWith("＠"))) {
                  activity.writeCallback.onProgress(index + 1);
                } else {
                  activity.writeCallback.onProgress(index + 2);
                }
                // The substring end works out to the trimmed length, so for "@bob " the trimmed
                // text is "@bob", the end is 4, and the name is "bob".
                String trimmedPreview = mentionPreview.trim();
                // 前後の空白を除去し、先頭の "@"を除く
                String name = mentionPreview.trim().substring(1,
                    mentionPreview.length() - (mentionPreview.length() - trimmedPreview.length()));
                    
                activity.writeCallback.onMessage(name);
              }
            }
          }
        }
    }
