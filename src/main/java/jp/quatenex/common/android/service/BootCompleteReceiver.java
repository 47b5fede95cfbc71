/*
 * On the boot-completed broadcast, starts the polling service so that its receivers and alarm come
 * back after a restart; any other action is ignored.
 */
package jp.quatenex.common.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import jp.quatenex.android.base.log.TagLogger;

public class BootCompleteReceiver extends BroadcastReceiver {
	private static final TagLogger log = new TagLogger("common");
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			log.debug("BootCompleteReceiver started");
			
			try{
				Intent newIntent = new Intent(context, NaverService.class);
				// Any exception from starting the service is caught and dropped.
				context.startService(newIntent);
			}catch(Exception e){
			}
		} 
	}

}
