/*
 * Shows one cafe member's manager authorities as three toggles, with profile and activity counts,
 * and lets them be changed. onCreate reads the user, cafe id and mode from the intent, shows the
 * profile at once and starts ManagerDetailLoadTask; showManagerDetail stores a loaded
 * ManagerDetailModel, sets the toggles and decides whether they are editable and whether the title
 * button reads done or close. A toggle click marks the screen as changed, which enables done, and
 * saveManagerAuth either saves through ManagerTypeSaveTask or asks for confirmation first when
 * every toggle is off. When loadData finds the login token equal to the shown user's hash, toggle
 * clicks are ignored and a not-modifiable message is shown.
 */
package jp.quatenex.cafe.android.activity.cafe.manage.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.MessageFormat;

import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.api.model.cafe.ActivityCafeModel;
import jp.quatenex.cafe.android.api.model.user.ManagerDetailModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.dialog.AlertDialogHelper;
import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.enums.MemberStatus;
import jp.quatenex.cafe.android.helper.DialogFactory;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.util.DateTextUtils;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ThumbnailSize;

public class ManagerDetailActivity extends BaseActivity
{
	/**
	 * Null until showManagerDetail runs; toggle clicks are ignored while it is null.
	 */
	ManagerDetailModel managerDetail;
	/**
	 * Starts as the user from the intent and is replaced by the loaded detail's user.
	 */
	UserModel user;
	long cafeId;
	private Button doneButton;
	TextView postCountView;
	TextView commentCountView;
	TextView likeCountView;
	TextView joinedDateView;
	TextView modifiableView;
	LinearLayout modifiableLayout;
	ImageButton managerToggle;
	ImageButton memberToggle;
	ImageButton contentsToggle;
	private ImageView profileImage;
	private TextView nameView;
	private ImageLoader imageManager;
	AsyncJob loadTask;
	/**
	 * 1, the default, gives the manage-manager title; any other value, such as the 0 sent by the
	 * add screen, gives the add-manager title.
	 */
	private int mode;

	/**
	 * The save job starts only when at least one toggle is on; the all-off case goes through
	 * ManagerDetailSaveConfirmListener.
	 */
	static void saveManagerAuth( ManagerDetailActivity activity )
	{
		// With every authority switched off, confirm before saving
		if ( !activity.managerToggle.isSelected() && !activity.memberToggle.isSelected()
				&& !activity.contentsToggle.isSelected() )
		{
			// The confirmation text is the manager_auth_off string with the user id filled into
			// its placeholder by MessageFormat.
			AlertDialogHelper.showConfirm( activity,
					MessageFormat.format( activity.getResources().getString( R.string.manager_auth_off ),
							activity.user.getUserId() ), new ManagerDetailSaveConfirmListener( activity ) );
		}
		else
		{
			// Saves with the toggles' current selected states; the job is kept in loadTask like
			// the initial load.
			activity.loadTask = new AsyncJob( activity, new ManagerTypeSaveTask( activity ) );
			activity.loadTask.execute();
		}
	}

	/**
	 * Only turns toggles on, so toggles already selected stay selected, and manager types other
	 * than the three handled are skipped.
	 */
	static void showManagerDetail( ManagerDetailActivity activity, ManagerDetailModel detail )
	{
		activity.managerDetail = detail;
		activity.user = detail.getUser();
		for ( ManagerType type : detail.getManagerTypes() )
		{
			switch ( type )
			{
				case ADMINISTRATOR:
					activity.managerToggle.setSelected( true );
					break;
				case CONTENT:
					activity.contentsToggle.setSelected( true );
					break;
				case MEMBER:
					activity.memberToggle.setSelected( true );
					break;
				default:
					break;
			}
		}
		// For the logged-in user's own entry the toggles keep their enabled state and only the
		// own-info message appears; otherwise a plain member gets the add guide, a modifiable
		// manager the edit message, and any other manager disabled toggles.
		if ( !activity.loadData() )
		{
			if ( detail.getMembershipType().equals( MemberStatus.MEMBER ) )
			{
				activity.setTogglesEnabled( true );
				activity.modifiableView.setText( MessageFormat.format( activity.getResources().getString(
						R.string.add_new_manager_guide ), activity.user.getUserId() ) );
			}
			else if ( detail.isModifiableManagerAuth() )
			{
				activity.setTogglesEnabled( true );
				activity.modifiableView.setText( MessageFormat.format( activity.getResources().getString(
						R.string.manager_modifiable ), activity.user.getUserId() ) );
			}
			else
			{
				activity.setTogglesEnabled( false );
				activity.modifiableView.setText( MessageFormat.format( activity.getResources().getString(
						R.string.manager_not_modifiable ), activity.user.getUserId() ) );
			}
		}
		else
		{
			activity.modifiableView.setText( R.string.manager_myinfo_not_modifiable );
		}
		activity.modifiableLayout.setVisibility( View.VISIBLE );
		// updateTitleButton reads managerDetail, which was set at the start of this method.
		activity.updateTitleButton();
		activity.showProfile( activity.user );
		ActivityCafeModel cafeActivity = detail.getUserActivityCafe();
		// Counts come from the user's activity in this cafe; a null activity model from the detail
		// would throw here.
		activity.postCountView.setText( String.valueOf( cafeActivity.getPostCount() ) );
		activity.commentCountView.setText( String.valueOf( cafeActivity.getCommentCount() ) );
		activity.likeCountView.setText( String.valueOf( cafeActivity.getLikeCount() ) );
		long joinedDate = cafeActivity.getCreated();
		// The joined line is the formatted creation time, a space, then the joined label text.
		StringBuilder builder = new StringBuilder().append( DateTextUtils.format( joinedDate ) ).append( " " )
				.append( activity.getText( R.string.setting_member_joined ) );
		activity.joinedDateView.setText( builder.toString() );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.screen_manager_detail );
		Intent intent = getIntent();
		user = (UserModel) intent.getParcelableExtra( "user" );
		cafeId = intent.getLongExtra( "cafeId", 0 );
		// Defaults to 1 when the caller sets no mode, as createIntent alone does.
		mode = intent.getIntExtra( "mode", 1 );

