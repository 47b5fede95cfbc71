/*
 * Static store for the polling service's settings, kept in the private SERVICEPREF shared
 * preferences: per-type push and sound flags, last badge times, registration id, a migration flag,
 * screen status and the current polling interval. initialize must run before any other method,
 * because each one reads the static context. The receivers write the screen status and then call
 * getPollingInterval, which maps that status, and on old API levels the foreground state, to an
 * interval resource; AlarmScheduler records the chosen value through setCurrentPollingInterval.
 * saveMyInfoPushSettings and saveBadgeTimes write values from model objects in one commit each.
 */
package jp.quatenex.common.android.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.user.BadgeItemModel;
import jp.quatenex.cafe.android.api.model.user.MyInfoModel;

public final class PollingSettings {
	/**
	 * Set by initialize; every accessor dereferences it, so a call made before initialize throws
	 * NullPointerException.
	 */
	private static Context context;

	public static void initialize(Context context) {
		PollingSettings.context = context;
		// Resets the status to ON on each initialize, so an OFF value persisted from an earlier
		// process does not select the screen-off interval.
		PollingSettings.setScreenStatus("ON");
	}

	/**
	 * The action string lives in a string resource; AlarmScheduler uses it both to schedule and to
	 * cancel, so both calls see the same value.
	 */
	public static String getPollingAction(){
		return context.getResources().getString(R.string.POLLING_SERVICE);
	}
	
    public static int getPollingInterval()
    {
    	// Example: on API level 7 with this app's activity on top, the foreground resource wins
    	// whatever the screen status; on any later level isAppInForeground is never called,
    	// because && short-circuits.
    	if((Build.VERSION.SDK_INT <= 7) && isAppInForeground(context)) {
    		return context.getResources().getInteger(R.integer.FOREGROUND);
    	}
    	
    	// Any status other than exactly "ON", including "OFF" or an unexpected string, picks the
    	// screen-off resource.
    	if("ON".equals(getScreenStatus())){
    		return context.getResources().getInteger(R.integer.C2DMON_SCREENON);
    	}else{
    		return context.getResources().getInteger(R.integer.C2DMON_SCREENOFF);
    	}
    }
    
