/*
 * Supplies a fixed test configuration to the notice screen; createConfig switches debug mode on as
 * a side effect before building a config with a fixed id, Japanese locale and alpha build phase.
 */
package jp.quatenex.common.android.bbsnotice.test;

import java.util.Locale;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.base.util.BuildPhase;
import jp.quatenex.common.android.bbsnotice.BBSNoticeActivity;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;

/**
 * 테스트용 BBS 공지사항 화면
 */
public class BBSNoticeActivityTestImpl extends BBSNoticeActivity {
    
    @Override
    public final BBSNoticeConfig createConfig() {
        DebugConfig.setDebug(true);
        return new BBSNoticeConfig(this, "android_test1", Locale.JAPAN, BuildPhase.ALPHA);
    }
    
}
