/*
 * Base screen for writing text with @-mentions, where subclasses supply the text limit, the submit
 * action and the enabled/valid checks. It wires the content editor to mention and selection
 * listeners, a suggestion list, and a user lookup task whose results fill summonAdapter.
 * findMentionStart and isSummonTriggered read the text before the cursor to detect a mention.
 * duplicatedUsers holds mentions that matched several users. onActivityResult applies each choice
 * returned by the picker (request 10001), rewrites matching text one occurrence at a time, and
 * resubmits through onClickWriteButton once every queued entry is consumed.
 */
package jp.quatenex.cafe.android.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.AppUniqueKeyHolder;
import jp.quatenex.cafe.android.api.model.post.DuplicatedUserModel;
import jp.quatenex.cafe.android.api.model.user.SuggestUserListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.listener.EventListener;
import jp.quatenex.cafe.android.listener.IntCallback;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.view.HardwareKeyCapturingEditText;
import jp.quatenex.cafe.android.view.adapter.SummonSuggestUserListAdapter;

public abstract class AbstractWriteActivity extends BaseActivity {
    protected LinearLayout attachButtonsLayout;
    protected HardwareKeyCapturingEditText contentEditText;
    protected TextView writeButton;
    protected TextView titleTextView;
    protected ListView summonListView;
    protected CafeItemModel cafeItem;
    protected SummonSuggestUserListAdapter summonAdapter;
    protected LinearLayout layout;
    /**
     * When true, onClickWriteButton puts a space at the cursor before submitting and resets
     * writeCallback.
     */
    protected boolean needsTrailingSpace = false;
    protected IntCallback selectionChangeListener = new MentionCursorListener(this);
    protected EventListener writeCallback = new TypingStateListener(this);
    /**
     * Receives message 1100 from updateLocale.
     */
    protected Handler summonHandler = new ActivityMessageHandler(this);
    /**
     * Its pending messages 1000 to 1002 are removed, and the field is nulled, in onDestroy.
     */
    protected Handler delayedHandler = new SummonMessageHandler(this);
    /**
     * Queue of ambiguous mentions, consumed head-first in onActivityResult. It must be non-null
     * and non-empty when a picker result arrives.
     */
    protected List<DuplicatedUserModel> duplicatedUsers;
    /**
     * Created lazily by loadData and cleared when the picker is cancelled.
     */
    protected List<String> selectedUserNames;
    /**
     * Matches of the current duplicated user's pattern, consumed from the last one. Reset to null
     * on cancel so the next result searches the text again.
     */
    private List<MatcherResult> matcherResults;
    protected AppUniqueKeyHolder attachment;
    protected SuggestUserListModel suggestUserList;
    /**
     * At most one lookup is tracked: startSearchingUserTask cancels the previous one, and
     * onDestroy cancels the last.
     */
    AsyncJob summonTask;

    // Returns the start of the mention being typed before the cursor, or -1 if there is none.
    static int findMentionStart(AbstractWriteActivity activity) {
        CharSequence text = activity.contentEditText.getText();
        int selectionStart = activity.contentEditText.getSelectionStart();
        String textBeforeCursor = text.subSequence(0, selectionStart).toString();
        // Each lastIndexOf yields -1 when that separator is absent.
        int spaceIndex = textBeforeCursor.lastIndexOf(" ") != -1 ? textBeforeCursor.lastIndexOf(" ") : -1;
        int fullWidthSpaceIndex = textBeforeCursor.lastIndexOf("\u3000") != -1
                ? textBeforeCursor.lastIndexOf("\u3000") : -1;
        int newlineIndex = textBeforeCursor.lastIndexOf("\n") != -1 ? textBeforeCursor.lastIndexOf("\n") : -1;
        // A mention at the very start has no separator before it, so index 0 is used when the text
        // starts with a half- or full-width @.
        int leadingAtIndex = !textBeforeCursor.startsWith("@") && !textBeforeCursor.startsWith("\uff20") ? -1 : 0;
        // The nearest separator wins, and the slice from it to the cursor must be a separator (or
        // the text start), an @, then at least one non-space character.
        int mentionStart = Math.max(Math.max(spaceIndex, fullWidthSpaceIndex), Math.max(newlineIndex, leadingAtIndex));
        // For "hi @bob" with the cursor at 7, the space gives 2 and " @bob" matches, so 2 is
        // returned, which is the separator and not the @. For "hi @" the slice " @" has no name
        // character, so the result is -1.
        return mentionStart != -1
                && text.subSequence(mentionStart, selectionStart).toString().matches("(?:^|[\\s\u3000])[@\uff20]([^\\s\u3000]+)")
                ? mentionStart : -1;
    }

