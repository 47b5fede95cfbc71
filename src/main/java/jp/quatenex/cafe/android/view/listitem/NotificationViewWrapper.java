/*
 * Caches the child views of a notification row: thumbnail, type icon, cafe name, time, body text,
 * a user count and five user slots. Each getter finds its view by id from the base view on first
 * use and returns the stored field afterwards. Each slot's profile image is searched inside that
 * slot's layout. The image getters therefore call the matching layout getter first and depend on
 * it.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class NotificationViewWrapper extends ViewWrapper {
	ImageView cafePicture;
	ImageView notificationType;
	LinearLayout notificationTopLayout;
	LinearLayout notificationBottomLayout;

	TextView notiCafeName;
	TextView submissionTime;
	TextView notiBodyText;

	/**
	 * Slot layouts and images are paired by number: layout N uses id noticeUserN, and image N is
	 * the profile_imageview found inside it.
	 */
	RelativeLayout notiUserLayout1;
	ImageView notiUser1;

	RelativeLayout notiUserLayout2;
	ImageView notiUser2;

	RelativeLayout notiUserLayout3;
	ImageView notiUser3;

	RelativeLayout notiUserLayout4;
	ImageView notiUser4;

	RelativeLayout notiUserLayout5;
	ImageView notiUser5;

	TextView notiUserCount;

	public NotificationViewWrapper(View base) {
		super(base);
	}

	public ImageView getCafeThumbnailView(){
		if(cafePicture == null){
			cafePicture = (ImageView)base.findViewById(R.id.cafe_thumbnail);
		}
		return cafePicture;
	}

	public ImageView getNotificationType(){
		if(notificationType == null){
			notificationType = (ImageView)base.findViewById(R.id.notification_type);
		}
		return notificationType;
	}

	public TextView getNotiCafeName(){
		if(notiCafeName == null){
			notiCafeName = (TextView)base.findViewById(R.id.noti_cafename);
		}
		return notiCafeName;
	}

	public TextView getSubmissionTime(){
		if(submissionTime == null){
			submissionTime = (TextView)base.findViewById(R.id.submission_time);
		}
		return submissionTime;
	}

	public TextView getNotiBodyText(){
		if(notiBodyText == null){
			notiBodyText = (TextView)base.findViewById(R.id.noti_body);
		}
		return notiBodyText;
	}

	public LinearLayout getNotificationTopLayout(){
		if(notificationTopLayout == null){
			notificationTopLayout = (LinearLayout)base.findViewById(R.id.notification_top_layout);
		}
		return notificationTopLayout;
	}

	public LinearLayout getNotificationBottomLayout(){
		if(notificationBottomLayout == null){
			notificationBottomLayout = (LinearLayout)base.findViewById(R.id.notification_bottom_layout);
		}
		return notificationBottomLayout;
	}

	public TextView getNotiUserCount(){
		if(notiUserCount == null){
			notiUserCount = (TextView)base.findViewById(R.id.noti_user_count);
		}
		return notiUserCount;
	}

	/**
	 * The five layout getters differ only in field and id. Adding a sixth slot needs a field pair,
	 * a layout getter and an image getter.
	 */
	public RelativeLayout getNotiUserLayout1(){
		if(notiUserLayout1 == null){
			notiUserLayout1 = (RelativeLayout)base.findViewById(R.id.noticeUser1);

		}
		return notiUserLayout1;
	}

	public RelativeLayout getNotiUserLayout2(){
		if(notiUserLayout2 == null){
			notiUserLayout2 = (RelativeLayout)base.findViewById(R.id.noticeUser2);
		}
		return notiUserLayout2;
	}

	public RelativeLayout getNotiUserLayout3(){
		if(notiUserLayout3 == null){
			notiUserLayout3 = (RelativeLayout)base.findViewById(R.id.noticeUser3);
		}
		return notiUserLayout3;
	}

	public RelativeLayout getNotiUserLayout4(){
		if(notiUserLayout4 == null){
			notiUserLayout4 = (RelativeLayout)base.findViewById(R.id.noticeUser4);
		}
		return notiUserLayout4;
	}

	public RelativeLayout getNotiUserLayout5(){
		if(notiUserLayout5 == null){
			notiUserLayout5 = (RelativeLayout)base.findViewById(R.id.noticeUser5);
		}
		return notiUserLayout5;
	}

	/**
	 * Every slot is searched for the same profile_imageview id, so the search starts at the slot
	 * layout to pick that slot's image; a single search from base would not tell the slots apart.
	 * If the slot layout is not found, the chained call throws NullPointerException.
	 */
	public ImageView getNotiUser1(){
		if(notiUser1 == null){
			notiUser1 = (ImageView)getNotiUserLayout1().findViewById(R.id.profile_imageview);
		}
		return notiUser1;
	}

	public ImageView getNotiUser2(){
		if(notiUser2 == null){
			notiUser2 = (ImageView)getNotiUserLayout2().findViewById(R.id.profile_imageview);
		}
		return notiUser2;
	}

	public ImageView getNotiUser3(){
		if(notiUser3 == null){
			notiUser3 = (ImageView)getNotiUserLayout3().findViewById(R.id.profile_imageview);
		}
		return notiUser3;
	}

	public ImageView getNotiUser4(){
		if(notiUser4 == null){
			notiUser4 = (ImageView)getNotiUserLayout4().findViewById(R.id.profile_imageview);
		}
		return notiUser4;
	}

	/**
	 * For example, the fifth image comes from getNotiUserLayout5, which finds noticeUser5, and is
	 * then the profile_imageview inside it.
	 */
	public ImageView getNotiUser5(){
		if(notiUser5 == null){
			notiUser5 = (ImageView)getNotiUserLayout5().findViewById(R.id.profile_imageview);
		}
		return notiUser5;
	}
}
