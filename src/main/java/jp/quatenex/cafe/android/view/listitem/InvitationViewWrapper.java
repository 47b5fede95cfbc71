/*
 * Caches the child views of an invitation row: cafe thumbnail, note type icon, top and bottom
 * layouts, cafe name, time, title and a user picture block. Most getters search the base view by
 * id once and store the result. The user picture and its effect image are searched inside the user
 * picture layout, which is found first through its own getter.
 */
package jp.quatenex.cafe.android.view.listitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;

public class InvitationViewWrapper extends ViewWrapper {
	ImageView cafePicture;
	ImageView noteType;
	LinearLayout invitationTopLayout;
	LinearLayout invitationBottomLayout;

	TextView cafeName;
	TextView submissionTime;
	RelativeLayout userPictureLayout;
	ImageView userPicture;
	ImageView userPictureEffect;
	TextView title;

	public InvitationViewWrapper(View base) {
		super(base);
	}

	public ImageView getCafeThumbnailView(){
		if(cafePicture == null){
			cafePicture = (ImageView)base.findViewById(R.id.cafe_thumbnail);
		}
		return cafePicture;
	}

	public ImageView getNoteType(){
		if(noteType == null){
			noteType = (ImageView)base.findViewById(R.id.note_type);
		}
		return noteType;
	}

	public LinearLayout getInvitationTopLayout(){
		if(invitationTopLayout == null){
			invitationTopLayout = (LinearLayout)base.findViewById(R.id.invitation_top_layout);
		}
		return invitationTopLayout;
	}

	public LinearLayout getInvitationBottomLayout(){
		if(invitationBottomLayout == null){
			invitationBottomLayout = (LinearLayout)base.findViewById(R.id.invitation_bottom_layout);
		}
		return invitationBottomLayout;
	}

	public TextView getCafeName(){
		if(cafeName == null){
			cafeName = (TextView)base.findViewById(R.id.note_cafename);
		}
		return cafeName;
	}

	public TextView getSubmissionTime(){
		if(submissionTime == null){
			submissionTime = (TextView)base.findViewById(R.id.submission_time);
		}
		return submissionTime;
	}

	public RelativeLayout getUserPictureLayout(){
		if(userPictureLayout == null){
			userPictureLayout = (RelativeLayout)base.findViewById(R.id.user_picture_layout);
		}
		return userPictureLayout;
	}

	/**
	 * Searches within the user picture layout rather than the whole row, so profile_imageview is
	 * found inside that block. getUserPictureLayout runs first, and if it yields null this line
	 * throws NullPointerException.
	 */
	public ImageView getUserPicture(){
		if(userPicture == null){
			userPicture = (ImageView)getUserPictureLayout().findViewById(R.id.profile_imageview);
		}
		return userPicture;
	}

	/**
	 * Uses the same scoped lookup as the user picture, finding effect_background inside the user
	 * picture layout.
	 */
	public ImageView getUseruserPictureEffect(){
		if(userPictureEffect == null){
			userPictureEffect = (ImageView)getUserPictureLayout().findViewById(R.id.effect_background);
		}
		return userPictureEffect;
	}

	public TextView getTitle(){
		if(title == null){
			title = (TextView)base.findViewById(R.id.title);
		}
		return title;
	}
}
