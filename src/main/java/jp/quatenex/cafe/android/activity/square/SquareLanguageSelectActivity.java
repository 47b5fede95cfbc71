/*
 * Lets the user tick one or more languages, each a RelativeLayout row in languageLayout whose tag
 * is a language code and which holds a checkbox, an image and a text image. When a "languages"
 * extra is passed, the starting set comes from it and the result goes back in the result intent;
 * otherwise the set is read from and saved to UserPreferences. The Done button stays disabled
 * until the first tap, then requires at least one ticked row before applySelection builds and
 * returns the list. Back after any change asks for confirmation, and every back press and tap is
 * tracked under the calling screen's "from" label.
 */
package jp.quatenex.cafe.android.activity.square;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.util.UserPreferences;

public class SquareLanguageSelectActivity extends BaseActivity {
    LinearLayout languageLayout;
    CafeLanguageListModel initialLanguages;
    String fromScreen;

    /**
     * Decides whether applySelection writes to UserPreferences (true) or returns the list to the
     * caller (false).
     */
    boolean saveToPrefs = false;

    private TitleBar topBar;

    /**
     * Set by any tap on a row, even one that toggles back to the start state. It makes back ask
     * for confirmation.
     */
    private boolean dirty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default result is cancelled, so leaving without Done reports no change.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.screen_square_language_select);
        languageLayout = (LinearLayout) findViewById(R.id.languageLayout);
        Intent intent = getIntent();
        if (intent.hasExtra("languages")) {
            saveToPrefs = false;
            initialLanguages = (CafeLanguageListModel) intent.getExtras().getParcelable("languages");
        } else {
            saveToPrefs = true;
            initialLanguages = UserPreferences.loadLanguages(SquareLanguageSelectActivity.this);
        }
        if (intent.hasExtra("from")) {
            fromScreen = intent.getStringExtra("from");
        }

        // With nothing stored, the default language is added, which ticks its row.
        // initialLanguages then includes it when applySelection compares against it.
        if (initialLanguages.isEmpty2()) {
            initialLanguages.getLanguages().add(CafeLanguageType.getDefault());
        }
        int count;
        int i;
        // Each starting language ticks the first row whose tag equals its code. Children that are
        // not RelativeLayout are skipped, and a code with no row ticks nothing.
        for (CafeLanguageType language : initialLanguages.getLanguages()) {
            count = languageLayout.getChildCount();
            for (i = 0; i < count; i++) {
                if (languageLayout.getChildAt(i) instanceof RelativeLayout) {
                    if (languageLayout.getChildAt(i).getTag().equals(language.getCode())) {
                        ((CheckBox) ((RelativeLayout) languageLayout.getChildAt(i)).findViewById(R.id.languageSelected))
                                .setChecked(true);
                        getLanguageImage(languageLayout.getChildAt(i)).setSelected(true);
                        getLanguageText(languageLayout.getChildAt(i)).setSelected(true);
                        break;
                    }
                }
            }
        }

        topBar = new TitleBar(this);
        topBar.setTitleRes(R.string.selectLanguage);
        topBar.setButtonLayoutVisible(true);
        topBar.setRightButtonText(R.string.done);
        topBar.setRightButtonsClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasSelectedLanguage()) {
                    applySelection();
                }
            }
        });
        // Done starts disabled; onClickLanguage turns it on.
        dirty = false;
        topBar.setRightButtonsEnabled(false);
    }

    // Shows the "select at least one language" dialog when nothing is checked.
    boolean hasSelectedLanguage() {
        int count = languageLayout.getChildCount();
        int selectedCount = 0;
        for (int i = 0; i < count; i++) {
            if (languageLayout.getChildAt(i) instanceof RelativeLayout
                    && isLanguageSelected(languageLayout.getChildAt(i))) {
                selectedCount++;
            }
        }
        // Dialog id 0 is built in onCreateDialog.
        if (selectedCount == 0) {
            showDialog(0);
            return false;
        }
        return true;
    }

    /**
     * The list follows row order in the layout, not the order of taps. Example: with rows A, B, C
     * and taps on C then A, the result is [A, C].
     */
    void applySelection() {
        ArrayList<CafeLanguageType> languages = new ArrayList<CafeLanguageType>();
        int count = languageLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (languageLayout.getChildAt(i) instanceof RelativeLayout
                    && isLanguageSelected(languageLayout.getChildAt(i))) {
                languages.add(CafeLanguageType.fromCode((String) languageLayout.getChildAt(i).getTag()));
            }
        }
        if (!languages.isEmpty()) {
            CafeLanguageListModel selected = new CafeLanguageListModel(languages);
            // A selection equal to the starting one returns cancelled and saves nothing, but the
            // screen still closes.
            if (initialLanguages.equals(selected)) {
                setResult(RESULT_CANCELED);
            } else if (saveToPrefs) {
                UserPreferences.saveLanguages(this, selected);
                setResult(RESULT_OK);
            } else {
                Intent intent = new Intent();
                intent.putExtra("languages", (Parcelable) selected);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Tracked on every back press, even when the user then declines to leave.
        NstatTracker.trackEvent(fromScreen, "cancel");
        if (dirty) {
            new MessageDialogBuilder(this).setTitle(R.string.alert_dialog_title_confirm)
                    .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass directly so this override, and its dialog, are
                            // not entered again.
                            SquareLanguageSelectActivity.super.onBackPressed();
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // NOOP
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles the row's checkbox and sets the image and text selected state to match, then marks
     * the screen dirty and enables Done.
     */
    public void onClickLanguage(View v) {
        NstatTracker.trackEvent(fromScreen, "select");
        if (isLanguageSelected(v)) {
            ((CheckBox) v.findViewById(R.id.languageSelected)).setChecked(false);
            getLanguageImage(v).setSelected(false);
            getLanguageText(v).setSelected(false);
        } else {
            ((CheckBox) v.findViewById(R.id.languageSelected)).setChecked(true);
            getLanguageImage(v).setSelected(true);
            getLanguageText(v).setSelected(true);
        }
        dirty = true;
        topBar.setRightButtonsEnabled(true);
    }

    private static boolean isLanguageSelected(View v) {
        // A row's selected state is read from its checkbox alone.
        return ((CheckBox) v.findViewById(R.id.languageSelected)).isChecked();
    }

    private static ImageView getLanguageImage(View v) {
        return (ImageView) v.findViewById(R.id.languageImage);
    }

    private static ImageView getLanguageText(View v) {
        return (ImageView) v.findViewById(R.id.languageText);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 is the dialog that hasSelectedLanguage shows when no row is ticked.
        if (id == 0) {
            return new MessageDialogBuilder(this).setTitle(R.string.information)
                    .setMessage(R.string.l1_err_select_at_least_1_language)
                    .setPositiveButton(R.string.yes, null).create();
        }

        return super.onCreateDialog(id);
    }
}
