/*
 * Lets a logged-in user fill in a new cafe's name, description, languages, category, open and join
 * type and profile image. Each row opens an editor or picker activity with startActivityForResult
 * under its own request code. onActivityResult copies the returned values into the shared
 * cafeModel, refreshes that row and calls updateLocale. updateLocale marks the form as modified
 * and enables the done button only when the required fields are set, and the done button hands off
 * to CafeMakeClickListener. cafeModel, the scaled profileImage and the modified flag go into the
 * saved state, and modified decides whether back press asks before leaving.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.invite.WriteMsgActivity;
import jp.quatenex.cafe.android.activity.post.MediaUploadStatusViewerActivity;
import jp.quatenex.cafe.android.activity.setting.BaseProfileActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryItemModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.api.model.post.UploadOptions;
import jp.quatenex.cafe.android.api.model.post.upload.UploadItemModel;
import jp.quatenex.cafe.android.api.model.post.upload.UploadListModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeCategory;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.obs.ObsKeyGenerator;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.DefaultImages;
import jp.quatenex.common.android.image.url.ObjectType;
import jp.quatenex.common.android.login.LoginManager;

public class CafeMakeActivity extends BaseProfileActivity {

    /**
     * Holds every value the form edits; the sub-screens receive their current values from it, and
     * it is written to the saved state under "cafe".
     */
    CafeItemModel cafeModel = new CafeItemModel();
    /**
     * The 96x96 preview of the chosen image, kept so it survives a state restore; the uploaded
     * image itself is referred to by the model's oid.
     */
    Bitmap profileImage;
    boolean flag = false;

    private LinearLayout languageLayout;
    private TextView cafeNameView;
    ImageView thumbnailView;
    private TextView introView;
    private TextView categoryView;
    private TextView joinTypeView;

    private Button doneButton;
    /**
     * Set by updateLocale on any accepted edit and read by onBackPressed to decide whether to
     * confirm before discarding the form.
     */
    private boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cafe_make);
        // 로그인 상태 확인
        if (!LoginManager.isLoggedIn()) {
            finish();
        }

        introView = (TextView) findViewById(R.id.cafe_introduction);
        languageLayout = (LinearLayout) findViewById(R.id.cafe_common_language);
        cafeNameView = (TextView) findViewById(R.id.cafe_name);
        thumbnailView = (ImageView) findViewById(R.id.cafeThumbnail);
        categoryView = (TextView) findViewById(R.id.cafe_category);
        joinTypeView = (TextView) findViewById(R.id.cafe_type);

        restoreState(savedInstanceState);
        boolean restoredModified = modified;

        ((TextView) findViewById(R.id.text_title)).setText(R.string.cafe_open);
        ((RelativeLayout) findViewById(R.id.title_button_layout)).setVisibility(View.VISIBLE);
        doneButton = (Button) findViewById(R.id.title_btn_right);
        doneButton.setText(R.string.done);
        // CafeMakeClickListener receives this activity; the button stays disabled until
        // updateLocale finds the required fields filled.
        doneButton.setOnClickListener(new CafeMakeClickListener(this));

        // Fills the open/join summary row from the model's current public and join types.
        loadData();

        updateLocale();
        // updateLocale always sets modified to true, so it is reset to the restored value afterwards.
        // Otherwise the initial setup alone would make back press ask for confirmation.
        modified = restoredModified;
    }

    @Override
    public final void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Only the model, the preview and the modified flag are saved; onRestoreState rebuilds the
        // view texts and icons from them.
        outState.putParcelable("cafe", cafeModel);
        outState.putParcelable("profileImage", profileImage);
        outState.putBoolean("modified", modified);
    }

    @Override
    public final void onRestoreState(Bundle outState) {
        super.onRestoreState(outState);
        cafeModel = (CafeItemModel) outState.getParcelable("cafe");
        modified = outState.getBoolean("modified");
        introView.setText(cafeModel.getDescription());
        cafeNameView.setText(cafeModel.getName());
        // The language icons are appended to languageLayout without clearing it first, whereas the
        // 1207 result path calls removeAllViews before rebuilding.
        addPrimaryLanguageIcon(cafeModel.getPrimaryLanguage());
        addSecondaryLanguageIcons(cafeModel.getSecondlyLanguages());
        // A category id of 0 or less means none has been chosen yet, so the row keeps its layout
        // text.
        if ((int) cafeModel.getCategory().getId() > 0) {
            categoryView.setText(CafeCategory.getTitleResById((int) cafeModel.getCategory().getId()));
        }
        profileImage = (Bitmap) outState.getParcelable("profileImage");
        // Without a saved preview, the thumbnail keeps the image that the layout gave it.
        if (profileImage != null)
            thumbnailView.setImageBitmap(profileImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClickWriteCafeName(View v) {
        Intent intent = new Intent(this, CafeNameWriteActivity.class);
        // These extras configure the shared text-entry screen: title and button string ids, a
        // 25-character limit, and the current name as the starting text, which comes back under
        // the same "resultMessage" key.
        intent.putExtra("titleName", R.string.cafe_name);
        intent.putExtra("buttonName", R.string.done);
        intent.putExtra("hint", 0);
        intent.putExtra("visibility", 0);
        intent.putExtra("maximumCount", 25);
        intent.putExtra("resultMessage", cafeNameView.getText());

        startActivityForResult(intent, 1201);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so leaving a sub-screen with back keeps both the model and
        // the modified flag unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1201:
                cafeModel.setName(data.getStringExtra("resultMessage"));
                cafeNameView.setText(cafeModel.getName());
                updateLocale();
                break;
            case 1206:
                cafeModel.setDescription(data.getStringExtra("resultMessage"));
                introView.setText(data.getStringExtra("resultMessage"));
                updateLocale();
                break;
            case 1207:
                CafeLanguageType primaryLanguageCode = data.getParcelableExtra("primaryLanguageCode");
                ArrayList<CafeLanguageType> secondlyLanguageCodes = data
                        .getParcelableArrayListExtra("secondlyLanguageCodes");

                cafeModel.setPrimaryLanguage(primaryLanguageCode);
                cafeModel.setSecondlyLanguages(secondlyLanguageCodes);
                // The row is cleared and rebuilt so that the icons match the new selection instead
                // of being added after the old ones.
                languageLayout.removeAllViews();
                addPrimaryLanguageIcon(cafeModel.getPrimaryLanguage());
                addSecondaryLanguageIcons(cafeModel.getSecondlyLanguages());
                updateLocale();
                break;
            case 1203:
                CategoryItemModel category = (CategoryItemModel) data.getParcelableExtra("selectedCategory");
                // Only the id and name are copied into the model's existing category object; the
                // row title is looked up from CafeCategory by that id.
                cafeModel.getCategory().setId(category.getId());
                cafeModel.getCategory().setName(category.getName());
                categoryView.setText(CafeCategory.getTitleResById((int) cafeModel.getCategory().getId()));
                updateLocale();
                break;
            case 1208:
                CafeOpenType publicType = CafeOpenType.fromValue(data.getStringExtra("publicType"));
                JoinType type = JoinType.fromCode(data.getStringExtra("type"));
                String welcomeMessage = data.getStringExtra("welcomeMessage");
                cafeModel.setPublicType(publicType);
                cafeModel.setCafeType(type);
                cafeModel.setWelcomeMessage(welcomeMessage);
                // loadData rebuilds the summary text from the types just stored.
                loadData();
                updateLocale();
                break;
            case 1030:
                ArrayList<MediaModel> list = data.getParcelableArrayListExtra("result");
                eventManager.removeBean("images");
                // Only the first uploaded item is used; its oid becomes the cafe's image
                // reference, which also makes the delete option appear in
                // onClickAttachedImageView.
                MediaModel mediaModel = list.get(0);
                cafeModel.setOid(mediaModel.getOid());
                updateLocale();
                break;

            default:
                break;
            }
        }
    }

    /**
     * Builds the "open type,join type" summary. PUBLIC with APPROVAL gives the publicCafe text, a
     * comma, then approveJoin. PUBLIC with any other join type gives freeJoin. Every non-PUBLIC
     * type gives privateCafe plus inviteJoin, whatever the join type is.
     */
    private void loadData() {
        String listItemSubInfo = "";
        if (cafeModel.getPublicType() == CafeOpenType.PUBLIC) {
            listItemSubInfo = getResources().getText(R.string.publicCafe).toString();
            if (cafeModel.getCafeType() == JoinType.APPROVAL) {
                listItemSubInfo += ",";
                listItemSubInfo += getResources().getText(R.string.approveJoin).toString();
            } else {
                listItemSubInfo += ",";
                listItemSubInfo += getResources().getText(R.string.freeJoin).toString();
            }
        } else {
            listItemSubInfo += getResources().getText(R.string.privateCafe).toString();
            listItemSubInfo += ",";
            listItemSubInfo += getResources().getText(R.string.inviteJoin).toString();
        }

        joinTypeView.setText(listItemSubInfo);
    }

    /**
     * Appends one large-style icon for the primary language to languageLayout. Constants not
     * listed here, such as UNDEFINE, leave the ImageView blank, but it is still added.
     */
    private void addPrimaryLanguageIcon(CafeLanguageType languageCode) {
        ImageView imageview = new ImageView(this);
        switch (languageCode) {
        case KOREA:
            imageview.setImageResource(R.drawable.settings_main_lang04);
            break;
        case CHINESE_SIMPLIFIED:
            imageview.setImageResource(R.drawable.settings_main_lang09);
            break;
        case CHINESE_TRADITIONAL:
            imageview.setImageResource(R.drawable.settings_main_lang08);
            break;
        case RUSSIAN:
            imageview.setImageResource(R.drawable.settings_main_lang06);
            break;
        case FRENCH:
            imageview.setImageResource(R.drawable.settings_main_lang03);
            break;
        case THILAND:
            imageview.setImageResource(R.drawable.settings_main_lang07);
            break;
        case ENGLISH:
            imageview.setImageResource(R.drawable.settings_main_lang01);
            break;
        case JAPANESE:
            imageview.setImageResource(R.drawable.settings_main_lang05);
            break;
        case SPANISH:
            imageview.setImageResource(R.drawable.settings_main_lang02);
            break;
        case ARABIC:
            imageview.setImageResource(R.drawable.settings_main_lang10);
            break;
        case OTHER:
            imageview.setImageResource(R.drawable.settings_main_lang11);
        }
        languageLayout.addView(imageview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * For each secondary language, appends a divider line followed by a small-style icon, so these
     * icons come after the primary one; an empty list adds nothing.
     */
    private void addSecondaryLanguageIcons(List<CafeLanguageType> secondlyLanguages) {
        for (CafeLanguageType languageCode : secondlyLanguages) {
            ImageView imageview = new ImageView(this);

            switch (languageCode) {
            case KOREA:
                imageview.setImageResource(R.drawable.settings_sub_lang04);
                break;
            case CHINESE_SIMPLIFIED:
                imageview.setImageResource(R.drawable.settings_sub_lang09);
                break;
            case CHINESE_TRADITIONAL:
                imageview.setImageResource(R.drawable.settings_sub_lang08);
                break;
            case RUSSIAN:
                imageview.setImageResource(R.drawable.settings_sub_lang06);
                break;
            case FRENCH:
                imageview.setImageResource(R.drawable.settings_sub_lang03);
                break;
            case THILAND:
                imageview.setImageResource(R.drawable.settings_sub_lang07);
                break;
            case ENGLISH:
                imageview.setImageResource(R.drawable.settings_sub_lang01);
                break;
            case JAPANESE:
                imageview.setImageResource(R.drawable.settings_sub_lang05);
                break;
            case SPANISH:
                imageview.setImageResource(R.drawable.settings_sub_lang02);
                break;
            case ARABIC:
                imageview.setImageResource(R.drawable.settings_sub_lang10);
                break;
            case OTHER:
                imageview.setImageResource(R.drawable.settings_sub_lang11);
                break;
            }
            ImageView lineimageView = new ImageView(this);
            lineimageView.setImageResource(R.drawable.settings_lang_line);
            languageLayout.addView(lineimageView);
            languageLayout.addView(imageview);
        }
    }

    /**
     * Called after every accepted sub-screen result, so any returned value counts as a
     * modification, even one equal to the old value.
     */
    void updateLocale() {
        modified = true;

        // The done button needs a category, a name and a primary language
        boolean canDone = cafeModel.getCategory().getId() != 0;
        canDone = canDone && !CafeTextUtils.isEmpty(cafeModel.getName());
        canDone = canDone && cafeModel.getPrimaryLanguage() != CafeLanguageType.UNDEFINE;
        doneButton.setEnabled(canDone);
    }

    /**
     * Passes the current category id to the picker; the chosen category comes back under request
     * 1203.
     */
    public void onClickCategory(View v) {
        Intent intent = new Intent(this, CategoryListPickerActivity.class);

        intent.putExtra("categoryId", cafeModel.getCategory().getId());

        startActivityForResult(intent, 1203);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    /**
     * The delete choice is offered only when the model already has an uploaded image oid;
     * ProfileImageDialogListener handles whichever item is picked.
     */
    public void onClickAttachedImageView(View v) {
        final CharSequence[] items;
        if (CafeTextUtils.isEmpty(cafeModel.getOid())) {
            items = new CharSequence[] { getResources().getString(R.string.button_photo_from_camera),
                    getResources().getString(R.string.button_media_from_album) };
        } else {
            items = new CharSequence[] { getResources().getString(R.string.button_photo_from_camera),
                    getResources().getString(R.string.button_media_from_album),
                    getResources().getString(R.string.button_delete_current_picture) };
        }

        new AlertDialog.Builder(this).setItems(items, new ProfileImageDialogListener(this)).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClickCafeIntroduction(View v) {
        Intent intent = new Intent(this, WriteMsgActivity.class);
        intent.putExtra("titleName", R.string.cafeIntroduction);
        intent.putExtra("buttonName", R.string.done);
        intent.putExtra("hint", 0);
        intent.putExtra("visibility", 0);
        // The description allows up to 1000 characters in a multiline editor, while the name
        // allows 25.
        intent.putExtra("maximumCount", 1000);
        intent.putExtra("resultMessage", cafeModel.getDescription());
        intent.putExtra("needMultiline", true);
        intent.putExtra("configuration", true);
        startActivityForResult(intent, 1206);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    public void onClickCafeCommonLanguage(View v) {
        Intent intent = new Intent(this, CafeLanguageSelectActivity.class);
        // The enum is cast to Parcelable to select the Parcelable putExtra overload; the language
        // screen returns both values under the same keys for request 1207.
        intent.putExtra("primaryLanguageCode", (Parcelable) cafeModel.getPrimaryLanguage());
        intent.putParcelableArrayListExtra("secondlyLanguageCodes",
                (ArrayList<CafeLanguageType>) cafeModel.getSecondlyLanguages());
        startActivityForResult(intent, 1207);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    public void onClickCafeOpenJoinType(View v) {
        Intent intent = new Intent(this, SelectOpenJoinTypeActivity.class);
        // The types are sent as their string code and value and parsed back with fromCode and
        // fromValue in the 1208 result.
        intent.putExtra("type", cafeModel.getCafeType().getCode());
        intent.putExtra("publicType", cafeModel.getPublicType().getValue());
        intent.putExtra("welcomeMessage", cafeModel.getWelcomeMessage());
        startActivityForResult(intent, 1208);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    public final void createTempImageUri() {
        new AsyncJob(this, new CafeCreateTask(this, this, (byte) 0)).execute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
        case 30102:
            dialog = new MessageDialogBuilder(ActivityHelper.getRootActivity(this)).setTitle(R.string.information)
                    .setMessage(R.string.h2_err_cafe_name_already_exist).setPositiveButton(R.string.yes, null)
                    .create();
            break;
        case 30103:
            dialog = new MessageDialogBuilder(ActivityHelper.getRootActivity(this)).setTitle(R.string.information)
                    .setMessage(R.string.h3_err_cafe_name_not_allowed_character).setPositiveButton(R.string.yes, null)
                    .create();
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // CafeMakeExitListener handles the answer to the discard confirmation.
        if (modified) {
            DialogUtils.showConfirmDialog(this, R.string.b3_alert_dialog_sure_to_abandon_contents,
                    new CafeMakeExitListener(this));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onImageSelected(Uri uri) {
        if (uri == null) {
            // A null uri ends here with an error dialog, and nothing is uploaded.
            DialogUtils.showInfoDialog(this, R.string.err_msg_unexpected_media_error, null);
        } else {

            try {
                profileImage = DefaultImages.loadScaledImage(uri.getPath(), 96, 96);
                thumbnailView.setImageBitmap(profileImage);

            } catch (Exception | OutOfMemoryError e) {
                CafeLog.warn("Unable to open content : " + uri);
            }

            // The path is parsed as a Uri again and its path taken, and this file path is what
            // createAttachment receives.
            final String filePath = Uri.parse(uri.getPath()).getPath();

            UploadOptions options = new UploadOptions();
            // The thumbnail size matches the 96x96 preview shown above.
            options.setThumbnailWidth(96);
            options.setThumbnailHeight(96);
            options.setQuality(409600);

            MediaAttachmentModel attachment = DefaultImages.createAttachment(this, filePath, options);
            // If no attachment can be built, the preview stays but no upload starts and the oid is
            // left unchanged.
            if (attachment != null) {
                // A fresh key ties the upload item to its OBS request, which is tagged as a cafe
                // image.
                final String key = ObsKeyGenerator.generateKey();
                UploadItemModel item = UploadItemModel.create(attachment, key);

                item.setRequest(OBSRequest.create(CafeMediaType.IMAGE, attachment.getText(), key, ObjectType.CAFE));

                UploadListModel model = new UploadListModel();
                model.addItem(item);
                // A single-item list goes to the upload status screen, and its result comes back
                // as request 1030.
                Intent intent = MediaUploadStatusViewerActivity.createUploadIntent(this, model);
                this.startActivityForResult(intent, 1030);
            }
        }
    }
}
