/*
 * Signs the user out and returns the app to a first-run state, then reopens the main screen.
 * restart builds a task and runs it at once on the calling thread, because run is called directly.
 * run works in order: it clears push registration and polling, then stored user and language
 * settings and the locale, then caches and the social and app logins. It then launches
 * MainContainerActivity on the square tab and finishes the caller unless the main container is
 * already on top.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Locale;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.activity.MainContainerActivity;
import jp.quatenex.cafe.android.activity.MainTab;
import jp.quatenex.cafe.android.api.model.post.CafeLanguageListModel;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;
import jp.quatenex.cafe.android.cache.DataCache;
import jp.quatenex.cafe.android.enums.PhotoSource;
import jp.quatenex.cafe.android.enums.UiLanguage;
import jp.quatenex.cafe.android.service.C2DMReceiver;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.UserPreferences;
import jp.quatenex.common.android.login.LoginConfig;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.service.AlarmScheduler;
import jp.quatenex.common.android.service.PollingSettings;
import jp.quatenex.common.share.ShareHelper;
import jp.quatenex.common.share.ShareListener;
import jp.quatenex.common.share.result.ShareResult;
import jp.quatenex.common.share.service.SocialProvider;

public final class AppResetTask implements Runnable {

    /**
     * Shared bean store from BeanContainerImpl; only the badge entry is removed here.
     */
    BeanContainer cache = BeanContainerImpl.getInstance();

    private Activity activity;

    private AppResetTask(Activity activity) {
        this.activity = activity;
    }

    public static void restart(Activity activity) {
        new AppResetTask(activity).run();
    }

    @Override
    public final void run() {
        PollingSettings.saveMyInfoPushSettings(new MyInfoModel());
        C2DMReceiver.unregister(this.activity);
        // Reads the user hash from the stored user info, so it must run before saveMyInfo below
        // replaces that info with an empty model.
        C2DMReceiver.unregisterMainPush(this.activity, UserPreferences.loadMyInfo(this.activity).getUserHash());
        this.cache.removeBean(BadgeItemModel.class);

        AlarmScheduler.stopPolling();

        UserPreferences.saveMyInfo(this.activity, new MyInfoModel());
        UserPreferences.saveLanguages(this.activity, new CafeLanguageListModel());
        UserPreferences.setShouldModifySquareLanguageByServer(true);
        UserPreferences.setGalleryType(PhotoSource.NOTSELECTED);
        UserPreferences.setDisplayLanguage(UiLanguage.UNKNOWN);

        // Resets the base context's resources to the device default locale, dropping any display
        // language the app had applied.
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        this.activity.getBaseContext().getResources()
                .updateConfiguration(config, this.activity.getBaseContext().getResources().getDisplayMetrics());

        LoginConfig.setLocale(Locale.getDefault());

        DataCache.getInstance().clear();
        // Any failure in social logout is ignored so LoginManager.logout and the restart still
        // run; a failed logout for one provider does not stop the remaining providers.
        try {
            ShareHelper helper = new ShareHelper(this.activity, ShareListener.NO_OP);
            for (SocialProvider provider : SocialProvider.values()) {
                try {
                    if (ShareResult.of(provider).isConnected()) {
                        helper.logout(provider);
                    }
                } catch (Exception ex) {}
                // Sits outside the inner try, so each provider's stored result is invalidated even
                // when its logout threw.
                ShareResult.of(provider).invalidate();
            }
        } catch (Exception ex) {}
        LoginManager.logout();

        Intent intent = new Intent(this.activity, MainContainerActivity.class);
        // CLEAR_TOP finishes activities above an existing MainContainerActivity, and SINGLE_TOP
        // lets that instance receive the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The tab goes as the ordinal of the tab that SQUARE resolves to through its alias.
        intent.putExtra("currentTabIndex", MainTab.SQUARE.resolveAlias().ordinal());
        this.activity.startActivity(intent);

        // The calling activity is finished only when the main container is not the top activity.
        if (!(ActivityHelper.getTopActivity(this.activity) instanceof MainContainerActivity))
            this.activity.finish();
    }
}
