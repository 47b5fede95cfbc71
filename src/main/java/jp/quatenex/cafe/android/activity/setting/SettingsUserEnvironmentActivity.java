/*
 * Settings screen for choosing the photo source, user mode and display language. Choices are only
 * staged in fields: each click handler records its selection, sets the matching changed flag and
 * calls refreshSelection, which repaints the rows and enables Done whenever any flag is set. Done
 * is handled by UserEnvironmentClickListener. In applySettings, a mode change is saved by a
 * background UserEnvironmentSaveTask with a progress indicator, while language and gallery changes
 * are written to preferences directly before the screen closes. UserInfoLoadTask runs on creation.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.enums.UiLanguage;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.DialogFactory;
import jp.quatenex.cafe.android.ui.TitleBar;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginConfig;

/**
 * 사용자 환경 설정 화면
 */
public class SettingsUserEnvironmentActivity extends Activity {

    private TitleBar headerBar;

    // 갤러리|라인갤러리
    private View lineGalleryLayout;
    private View galleryLayout;

    // 사용자 모드
    private View autoLayout;
    private View verySimpleLayout;
    private View simpleLayout;
    private View expertLayout;

    private View koreanLayout;
    private View englishLayout;
    private View japaneseLayout;
    private View chineseSimplifiedLayout;
    private View chineseTraditionalLayout;

    // 사용자 설정 값을 로컬에 잠시 보관. [완료] 버튼을 누를 때만 시스템에 반영
    LoginState selectedMode = LoginState.UNKNOWN;

    /**
     * Loaded from preferences in onCreate; UNKNOWN only until then.
     */
    private UiLanguage selectedLanguage = UiLanguage.UNKNOWN;

    PhotoSource selectedGallery = PhotoSource.NOTSELECTED;

    /**
     * The changed flags are set only by the click handlers, even when the same value is picked
     * again, and they are reset in onCreate.
     */
    boolean modeChanged;

    boolean languageChanged;

    boolean galleryChanged;

    private AsyncJob initTask;

    AsyncJob applyTask;

    // 변경된 설정을 반영하고 화면을 닫는다
    void applySettings() {
        // A mode change takes priority: only UserEnvironmentSaveTask is started, and language or gallery
        // are not saved in this method. With no change at all, nothing happens and the screen
        // stays open.
        if (modeChanged) {
            applyTask = new AsyncJob(this, new UserEnvironmentSaveTask(this, (byte) 0), false);
            // Shows progress for the mode save; unlike the other branches, this one does not
            // finish the screen itself.
            applyTask.enableProgress();
            applyTask.execute();
        } else if (languageChanged && galleryChanged) {
            // With both changed, the language and locale are saved first, then the gallery type,
            // and then the screen closes.
            saveSettings();
            UserPreferences.setGalleryType(selectedGallery);
            finish();
        } else if (galleryChanged) {
            UserPreferences.setGalleryType(selectedGallery);
            finish();
        } else if (languageChanged) {
            saveSettings();
            finish();
        }
    }

    /**
     * Package-visible helper that writes only the staged gallery choice.
     */
    void saveGallerySetting() {
        UserPreferences.setGalleryType(selectedGallery);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_usermode);

        // Language and gallery start from the stored preferences, so the current values are
        // highlighted.
        selectedLanguage = UserPreferences.getDisplayLanguage();
        selectedGallery = UserPreferences.getGalleryType();

        headerBar = new TitleBar(this);
        headerBar.setTitleRes(R.string.setting_user_environment);
        headerBar.setButtonLayoutVisible(true);

        headerBar.setRightButtonText(R.string.done);
        headerBar.setRightButtonsClickListener(new UserEnvironmentClickListener(this));

        lineGalleryLayout = findViewById(R.id.layout_line_gallery);
        galleryLayout = findViewById(R.id.layout_gallery);

        autoLayout = findViewById(R.id.layout_auto);
        verySimpleLayout = findViewById(R.id.layout_verysimple);
        simpleLayout = findViewById(R.id.layout_simple);
        expertLayout = findViewById(R.id.layout_expert);

        koreanLayout = findViewById(R.id.layout_ko);
        englishLayout = findViewById(R.id.layout_en);
        japaneseLayout = findViewById(R.id.layout_ja);
        chineseSimplifiedLayout = findViewById(R.id.layout_zh_cn);
        chineseTraditionalLayout = findViewById(R.id.layout_zh_tw);

        refreshSelection();

        // Flags are reset after the first paint and Done is then disabled explicitly, so the
        // screen opens with nothing pending.
        modeChanged = false;
        languageChanged = false;
        galleryChanged = false;

        headerBar.setRightButtonsEnabled(false);

