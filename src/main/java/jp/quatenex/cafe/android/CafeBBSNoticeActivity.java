/*
 * Adapts the shared BBS notice screen to this app. createConfig supplies the "cafe_android" key,
 * the supported locale and the build phase. configureViews adds an inflated title header to the
 * notice components.
 */
package jp.quatenex.cafe.android;

import android.view.LayoutInflater;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.helper.LocaleSupport;
import jp.quatenex.common.android.bbsnotice.BBSNoticeActivity;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.NoticeComponents;

public class CafeBBSNoticeActivity extends BBSNoticeActivity {

    @Override
    public final BBSNoticeConfig createConfig() {
        return new BBSNoticeConfig(this, "cafe_android", LocaleSupport.getSupportedLocale(), AppConfig.appPhase);
    }

    @Override
    public final void configureViews(NoticeComponents components) {
        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated without a parent, so its root layout parameters are not applied
        // at inflation time.
        components.attachView(inflater.inflate(R.layout.screen_setting_notice_title, null));
    }
}
