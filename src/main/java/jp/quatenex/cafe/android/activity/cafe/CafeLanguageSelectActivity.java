/*
 * Lets the user pick one first language and several second languages, either for a cafe (mode 1)
 * or for the user (mode 2). Each option is a RelativeLayout row, tagged with a language code,
 * inside one of two lists. Selection state lives only in those views: a visible languageSelected
 * marker in the first list, and a checked CheckBox in the second. Picking a first language locks
 * the matching second-list row through disableSecondLanguage, and loadData then decides whether
 * the done button is enabled. Separate listener and task classes receive this activity for
 * loading, saving and exiting.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.DialogFactory;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

public class CafeLanguageSelectActivity extends BaseActivity {
    // 1: cafe languages, 2: user languages
    int mode;

    MyInfoModel myInfo = null;

    /**
     * Rows here count as selected when their languageSelected view is VISIBLE, not through any
     * checked state.
     */
    private LinearLayout firstLanguageLayout;

    /**
     * Rows here use a CheckBox with id languageSelected; the row matching the first language
     * instead shows its firstLanguageSelected marker.
     */
    LinearLayout secondLanguageLayout;

    private TextView firstLanguageLabel;

    private TextView secondLanguageLabel;

    /**
     * Its enabled state also tells onBackPressed whether to ask before leaving.
     */
    Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_language_select);

        // Without the extra the screen behaves as mode 1, the cafe case.
        this.mode = getIntent().getIntExtra("mode", 1);

        this.firstLanguageLayout = (LinearLayout) this.findViewById(R.id.firstLanguage);
        this.secondLanguageLayout = (LinearLayout) this.findViewById(R.id.secondLanguage);
        this.firstLanguageLabel = (TextView) this.findViewById(R.id.firstLanguageText);
        this.secondLanguageLabel = (TextView) this.findViewById(R.id.secondLanguageText);

        // Preselection runs before doneButton is assigned, so the loadData call it triggers finds
        // doneButton null and changes nothing.
        CafeLanguageType primaryLanguageCode = getIntent().getParcelableExtra("primaryLanguageCode");
        if (primaryLanguageCode != null && primaryLanguageCode != CafeLanguageType.UNDEFINE) {
            this.selectFirstLanguage(primaryLanguageCode);
        }
        ArrayList<CafeLanguageType> secondLanguageCodes = getIntent().getParcelableArrayListExtra("secondlyLanguageCodes");
        if (secondLanguageCodes != null && secondLanguageCodes.size() > 0) {
            this.selectSecondLanguages(secondLanguageCodes);
        }

        if (this.mode == 2) {
            this.firstLanguageLabel.setText(R.string.user_first_language);
            this.secondLanguageLabel.setText(R.string.user_second_language);
        }

        TextView view = (TextView) this.findViewById(R.id.text_title);

        if (this.mode == 1) {
            view.setText(R.string.commonLanguage);
        } else {
            view.setText(R.string.language);
        }

        RelativeLayout buttonLayout = (RelativeLayout) this.findViewById(R.id.title_button_layout);
        buttonLayout.setVisibility(View.VISIBLE);
        this.doneButton = (Button) this.findViewById(R.id.title_btn_right);
        this.doneButton.setText(R.string.done);
        this.doneButton.setOnClickListener(new LanguageDoneListener(this));
        // Off after setup even when a first language was preselected; it turns on only after a
        // later tap calls loadData.
        this.doneButton.setEnabled(false);

        if (this.mode == 2) {
            // Only the user mode loads data in the background here; the cafe mode relies entirely
            // on the intent extras.
            new AsyncJob(this, new LanguageLoadTask(this), false).execute();
        }
    }

    /**
     * Clears the old first choice in both lists before marking the tapped row, because more than
     * one visible marker would make getFirstLanguageType depend on row order.
     */
    public void onClickFirstLanguage(View view) {
        int end = this.firstLanguageLayout.getChildCount();
        for (int i = 0; i < end; i++) {
            if (this.firstLanguageLayout.getChildAt(i) instanceof RelativeLayout) {
                getLanguageImage(this.firstLanguageLayout.getChildAt(i)).setSelected(false);
                getLanguageText(this.firstLanguageLayout.getChildAt(i)).setSelected(false);
                this.firstLanguageLayout.getChildAt(i).findViewById(R.id.languageSelected).setVisibility(View.GONE);
            }
        }

        end = this.secondLanguageLayout.getChildCount();
        for (int i = 0; i < end; i++) {
            if (this.secondLanguageLayout.getChildAt(i) instanceof RelativeLayout) {
                // Only the row locked as the previous first language shows this marker; it is
                // unchecked and unlocked here, and disableSecondLanguage then restores its
                // CheckBox.
                if (getFirstLanguageSelected(this.secondLanguageLayout.getChildAt(i)).getVisibility() == View.VISIBLE) {
                    ((CheckBox) this.secondLanguageLayout.getChildAt(i).findViewById(R.id.languageSelected)).setChecked(false);
                    getFirstLanguageSelected(this.secondLanguageLayout.getChildAt(i)).setVisibility(View.GONE);
                }
            }
        }

        view.findViewById(R.id.languageSelected).setVisibility(View.VISIBLE);
        getLanguageImage(view).setSelected(true);
        getLanguageText(view).setSelected(true);

        // The row's tag holds the language code; this locks that language in the second list and
        // refreshes the done button.
        disableSecondLanguage(CafeLanguageType.fromCode((String)view.getTag()));
    }

    public void onClickSecondLanguage(View view) {
        // In cafe mode, second languages cannot be chosen until a first language exists; user mode
        // skips this check.
        if (mode == 1 && getFirstLanguageType().equals(CafeLanguageType.UNDEFINE)) {
            DialogUtils.showInfoDialog(this, R.string.h7_setting_select_first_language, null);
            return;
        }

        // Taps on the row locked as the first language change nothing apart from the loadData call
        // at the end.
        if (getFirstLanguageSelected(view).getVisibility() != View.VISIBLE) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.languageSelected);

            ImageView languageImage = getLanguageImage(view);
            ImageView languageText = getLanguageText(view);

            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                languageImage.setSelected(false);
                languageText.setSelected(false);
            } else {
                int checkedCount = 0;
                int end = this.secondLanguageLayout.getChildCount();
                for (int i = 0; i < end; i++) {
                    if (this.secondLanguageLayout.getChildAt(i) instanceof RelativeLayout) {
                        if (isSecondLanguageChecked(this.secondLanguageLayout.getChildAt(i))) {
                            checkedCount++;
                        }
                    }
                }

                // Adds only while fewer than four are checked: with 3 checked, checkedCount is 3
                // and a fourth is allowed; with 4 checked, checkedCount is 4 and an error is shown
                // instead.
                boolean canGainLanguage = checkedCount < 4;

                if (canGainLanguage) {
                    checkBox.setChecked(true);

                    languageImage.setSelected(true);
                    languageText.setSelected(true);
                } else {
                    if (this.mode == 1) {
                        ErrorDisplay.showError(this, R.string.h8_setting_exceed_selectable_language_count);
                    } else {
                        ErrorDisplay.showError(this, R.string.h8_setting_exceed_selectable_user_language_count);
                    }
                }
            }
        }
        // Runs on every path, including ignored taps and refused additions.
        loadData();
    }

    /**
     * Scans every row, so if several markers were visible, the last one in layout order would win.
     */
    CafeLanguageType getFirstLanguageType() {
        String lang = "";
        int end = this.firstLanguageLayout.getChildCount();
        for (int i = 0; i < end; i++) {
            if (this.firstLanguageLayout.getChildAt(i) instanceof RelativeLayout) {
                if (this.firstLanguageLayout.getChildAt(i).findViewById(R.id.languageSelected).getVisibility() == View.VISIBLE) {
                    lang = (String) this.firstLanguageLayout.getChildAt(i).getTag();
                }
            }
        }
        return CafeLanguageType.fromCode(lang);
    }

    /**
     * Returns codes in layout order, not in the order the user checked them.
     */
    ArrayList<CafeLanguageType> getSecondLanguageTypes() {
        ArrayList<CafeLanguageType> langList = new ArrayList<>();
        int end = this.secondLanguageLayout.getChildCount();
        for (int i = 0; i < end; i++) {
            if (this.secondLanguageLayout.getChildAt(i) instanceof RelativeLayout
                    && isSecondLanguageChecked(this.secondLanguageLayout.getChildAt(i))) {
                langList.add(CafeLanguageType.fromCode((String) this.secondLanguageLayout.getChildAt(i).getTag()));
            }
        }
        return langList;
    }

    /**
     * Runs the save asynchronously; the task reads the selections through this activity.
     */
    void updateLanguages() {
        new AsyncJob(this, new LanguageSaveTask(this), false).execute();
    }

    /**
     * Matches rows by comparing their tag with the language code, so every RelativeLayout child
     * must carry a tag, or equals on null fails.
     */
    void selectFirstLanguage(CafeLanguageType languageType) {
        int end = this.firstLanguageLayout.getChildCount();
        for (int i = 0; i < end; i++) {
            if (this.firstLanguageLayout.getChildAt(i) instanceof RelativeLayout) {
                if (this.firstLanguageLayout.getChildAt(i).getTag().equals(languageType.getCode())) {
                    this.firstLanguageLayout.getChildAt(i).findViewById(R.id.languageSelected).setVisibility(View.VISIBLE);
                    getLanguageImage(this.firstLanguageLayout.getChildAt(i)).setSelected(true);
                    getLanguageText(this.firstLanguageLayout.getChildAt(i)).setSelected(true);
                }
            }
        }
        disableSecondLanguage(languageType);
    }

    /**
     * For each requested language, checks the first row whose tag matches; break stops the inner
     * search once it is found. Codes with no matching row are ignored.
     */
    void selectSecondLanguages(ArrayList<CafeLanguageType> langList) {
        for (int i = 0; i < langList.size(); i++) {
            int end = this.secondLanguageLayout.getChildCount();
            for (int j = 0; j < end; j++) {
                if (this.secondLanguageLayout.getChildAt(j) instanceof RelativeLayout) {
                    if (this.secondLanguageLayout.getChildAt(j).getTag().equals(langList.get(i).getCode())) {
                        ((CheckBox) this.secondLanguageLayout.getChildAt(j).findViewById(R.id.languageSelected)).setChecked(true);
                        getLanguageImage(this.secondLanguageLayout.getChildAt(j)).setSelected(true);
                        getLanguageText(this.secondLanguageLayout.getChildAt(j)).setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    private static boolean isSecondLanguageChecked(View v) {
        return ((CheckBox) v.findViewById(R.id.languageSelected)).isChecked();
    }

    private static ImageView getLanguageImage(View v) {
        return (ImageView) v.findViewById(R.id.languageImage);
    }

    private static ImageView getLanguageText(View v) {
        return (ImageView) v.findViewById(R.id.languageText);
    }

    private static TextView getFirstLanguageSelected(View v) {
        return (TextView) v.findViewById(R.id.firstLanguageSelected);
    }

    /**
     * First resets every tagged row to its normal, clickable state, then locks only the row for
     * languageType, so a previously locked row is released.
     */
    private void disableSecondLanguage(CafeLanguageType languageType) {
        int end = this.secondLanguageLayout.getChildCount();
        for (int i = 0; i < end; i++) {
            View child = this.secondLanguageLayout.getChildAt(i);

            // Filters by tag rather than by RelativeLayout, so untagged children such as headers
            // are skipped.
            if (child.getTag() != null) {
                child.findViewById(R.id.languageSelected).setVisibility(View.VISIBLE);
                getFirstLanguageSelected(child).setVisibility(View.GONE);
                getLanguageText(child).setPressed(false);

                if (child.getTag().equals(languageType.getCode())) {
                    child.setClickable(false);
                    ((CheckBox) child.findViewById(R.id.languageSelected)).setChecked(false);
                    child.findViewById(R.id.languageSelected).setVisibility(View.GONE);
                    // Only user mode sets the marker text; cafe mode keeps whatever text the
                    // layout provides.
                    if (mode == 2) getFirstLanguageSelected(child).setText(R.string.user_first_language);
                    getFirstLanguageSelected(child).setVisibility(View.VISIBLE);
                    getLanguageText(child).setPressed(true);
                } else {
                    child.setClickable(true);
                }
            }
        }
        loadData();
    }

    /**
     * User mode always enables done; cafe mode enables it only once a first language is marked.
     * For example, in mode 1 with no first row marked, enabled is false.
     */
    private void loadData() {
        boolean enabled = getFirstLanguageType() != CafeLanguageType.UNDEFINE || mode != 1;
        // Needed because preselection in onCreate reaches here before doneButton is assigned.
        if (this.doneButton != null) {
            this.doneButton.setEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        // An enabled done button is treated as pending changes, so leaving asks for confirmation
        // and LanguageExitListener handles the answer.
        if (this.doneButton.isEnabled()) {
            DialogUtils.showConfirmDialog(this, R.string.b3_alert_dialog_sure_to_abandon_contents, new LanguageExitListener(this));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Logs the tap, then picks the dialog from the clicked view's id; the title and body strings
     * differ between user mode and cafe mode. Other ids show nothing.
     */
    public void onClickGuide(View v) {
        NstatTracker.trackEvent("cst_mai", "questionmark");
        switch (v.getId()) {
        case R.id.firstLanguage:
            DialogFactory.createMessageDialog(this, mode == 2 ? R.string.user_first_language : R.string.firstLanguage,
                    mode == 2 ? R.string.guide_user_lang_01 : R.string.guide_cafe_profile_lang_01);
            break;
        case R.id.secondLanguage:
            DialogFactory.createMessageDialog(this, mode == 2 ? R.string.user_second_language : R.string.secondLanguage,
                    mode == 2 ? R.string.guide_user_lang_02 : R.string.guide_cafe_profile_lang_02);
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-right transition is applied only in cafe mode; user mode keeps the default
        // animation.
        if (mode == 1) {
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }
}
