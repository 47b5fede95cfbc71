/*
 * Applies the user's chosen display language to this activity's resources and keeps the activity
 * on the shared ActivityStack for its lifetime. Both onCreate and onResume call updateLocale. It
 * does nothing while the stored language matches currentLanguage. A later change instead restarts
 * the activity from a copy of its intent, carrying a bundle filled by saveState. Subclasses get
 * that bundle, or the system one, back through restoreInstanceState, which passes it to
 * restoreState.
 */
package jp.quatenex.cafe.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.android.enums.UiLanguage;
import jp.quatenex.cafe.android.helper.ActivityStack;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.UserPreferences;

public class BaseTabActivity extends TabActivity {
    
    /**
     * Null until the first updateLocale, then the language last applied here, compared with the
     * preference by identity.
     */
    protected UiLanguage currentLanguage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CafeLog.debug("=== BaseTabActivity.onCreate " + this);
        super.onCreate(savedInstanceState);
        updateLocale();
        // Pushed here and popped in onDestroy, so the stack holds this activity from creation
        // until destruction.
        BeanContainerImpl.getInstance().getBean(ActivityStack.class).push(this);
    }
    
    @Override
    protected void onResume() {
        CafeLog.debug("=== BaseTabActivity.onResume " + this);
        super.onResume();
        updateLocale();
    }
    
    @Override
    protected void onPause() {
        CafeLog.debug("=== BaseTabActivity.onPause " + this);
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        CafeLog.debug("=== BaseTabActivity.onDestroy " + this);
        BeanContainerImpl.getInstance().getBean(ActivityStack.class).pop(this);
        super.onDestroy();
    }
    
    private void updateLocale() {
        final UiLanguage uiLanguage = UserPreferences.getDisplayLanguage();
        if (currentLanguage == uiLanguage) {
            return;
        }
        Configuration config = new Configuration();
        config.locale = uiLanguage.getLocale();
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        
        // The first call only records the language, because the activity is still being created
        // and needs no restart.
        if (currentLanguage == null) {
            currentLanguage = uiLanguage;
        } else {
            currentLanguage = uiLanguage;
            // An activity already finishing, or one nested inside another TabActivity, is not
            // restarted here.
            if (isFinishing() || (getParent() instanceof TabActivity)) {
                return;
            }
            // Restart sequence: finish, let the subclass fill a bundle, store it on the intent
            // under "instanceState", then start a copy of that intent so the new instance reads
            // the new locale.
            finish();
            final Bundle instanceState = new Bundle();
            saveState(instanceState);
            getIntent().putExtra("instanceState", instanceState);
            startActivity(new Intent(getIntent()));
        }
    }
    
    protected void saveState(Bundle outState) {
    }
    
    protected void restoreState(Bundle savedInstanceState) {
    }
    
    /**
     * Prefers the system bundle and falls back to the "instanceState" extra left by a language
     * restart; returns true only when a bundle existed and reached restoreState.
     */
    protected final boolean restoreInstanceState(Bundle savedInstanceState) {
        final Bundle state;
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                state = getIntent().getBundleExtra("instanceState");
            } else {
                state = null;
            }
        } else {
            state = savedInstanceState;
        }
        
        if (state instanceof Bundle) {
            restoreState(state);
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }
    
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Does not call restoreState; subclasses restore through restoreInstanceState instead.
        super.onRestoreInstanceState(savedInstanceState);
    }
    
}
