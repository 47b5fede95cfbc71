/*
 * Push settings menu that sets its title and, from three click handlers, opens the notification
 * push screen, the note push screen or the blocked list. It keeps no state: each handler just
 * starts the target activity with an explicit intent.
 */
package jp.quatenex.cafe.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class SettingsPushActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_push);
        
        ((TextView) findViewById(R.id.text_title)).setText(R.string.setting_push);
        
    }
    
        
    public void onClickNotification(View v) {
        Intent intent = new Intent(this, SettingsNotificationPushActivity.class);
        startActivity(intent);
    }
    
    public void onClickNote(View v) {
        Intent intent = new Intent(this, SettingsNotePushActivity.class);
        startActivity(intent);
    }
    
    public void onClickBlock(View v) {
        Intent intent = new Intent(this, SettingsBlockedListActivity.class);
        startActivity(intent);
    }

}