        initTask = new AsyncJob(this, new UserInfoLoadTask(this, (byte) 0), false);
        initTask.execute();
    }

    @Override
    protected void onDestroy() {
        // The load is cancelled when the screen is destroyed.
        initTask.cancel(true);
        super.onDestroy();
    }

    final void refreshSelection() {
        lineGalleryLayout.setSelected(selectedGallery == PhotoSource.LINEGALLERY);
        galleryLayout.setSelected(selectedGallery == PhotoSource.GALLERY);

        // Auto is highlighted for AUTO_CONTROL_MODE and for any mode whose isAutoMode() returns
        // true.
        autoLayout.setSelected(selectedMode.isAutoMode()
                || selectedMode == LoginState.AUTO_CONTROL_MODE);
        verySimpleLayout.setSelected(selectedMode == LoginState.MANUAL_VERY_SIMPLE_MODE);
        simpleLayout.setSelected(selectedMode == LoginState.MANUAL_SIMPLE_MODE);
        expertLayout.setSelected(selectedMode == LoginState.MANUAL_EXPERT_MODE);
        
        koreanLayout.setSelected(selectedLanguage == UiLanguage.KOREAN);
        englishLayout.setSelected(selectedLanguage == UiLanguage.ENGLISH);
        japaneseLayout.setSelected(selectedLanguage == UiLanguage.JAPANESE);
        chineseSimplifiedLayout.setSelected(selectedLanguage == UiLanguage.CHINA);
        chineseTraditionalLayout.setSelected(selectedLanguage == UiLanguage.TAIWAN);

        // Once any flag is set, Done stays enabled even if a value is later set back to its
        // original.
        headerBar.setRightButtonsEnabled(modeChanged || languageChanged || galleryChanged);
    }

    public void onClickMode(View v) {
        switch (v.getId()) {
            case R.id.layout_auto:
                selectedMode = LoginState.AUTO_CONTROL_MODE;
                break;
            case R.id.layout_verysimple:
                selectedMode = LoginState.MANUAL_VERY_SIMPLE_MODE;
                break;
            case R.id.layout_simple:
                selectedMode = LoginState.MANUAL_SIMPLE_MODE;
                break;
            case R.id.layout_expert:
                selectedMode = LoginState.MANUAL_EXPERT_MODE;
                break;
            // An unknown id returns without marking a change.
            default: return;
        }
        modeChanged = true;
        refreshSelection();
    }
    
    public void onClickGallery(View v) {
        switch (v.getId()) {
            case R.id.layout_line_gallery:
                selectedGallery = PhotoSource.LINEGALLERY;
                break;
            case R.id.layout_gallery:
                selectedGallery = PhotoSource.GALLERY;
                break;
            default: break;
        }
        // galleryChanged is set on every click, even on the row that is already selected.
        galleryChanged = true;
        refreshSelection();
    }
    
    public void onClickLanguage(View v) {
        switch (v.getId()) {
            case R.id.layout_ko:
                selectedLanguage = UiLanguage.KOREAN;
                break;
            case R.id.layout_en:
                selectedLanguage = UiLanguage.ENGLISH;
                break;
            case R.id.layout_ja:
                selectedLanguage = UiLanguage.JAPANESE;
                break;
            case R.id.layout_zh_cn:
                selectedLanguage = UiLanguage.CHINA;
                break;
            case R.id.layout_zh_tw:
                selectedLanguage = UiLanguage.TAIWAN;
                break;
            default:
                return;
        }
        languageChanged = true;
        refreshSelection();
    }

    @Override
    public void onBackPressed() {
        // Any pending change, including a gallery-only change, triggers the confirmation.
        if (!modeChanged && !languageChanged && !galleryChanged) {
            super.onBackPressed();
        } else {
            (new MessageDialogBuilder(this))
                .setTitle(R.string.alert_dialog_title_confirm)
                .setMessage(R.string.b3_alert_dialog_sure_to_abandon_contents)
                .setPositiveButton(R.string.yes, new FinishUserEnvironmentDialogListener(this))
                .setNegativeButton(R.string.no, new EmptyUserEnvironmentDialogListener(this))
                .show();
        }
    }

    /**
     * Persists the staged language and applies its locale through LoginConfig. Within this class,
     * it is called only from the language branches of applySettings.
     */
    final void saveSettings() {
        UserPreferences.setDisplayLanguage(selectedLanguage);
        LoginConfig.setLocale(selectedLanguage.getLocale());
    }

    /**
     * Shows the guide dialog built by DialogFactory for the clicked view.
     */
    public void onClickGuide(View v) {
        DialogFactory.createDialog(this, v);
    }
}