    /**
     * Cancels any running lookup, then loads suggestions for a blank keyword or searches by the
     * keyword otherwise.
     */
    static void startSearchingUserTask(AbstractWriteActivity activity, String keyword) {
        if (activity.summonTask != null) {
            activity.summonTask.cancel(true);
        }
        if (CafeTextUtils.isBlank(keyword)) {
            activity.summonTask = new AsyncJob(activity, new SuggestUsersTask(activity, (byte) 0), true);
            activity.summonTask.execute();
        } else {
            activity.summonTask = new AsyncJob(activity, new SearchUsersTask(activity, keyword), true);
            activity.summonTask.execute();
        }
    }

    static void showSuggestUsers(AbstractWriteActivity activity) {
        // Does nothing while no suggestions are loaded; otherwise it refreshes the list, shows it
        // and scrolls to the first row.
        if (activity.suggestUserList.getItems() != null) {
            activity.summonAdapter.setItems(activity.suggestUserList.getItems());
            activity.summonAdapter.notifyDataSetChanged();
            activity.summonListView.setVisibility(View.VISIBLE);
            activity.summonListView.setSelection(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_write_post);

        contentEditText = (HardwareKeyCapturingEditText) findViewById(R.id.contentEditText);
        layout = (LinearLayout) findViewById(R.id.writeActivityLayout);
        titleTextView = (TextView) findViewById(R.id.writeActivityTitleTextView);
        writeButton = (TextView) findViewById(R.id.writeActivityWriteButton);

        // Starts disabled until updateWriteButtonState finds the content both enabled and valid.
        writeButton.setEnabled(false);

        cafeItem = getIntent().getParcelableExtra("cafe");

        // getTextLimit is called during onCreate, so subclasses must be able to answer it before
        // their own setup runs.
        contentEditText.addTextChangedListener(new MentionWatcher(this, getTextLimit()));
        contentEditText.setOnSelectionChangedListener(this.selectionChangeListener);

        // The model is created first because the adapter is built over its item list.
        suggestUserList = new SuggestUserListModel();
        summonListView = (ListView) findViewById(R.id.summonListView);
        summonAdapter = new SummonSuggestUserListAdapter(this, suggestUserList.getItems());
        summonListView.setAdapter(summonAdapter);
        summonListView.setOnItemClickListener(new SummonItemClickListener(this, (byte) 0));

        attachButtonsLayout = (LinearLayout) this.findViewById(R.id.postAttachButtonsLayout);

        // Comment and reply screens hide the photo, video, location and link attachment options.
        if ((this instanceof WriteCommentActivity) || ((this instanceof WriteReplyActivity))) {
            ((View)this.findViewById(R.id.attachPhotoLayout)).setVisibility(View.GONE);
            ((View)this.findViewById(R.id.attachVideoLayout)).setVisibility(View.GONE);
            ((View)this.findViewById(R.id.attachLocationLayout)).setVisibility(View.GONE);
            ((View)this.findViewById(R.id.attachLinkLayout)).setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isRefreshVisible() {
        return false;
    }

    @Override
    public final boolean canRefresh() {
        return false;
    }

    /**
     * Only a half-width space, an ideographic space and a newline count; tabs do not. s must be
     * non-null.
     */
    public static boolean containsWhitespace(String s) {
        return (s.indexOf(" ") != -1) || (s.indexOf("　") != -1) || (s.indexOf("\n") != -1);
    }

    /**
     * Checks only the one or two characters before the cursor and is true when an @ or ＠ was just
     * typed at the start or after whitespace. For "a @" with the cursor at 3, " @" matches. For
     * "a@" it does not. For "@" with the cursor at 1, the single "@" matches via ^.
     */
    public final boolean isSummonTriggered() {
        int selectionEnd = this.contentEditText.getSelectionStart();
        if (selectionEnd == 0) {
            return false;
        }
        int length = selectionEnd == 1 ? 1 : 2;
        CharSequence charSequence = this.contentEditText.getText();
        CafeLog.debug(charSequence.toString());
        String str = charSequence.subSequence(selectionEnd - length, selectionEnd).toString();
        return str.matches("(?:^|[\\s　])[@＠]");
    }

    /**
     * Despite its name, it lazily creates and returns the selected-user-name list, and it never
     * returns null.
     */
    public final List<String> loadData() {
        if (this.selectedUserNames == null) {
            this.selectedUserNames = new ArrayList<String>();
        }
        return this.selectedUserNames;
    }

    public final void addSelectedUserName(String userName) {
        this.loadData().add(userName);
    }

    public final void setDuplicatedUsers(List<DuplicatedUserModel> users) {
        this.duplicatedUsers = users;
    }

    /**
     * Posts message 1100 to summonHandler; onActivityResult relies on it to continue with the next
     * match or the next duplicated user.
     */
    public final void updateLocale() {
        summonHandler.sendEmptyMessage(1100);
    }

    /**
     * Handles the duplicate-user picker (request 10001). A cancel clears the selected names and
     * the cached matches. Each accepted choice is applied to one occurrence of the entry's
     * pattern, starting from the last match, so edits never shift the start offsets of earlier
     * matches still queued.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK && requestCode == 10001) {
            this.loadData().clear();
            this.matcherResults = null;
        } else if (resultCode == RESULT_OK && requestCode == 10001) {
            DuplicatedUserModel duplicatedUser = data.getParcelableExtra("duplicatedUser");
            UserModel user = duplicatedUser.getUser();
            String text = this.contentEditText.getText().toString();
            String pattern = duplicatedUser.getPattern();

            // Matches are collected once per duplicated user and reused for the later picker
            // results that belong to that user.
            if (this.matcherResults == null || this.matcherResults.size() == 0) {
                List<MatcherResult> matcherResults = new ArrayList<MatcherResult>();
                Matcher m = Pattern.compile(pattern).matcher(text);
                while (m.find()) {
                    matcherResults.add(new MatcherResult(m.group(), m.start()));
                }
                this.matcherResults = matcherResults;
            }

            int i = this.matcherResults.size() - 1;

            if (this.matcherResults.size() > 0) {
                // With no user name, the user id is recorded instead and the text is left
                // unchanged.
                if (CafeTextUtils.isBlank(user.getUserName())) {
                    this.addSelectedUserName(user.getUserId());
                } else {
                    MatcherResult matcherResult = this.matcherResults.get(i);
                    String searchResultText = matcherResult.getText();
                    String searchResultTrimmedText = matcherResult.getText().trim();
                    // Keeps the leading whitespace and the first character and swaps the rest for
                    // the display name. A match " @taro" trims to "@taro", its "taro" becomes a
                    // display name such as "Taro", and the result is " @Taro".
                    String replaceText = searchResultText.replace(searchResultTrimmedText,
                            searchResultTrimmedText.replace(
                                    searchResultTrimmedText.substring(1, searchResultTrimmedText.length()),
                                    user.getDisplayName()));

                    int searchResultTextStartPos = matcherResult.getStart();

                    // Replaces exactly the matched span, from start to start plus the match
                    // length, with the rewritten text.
                    this.contentEditText.getText().replace(
                            searchResultTextStartPos,
                            searchResultTextStartPos + searchResultText.length(),
                            replaceText);
                }

                this.matcherResults.remove(i);

                // Occurrences remain for this user, so the duplicated-user queue is not advanced
                // yet.
                if (matcherResults.size() > 0) {
                    updateLocale();

                    return;
                }
            }

            // This entry is fully handled. The next duplicated user is started, or the write is
            // resubmitted when none remain.
            this.duplicatedUsers.remove(0);
            if (this.duplicatedUsers.size() > 0) {
                updateLocale();
            } else {
                // Passes null as the view; onClickWriteButton never reads its argument.
                onClickWriteButton(null);
            }
        }
    }

    protected void updateWriteButtonState() {
        // The button is enabled and clickable only when both subclass checks pass.
        if (isWriteEnabled() && isWriteValid()) {
            this.writeButton.setEnabled(true);
            this.writeButton.setClickable(true);
        } else {
            this.writeButton.setEnabled(false);
            this.writeButton.setClickable(false);
        }
    }

    protected final boolean hasContent() {
        // Whitespace-only text counts as no content.
        return !CafeTextUtils.isBlank(contentEditText.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Removing the pending delayed messages keeps them from being handled after the screen is
        // destroyed.
        if (delayedHandler != null) {
            delayedHandler.removeMessages(1000);
            delayedHandler.removeMessages(1001);
            delayedHandler.removeMessages(1002);
            this.delayedHandler = null;
        }
        if (this.summonTask != null) {
            this.summonTask.cancel(true);
        }
        if (this.summonAdapter != null) {
            this.summonAdapter.releaseBitmap();
        }

        super.onDestroy();
    }

    /**
     * Overridable close hook, used by the back press when nothing needs confirming.
     */
    protected void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        NstatTracker.trackEvent("wrt_hdm", "back");
        // The discard dialog cannot be cancelled, so the user must answer. Yes is handled by
        // DiscardConfirmListener, and no only closes the dialog.
        if (isWriteEnabled()) {
            new MessageDialogBuilder(this)
                    .setTitle(R.string.alert_dialog_title_confirm)
                    .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
                    .setPositiveButton(R.string.yes, new DiscardConfirmListener(this))
                    .setNegativeButton(R.string.no, null)
                    .setNotCancelable()
                    .show();
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keeps the soft keyboard hidden when the window regains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    protected final void setAttachment(AppUniqueKeyHolder attachment) {
        // A replacement attachment inherits the previous app unique key, so repeated changes keep
        // one key. The argument must be non-null once an attachment is set.
        if (this.attachment != null) {
            attachment.setAppUniqueKey(this.attachment.getAppUniqueKey());
        }

        this.attachment = attachment;
    }

    protected boolean checkTextLength() {
        boolean result = false;

        String text = contentEditText.getText().toString();
        int textCount = getTextLimit();

        // Length is counted in UTF-16 chars. Over the limit, a dialog naming the limit is shown
        // and the method returns false, which blocks submission.
        if (text != null && text.length() > textCount) {
            DialogUtils.showInfoDialog(this,
                    MessageFormat.format(getResources().getString(R.string.exceeded_text_count_limit), textCount), null);
        } else {
            result = true;
        }

        return result;
    }

    public void onClickWriteButton(View writeButton) {
        if (checkTextLength()) {
            if (this.needsTrailingSpace) {
                this.contentEditText.clearComposingText();
                int selectionStart = this.contentEditText.getSelectionStart();
                int selectionEnd = this.contentEditText.getSelectionEnd();
                // Replaces the current selection with one space, or inserts one at the cursor when
                // nothing is selected; min and max handle a reversed selection.
                this.contentEditText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), " ", 0, " ".length());
                this.contentEditText.clearComposingText();
                this.writeCallback.onReset();
            }
            this.submitWrite();
        }
    }

    public abstract int getTextLimit();

    public abstract void submitWrite();

    /**
     * Also decides whether a back press asks for confirmation before closing.
     */
    protected abstract boolean isWriteEnabled();

    protected abstract boolean isWriteValid();

    public abstract long getSourceId();

    public abstract long getTargetId();

    public abstract long getParentId();

    protected final void scheduleInitialFocus() {
        // The 100 ms delay runs on a handler bound to the calling thread's looper.
        new Handler().postDelayed(new ShowKeyboardRunnable(this), 100);
    }

    /**
     * The base version returns null; subclasses override it to provide a layout.
     */
    protected LinearLayout getAttachButtonsLayout() {
        return null;
    }

    protected LinearLayout getExtraButtonsLayout() {
        return null;
    }

    protected final void setSoftInputAdjust(boolean adjustResize) {
        int softInputMode;
        // Both modes keep the keyboard hidden at start. True resizes the window for the keyboard,
        // and false leaves the layout untouched.
        if (adjustResize) {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        } else {
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }

        getWindow().setSoftInputMode(softInputMode);
    }

    public void onClickSummonUserIcon(View view) {
        this.contentEditText.clearComposingText();
        int selectionStart = this.contentEditText.getSelectionStart();
        int selectionEnd = this.contentEditText.getSelectionEnd();

        // At the start of the text no leading space is needed.
        boolean noSpaceNeed = true;
        if (selectionStart > 0) {
            String spaceAtClick = this.contentEditText.getText().subSequence(selectionStart - 1, selectionStart).toString();
            noSpaceNeed = spaceAtClick.equals("\u3000") || spaceAtClick.equals(" ") || spaceAtClick.equals("\n");
        }

        // For "hello" with the cursor at 5, " @" is inserted, giving "hello @" with the cursor at
        // 7. After a space, newline or ideographic space, only "@" is inserted.
        String str = noSpaceNeed ? "@" : " @";
        this.contentEditText.getText().replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd), str, 0, str.length());

        this.contentEditText.requestFocus();
        // Puts the cursor right after the inserted marker, so typing continues the mention.
        this.contentEditText.setSelection(str.length() + Math.min(selectionStart, selectionEnd));
    }
}