    /**
     * The eight push flags default to true, so before saveMyInfoPushSettings writes them every
     * type counts as enabled and isAnyPushable returns true.
     */
    public static boolean isLikePushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidLikePushable", true);
    }
    
    public static boolean isJoinPostCommentPushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidJoinPostCommentPushable", true);
    }
    
    public static boolean isCommentPushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidCommentPushable", true);
    }
    
    public static boolean isSummonPushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidSummonPushable", true);
    }

    public static boolean isNoteCafeJoinRequestPushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteCafeJoinRequestPushable", true);
    }

    public static boolean isNoteCafeJoinResponsePushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteCafeJoinResponsePushable", true);
    }

    public static boolean isNoteInvitationPushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteInvitationPushable", true);
    }

    public static boolean isNoteCafeManagerAuthChangePushable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteCafeManagerAuthChangePushable", true);
    }


    
    /**
     * Sound flags default to false, so a type plays no sound until saved settings turn it on.
     */
    public static boolean isLikeSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidLikeSoundable", false);
    }
    
    public static boolean isJoinPostCommentSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidJoinPostCommentSoundable", false);
    }
    
    public static boolean isCommentSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidCommentSoundable", false);
    }
    
    public static boolean isSummonSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidSummonSoundable", false);
    }

    public static boolean isNoteCafeJoinRequestSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteCafeJoinRequestSoundable", false);
    }

    public static boolean isNoteCafeJoinResponseSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteCafeJoinResponseSoundable", false);
    }

    public static boolean isNoteInvitationSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteInvitationSoundable", false);
    }

    public static boolean isNoteCafeManagerAuthChangeSoundable(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getBoolean("androidNoteCafeManagerAuthChangeSoundable", false);
    }

    
    
    
    /**
     * Badge times default to 0 until saveBadgeTimes stores them; each getter reads the key that
     * saveBadgeTimes writes for the matching model field.
     */
    public static long getLikeTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidLikeTime", 0);
    }
    
    
    public static long getJoinPostCommentTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidJoinPostCommentTime", 0);
    }
    
    public static long getCommentTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidCommentTime", 0);
    }
    
    public static long getSummonTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidSummonTime", 0);
    }
    
    public static long getInvitationTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidInvitationTime", 0);
    }
    
    public static long getJoinRequestTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidJoinRequestTime", 0);
    }
    
    public static long getJoinResponseTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidJoinResponseTime", 0);
    }
    
    /**
     * The admin-operation time is stored and read here but has no push or sound flag in this
     * class.
     */
    public static long getAdminOperationTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidAdminOperationTime", 0);
    }
    
    public static long getCafeManagerAuthTime(){
    	return context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE).getLong("androidCafeManagerAuthTime", 0);
    }
    
    
   
    /**
     * commit writes before returning, so getRegistrationId called right after sees the new id.
     */
    public static void setRegistrationId(String regId){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("REGISTRATIONID", regId);
		editor.commit();
    }
    
    public static String getRegistrationId(){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
    	// An empty string means no id has been stored.
    	return sp.getString("REGISTRATIONID", "");
    }
    
    /**
	 * Records that the registration has been migrated to GCM.
	 */
    public static void markMigratedToGcm(){
    	// Nothing in this class clears the flag; its reader returns false until this runs.
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("MIGRATEDTOGCM", true);
		editor.commit();
    }
    
    public static boolean isMigratedToGcm(){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
    	return sp.getBoolean("MIGRATEDTOGCM", false);
    }
    
    /**
     * Written by initialize, the service's onCreate and the two screen receivers; it is committed
     * synchronously because getPollingInterval reads it immediately afterwards.
     */
    public static void setScreenStatus(String status){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("SCREENSTATUS", status);
		editor.commit();
    }
    
    public static String getScreenStatus(){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
    	// Defaults to "ON" when nothing is stored yet.
    	return sp.getString("SCREENSTATUS", "ON");
    }
    
    /**
     * Takes the top activity of the most recent task via getRunningTasks(1) and compares its
     * package with this app's.
     */
    private static boolean isAppInForeground(Context context){
    	try{
			ActivityManager am = (ActivityManager)context.getSystemService("activity");
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
 
	    	// An empty list makes get(0) throw, and that exception, or one from a null top
	    	// activity, lands in the catch, which reports false.
	    	if (taskInfo != null) {
	    		if (taskInfo.get(0) != null) {
	    			ComponentName componentInfo = taskInfo.get(0).topActivity;
	    			if (context.getPackageName().equals(componentInfo.getPackageName())) {
	    				return true;
	    			}
	    		}
	    	}
		}catch(Exception e){
			return false;
		}
    	
    	// Reached when the list is null, its first entry is null or the top activity belongs to
    	// another package.
    	return false;
    }
    
    /**
     * Last interval passed to AlarmScheduler.startPolling, narrowed to int; 60000, one minute in
     * milliseconds, when none has been stored.
     */
    public static int getCurrentPollingInterval() {
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
		return sp.getInt("CURRENTPOLLINGINTERVAL", 60000);
	}
    
    /**
     * AlarmScheduler calls this before it builds the alarm, so the value is recorded even if
     * scheduling then throws.
     */
    public static void setCurrentPollingInterval(int currentPollingInterval) {
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("CURRENTPOLLINGINTERVAL", currentPollingInterval);
		editor.commit();
	}

    /**
     * Copies the push, notify and sound flags from the model's configuration and note
     * configuration into one editor and commits once. The keys must match the getters above; the
     * eight Notifiable keys have no getter in this class. If myInfo or either configuration is
     * null, the exception comes before commit and nothing is saved.
     */
    public static void saveMyInfoPushSettings(final MyInfoModel myInfo){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// Like, join-post-comment, comment and summon flags come from getConfiguration; the four
		// note types below come from getNoteConfiguration.
		editor.putBoolean("androidLikePushable", myInfo.getConfiguration().isAndroidLikePushable());
    	editor.putBoolean("androidJoinPostCommentPushable", myInfo.getConfiguration().isAndroidJoinPostCommentPushable());
    	editor.putBoolean("androidCommentPushable", myInfo.getConfiguration().isAndroidCommentPushable());
    	editor.putBoolean("androidSummonPushable", myInfo.getConfiguration().isAndroidSummonPushable());
    	editor.putBoolean("likeNotifiable", myInfo.getConfiguration().isLikeNotifiable());
    	editor.putBoolean("joinPostCommentNotifiable", myInfo.getConfiguration().isJoinPostCommentNotifiable());
    	editor.putBoolean("commentNotifiable", myInfo.getConfiguration().isCommentNotifiable());
    	editor.putBoolean("summonNotifiable", myInfo.getConfiguration().isSummonNotifiable());
    	
		editor.putBoolean("androidLikeSoundable", myInfo.getConfiguration().isAndroidLikeSoundable());
    	editor.putBoolean("androidJoinPostCommentSoundable", myInfo.getConfiguration().isAndroidJoinPostCommentSoundable());
    	editor.putBoolean("androidCommentSoundable", myInfo.getConfiguration().isAndroidCommentSoundable());
    	editor.putBoolean("androidSummonSoundable", myInfo.getConfiguration().isAndroidSummonSoundable());

    	editor.putBoolean("androidNoteCafeJoinRequestPushable", myInfo.getNoteConfiguration().isJoinRequestPushable());
    	editor.putBoolean("androidNoteCafeJoinResponsePushable", myInfo.getNoteConfiguration().isJoinResponsePushable());
    	editor.putBoolean("androidNoteInvitationPushable", myInfo.getNoteConfiguration().isInvitationPushable());
    	editor.putBoolean("androidNoteCafeManagerAuthChangePushable", myInfo.getNoteConfiguration().isManagerAuthChangePushable());

    	// These notify values are stored without the android prefix, unlike the push and sound
    	// keys.
    	editor.putBoolean("noteCafeJoinRequestNotifiable", myInfo.getNoteConfiguration().isJoinRequestNotifiable());
    	editor.putBoolean("noteCafeJoinResponseNotifiable", myInfo.getNoteConfiguration().isJoinResponseNotifiable());
    	editor.putBoolean("noteInvitationNotifiable", myInfo.getNoteConfiguration().isInvitationNotifiable());
    	editor.putBoolean("noteCafeManagerAuthChangeNotifiable", myInfo.getNoteConfiguration().isManagerAuthChangeNotifiable());

    	editor.putBoolean("androidNoteCafeJoinRequestSoundable", myInfo.getNoteConfiguration().isJoinRequestSoundable());
    	editor.putBoolean("androidNoteCafeJoinResponseSoundable", myInfo.getNoteConfiguration().isJoinResponseSoundable());
    	editor.putBoolean("androidNoteInvitationSoundable", myInfo.getNoteConfiguration().isInvitationSoundable());
    	editor.putBoolean("androidNoteCafeManagerAuthChangeSoundable", myInfo.getNoteConfiguration().isManagerAuthChangeSoundable());

    	editor.commit();
    }
    
	/**
	 * Stores nine modified times from the badge item in one commit; a null item throws before
	 * anything is written.
	 */
	public static void saveBadgeTimes(final BadgeItemModel badgeItem){
    	SharedPreferences sp = context.getSharedPreferences("SERVICEPREF", Context.MODE_PRIVATE);
    	
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putLong("androidCommentTime", badgeItem.getCommentModifiedTime());
    	editor.putLong("androidJoinPostCommentTime", badgeItem.getJoinPostModifiedTime());
    	editor.putLong("androidLikeTime", badgeItem.getLikeModifiedTime());
    	editor.putLong("androidSummonTime", badgeItem.getSummonModifiedTime());

    	// These invitation, join-request, join-response, admin-operation and manager-auth times
    	// are read back by getInvitationTime through getCafeManagerAuthTime.
    	editor.putLong("androidInvitationTime", badgeItem.getInvitationModifiedTime());
    	editor.putLong("androidJoinRequestTime", badgeItem.getCafeJoinRequestModifiedTime());
    	editor.putLong("androidJoinResponseTime", badgeItem.getCafeJoinResponseModifiedTime());
    	editor.putLong("androidAdminOperationTime", badgeItem.getAdminOperationModifiedTime());
    	editor.putLong("androidCafeManagerAuthTime", badgeItem.getCafeManagerAuthModifiedTime());
    	editor.commit();
	}

	
	/**
	 * True when at least one of the eight push flags is on; evaluation stops at the first true
	 * flag, so later preferences are not read. The receivers use it to decide whether to
	 * reschedule polling.
	 */
	public static boolean isAnyPushable()
	{
		return (isLikePushable()
			|| isCommentPushable()
			|| isJoinPostCommentPushable()
			|| isSummonPushable()
			
			|| isNoteCafeJoinRequestPushable()
			|| isNoteCafeJoinResponsePushable()
			|| isNoteInvitationPushable()
			|| isNoteCafeManagerAuthChangePushable()


		);
	}

	
}