		profileImage = (ImageView) findViewById( R.id.profileImage );
		nameView = (TextView) findViewById( R.id.userName );
		postCountView = (TextView) findViewById( R.id.postCount );
		commentCountView = (TextView) findViewById( R.id.commentCount );
		likeCountView = (TextView) findViewById( R.id.likeCount );
		joinedDateView = (TextView) findViewById( R.id.joinedDate );
		modifiableView = (TextView) findViewById( R.id.managerModifiable );
		modifiableLayout = (LinearLayout) findViewById( R.id.managerModifiableLayout );

		imageManager = BeanContainerImpl.getInstance().getBean( ImageLoader.class );
		managerToggle = (ImageButton) findViewById( R.id.managerToggle );
		memberToggle = (ImageButton) findViewById( R.id.memberToggle );
		contentsToggle = (ImageButton) findViewById( R.id.contentsToggle );
		TextView title = (TextView) findViewById( R.id.text_title );
		if ( mode == 1 )
		{
			title.setText( R.string.manage_manager );
		}
		else
		{
			title.setText( R.string.manager_add );
		}
		// The profile from the intent shows before the load finishes; showManagerDetail shows it
		// again with the loaded user.
		showProfile( user );
		loadTask = new AsyncJob( this, new ManagerDetailLoadTask( this ), false );
		loadTask.execute();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	private void showProfile( UserModel user )
	{
		nameView.setText( user.getUserId() );

		// Requests the 112x112 thumbnail, handing the default portrait drawable to the download
		// listener.
		imageManager.loadWithListener( ImageUrls.sizedUrl( ThumbnailSize._112x112, user ), profileImage,
				new ImageDownloadListener( R.drawable.userprofile_default1, this ) );

	}

	/**
	 * Becomes true on the first toggle click and is never reset, so done stays enabled even after
	 * the toggles are set back to their loaded states.
	 */
	private boolean toggled = false;

	private void setTogglesEnabled( boolean enabled )
	{
		managerToggle.setEnabled( enabled );
		contentsToggle.setEnabled( enabled );
		memberToggle.setEnabled( enabled );
	}

	/**
	 * Done appears for a plain member or a modifiable manager and stays disabled until a toggle
	 * has been clicked; every other case gets close. The lookup and listener are redone on each
	 * call, which every accepted toggle click triggers.
	 */
	private void updateTitleButton()
	{
		boolean doneMode = false;

		if ( managerDetail.getMembershipType().equals( MemberStatus.MEMBER ) || managerDetail.isModifiableManagerAuth() )
		{
			doneMode = true;
		}

		( (RelativeLayout) findViewById( R.id.title_button_layout ) ).setVisibility( View.VISIBLE );
		doneButton = (Button) findViewById( R.id.title_btn_right );
		if ( doneMode )
		{
			// Could press "done" if it is something to be modified.
			if ( toggled )
			{
				doneButton.setEnabled( true );
			}
			else
			{
				doneButton.setEnabled( false );
			}
			doneButton.setText( R.string.done );
			doneButton.setOnClickListener( new ManagerDetailActionClickListener( this ) );
		}
		else
		{
			doneButton.setText( R.string.close );
			doneButton.setOnClickListener( new ManagerDetailCloseClickListener( this ) );
		}
	}

	@Override
	public final boolean isRefreshVisible()
	{
		return false;
	}

	public static Intent createIntent( Activity activity, UserModel user, long cafeId )
	{
		Intent intent = new Intent( activity, ManagerDetailActivity.class );
		// The cast needs UserModel to be Parcelable; no mode extra is set here, so callers add one
		// when they need the add-manager title.
		intent.putExtra( "user", (Parcelable) user );
		intent.putExtra( "cafeId", cafeId );
		return intent;
	}

	public void onClickProfileImage( View v )
	{
		// Opens the full image only when the user has a profile image set.
		if ( !TextUtils.isEmpty( user.getProfileImage() ) )
		{
			Intent intent = PostDetailImageEndActivity.createIntentForUser( this, user );
			startActivity( intent );
		}
	}

	public void onClickGuide( View v )
	{
		DialogFactory.createDialog( this, v );
	}

	public void onClickManagerToggle( View v )
	{
		// Ignored until the detail has loaded and when the shown user is the logged-in user.
		if ( managerDetail != null && !loadData() )
		{
			// toggled is set and the title button refreshed before the flip, so done becomes
			// enabled on the first change.
			toggled = true;
			updateTitleButton();
			// Flips the selected state, which is what saveManagerAuth and the save task read.
			managerToggle.setSelected( managerToggle.isSelected() ? false : true );
		}
	}

	public void onClickMemberToggle( View v )
	{
		// Same guard and order as the manager toggle.
		if ( managerDetail != null && !loadData() )
		{
			toggled = true;
			updateTitleButton();
			memberToggle.setSelected( memberToggle.isSelected() ? false : true );
		}
	}

	public void onClickContentsToggle( View v )
	{
		// Same guard and order as the manager toggle.
		if ( managerDetail != null && !loadData() )
		{
			toggled = true;
			updateTitleButton();
			contentsToggle.setSelected( contentsToggle.isSelected() ? false : true );
		}
	}

	private boolean loadData()
	{
		// True when the login token equals the shown user's hash; callers then block toggling and
		// show the own-info message.
		return LoginManager.getToken().equals( user.getUserHash() );
	}
}
