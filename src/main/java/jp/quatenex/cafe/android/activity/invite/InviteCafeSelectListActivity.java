/*
 * Shows a list of cafes and routes a tapped cafe by a mode taken from the launching intent.
 * Shortcut mode adds a home shortcut, send mode starts a post to the cafe after any join it needs,
 * and the default invite mode either returns the cafe as the result or opens the member picker.
 * InviteCafeListLoader fills the shared myCafes model asynchronously, and that model also backs
 * cafeListAdapter. The static helpers take the activity or a list model as an argument. Member
 * picking (request 20), user search (21) and posting (1028) report back through onActivityResult,
 * which finishes this screen on success.
 */
package jp.quatenex.cafe.android.activity.invite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.listloader.FilteredLoadingType;
import jp.quatenex.cafe.android.api.model.cafe.CafeHeaderItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeRelatedItemModel;
import jp.quatenex.cafe.android.api.model.cafe.ParticipatedCafeHeaderItemModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.ShareType;
import jp.quatenex.cafe.android.helper.AppContextHolder;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ToastUtils;
import jp.quatenex.cafe.android.util.ActivityHelper;
import jp.quatenex.cafe.android.util.CafeLog;
import jp.quatenex.cafe.android.util.ContentType;
import jp.quatenex.cafe.android.util.ShareIntentHelper;
import jp.quatenex.cafe.android.util.ShortcutHelper;
import jp.quatenex.cafe.android.view.adapter.InviteCafeListAdapter;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.android.safefilter.ui.SafeFilterViewHelper;
import jp.quatenex.common.android.widget.ExRefreshableListView;

public class InviteCafeSelectListActivity extends BaseActivity {

	ExRefreshableListView listView;
	LinearLayout failView;
	ViewGroup emptyView;
	private Context context = null;
	BeanContainer container = BeanContainerImpl.getInstance();
	/**
	 * Shared list model, created in onCreate; its item list is given to the adapter, and the model
	 * itself is given to the loader that fills it.
	 */
	CafeListModel myCafes = null;
	private InviteCafeListAdapter cafeListAdapter;

	/**
	 * cafeSelectable (intent extra, default true) decides whether a tapped cafe is returned as the
	 * result or opens the member picker; canSelectPrivateCafe (default true) lets the result path
	 * refuse private cafes.
	 */
	private boolean cafeSelectable = true;
	private CafeItemModel cafeItem;
	/**
	 * Defaults to INVITE; onCreate switches it to SHORTCUT or SEND from the intent action.
	 */
	ShareType listMode = ShareType.INVITE;
	
	private boolean canSelectPrivateCafe = true;

	/**
	 * Sets the three views from the given View visibility constants; the safe-filter helper is
	 * attached to the fail view only when that view is made visible.
	 */
	static void setViewVisibility(InviteCafeSelectListActivity activity, int listVisibility,
			int failVisibility, int emptyVisibility) {
		activity.listView.setVisibility(listVisibility);
		activity.failView.setVisibility(failVisibility);
		if (failVisibility == View.VISIBLE) {
			SafeFilterViewHelper.attach(activity, activity.failView);
		}
		activity.emptyView.setVisibility(emptyVisibility);
	}

	static void postToCafe(InviteCafeSelectListActivity activity, CafeItemModel cafe) {
		activity.startCafeResult(cafe);
	}

	// Removes the first related-cafe item and clears the related entries.
	static void removeRelatedCafe(CafeListModel cafes) {
		// The size check keeps clearRelatedCafes from running on an empty list. Only the first
		// CafeRelatedItemModel is removed, and the break ends the loop right after the removal
		// shifts the indices.
		if (cafes.getItems().size() > 0) {
			for (int i = 0; i < cafes.getItems().size(); i++) {
				if (cafes.getItems().get(i) instanceof CafeRelatedItemModel) {
					cafes.getItems().remove(i);
					break;
				}
			}
			cafes.clearRelatedCafes();
		}
	}

	/**
	 * Confirms joining a cafe that needs approval. The dialog is built on the root activity and
	 * shown at once; only yes acts, through OpenCafeJoinClickListener.
	 */
	static Dialog createJoinApprovalDialog(InviteCafeSelectListActivity activity, CafeItemModel cafe) {
		return new MessageDialogBuilder(ActivityHelper.getRootActivity(activity))
				.setTitle(R.string.alert_dialog_title_confirm)
				.setMessage(R.string.c8_join_approval_require_message)
				.setPositiveButton(R.string.yes, new OpenCafeJoinClickListener(activity, cafe))
				.setNegativeButton(R.string.no, null).show();
	}

	// Inserts the participated-cafe header after a leading header item, or at the top.
	static void addParticipatedCafeHeader(CafeListModel cafes) {
		// Example: [header, A] becomes [header, participated, A], [A, B] becomes [participated, A,
		// B], and an empty list gets no header.
		int index = 1;
		if (cafes.getItems().size() != 0) {
			if (cafes.getItems().get(0) instanceof CafeHeaderItemModel) {
				if (cafes.getItems().size() >= 2 && !(cafes.getItems().get(1) instanceof CafeRelatedItemModel)) {
					cafes.getItems().get(1);
				}
			} else {
				index = 0;
			}
			ParticipatedCafeHeaderItemModel header = new ParticipatedCafeHeaderItemModel();
			header.setId(-99997L);
			cafes.getItems().add(index, header);
		}
	}

	// Keeps only joined cafes in the leading header item; drops the header if none remain.
	static void filterJoinedHeaderCafes(CafeListModel cafes) {
		// Runs only when item 0 is a CafeHeaderItemModel. Example: a header holding A (joined) and
		// B (not joined) is put back holding only A; if no cafe were joined, the header is removed
		// and not added again. The header's old list is cleared only after the joined cafes were
		// copied into the new one.
		if (cafes.getItems().size() > 0 && cafes.getItems().get(0) instanceof CafeHeaderItemModel) {
			CafeHeaderItemModel header = (CafeHeaderItemModel) cafes.getItems().get(0);
			CafeListModel joinedCafes = new CafeListModel();
			for (int i = 0; i < header.getCafeList().getItems().size(); i++) {
				CafeItemModel cafe = header.getCafeList().getItems().get(i);
				if (cafe.isJoined()) {
					joinedCafes.getItems().add(cafe);
				}
			}
			cafes.getJoinedCafes().clear();
			cafes.getItems().remove(0);
			header.getCafeList().getItems().clear();
			header.setCafeList(joinedCafes);
			if (!joinedCafes.isEmpty()) {
				cafes.getItems().add(0, header);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.user_cafe_select_page);

		TextView title = (TextView) findViewById(R.id.text_title);

		// CREATE_SHORTCUT gives SHORTCUT, and SEND or SEND_MULTIPLE gives SEND; any other action,
		// or none, keeps INVITE. Shortcut and send modes use the choose-cafe title, and the rest
		// use the participated-cafe title.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals(Intent.ACTION_CREATE_SHORTCUT)) {
				listMode = ShareType.SHORTCUT;
				title.setText(R.string.choose_cafe);
			} else if (getIntent().getAction().equals(Intent.ACTION_SEND)
					|| getIntent().getAction().equals(
							Intent.ACTION_SEND_MULTIPLE)) {
				listMode = ShareType.SEND;
				Intent intent = getIntent();
				ContentType shareType = ShareIntentHelper.getShareType(intent);
				// For a multi-media share, an alert warns when more items arrive than the
				// max_media_attachment resource allows, with that limit formatted into the
				// message; dismissing the alert runs InviteCafeDismissListener.
				if (ContentType.MEDIA_LIST == shareType) {
					@SuppressWarnings("unchecked")
					ArrayList<Uri> imageUris = intent
							.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					int maxMedia = AppContextHolder.getInstance().getContext().getResources().getInteger(R.integer.max_media_attachment);
					if (imageUris != null
							&& imageUris.size() > maxMedia) {
						new AlertDialog.Builder(this)
								.setTitle(R.string.alert_dialog_title_confirm)
								.setMessage(
										String.format(
												getString(R.string.f9_err_cannot_attach_over_20_media),
												maxMedia))
								.setPositiveButton(R.string.yes, null)
								.show()
								.setOnDismissListener(
										new InviteCafeDismissListener(this));
					}
				}

				title.setText(R.string.choose_cafe);
			} else {
				title.setText(R.string.participated_cafe);
			}
		} else {
			title.setText(R.string.participated_cafe);
		}
		// selectedCafe and inviteMessage are only passed on to the member picker and the user
		// search. cafeItem falls back to an empty model, so the id comparison in selectCafe never
		// meets null.
		cafeSelectable = getIntent().getBooleanExtra("cafeSelectable", true);
		canSelectPrivateCafe = getIntent().getBooleanExtra("canSelectPrivateCafe", true);
		inviteMessage = getIntent().getStringExtra("inviteMessage");

		selectedCafe = getIntent().getParcelableExtra("selectedCafe");
		
		cafeItem = getIntent().getParcelableExtra("cafeItemModel");
		if (cafeItem == null) {
			cafeItem = new CafeItemModel();
		}
		if(myCafes == null){
			myCafes = new CafeListModel();
		}

		// ----- Components -----
		listView = (ExRefreshableListView) findViewById(R.id.listview);
		ImageButton searchBtn = (ImageButton) findViewById(R.id.btn_nick_search);
		// In invite mode with non-selectable cafes, the search button is shown and a header row is
		// added; the header goes in before the adapter is set, as older ListView versions require.
		if(!cafeSelectable && listMode.equals(ShareType.INVITE)) {
			title.setText(R.string.invite_line_cafe_friend);
			searchBtn.setVisibility(View.VISIBLE);
			LinearLayout header = (LinearLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_invite_cafe_list_header, null, false);
			listView.getRefreshableView().addHeaderView(header);
		} else {
			searchBtn.setVisibility(View.GONE);
		}

		// Fail View
		failView = (LinearLayout) findViewById(R.id.failView);
		final View retry = failView.findViewById(R.id.retryButton);
		retry.setOnClickListener(new InviteCafeRefreshListener(this));
		// ----- /Components -----

		cafeListAdapter = new InviteCafeListAdapter(context, myCafes.getItems(), cafeSelectable);
		
		listView.getRefreshableView().setAdapter(cafeListAdapter);
		emptyView = (ViewGroup) findViewById(R.id.emptyView);

		// Without a login, dialog 1011 is shown instead of loading; onCreateDialog here passes
		// that id to the base class.
		if (!LoginManager.isLoggedIn()) {
			showDialog(1011);
		} else {
			loadCafeList();
		}
	}

	/**
	 * Each call runs a full ENTIRE_LOADING load into myCafes and updates cafeListAdapter and
	 * listView; onRefresh uses the same path.
	 */
	private void loadCafeList() {
		AsyncJob refreshTask = new AsyncJob(
				context, new InviteCafeListLoader(this, context,
						FilteredLoadingType.ENTIRE_LOADING, myCafes,
						cafeListAdapter, listView), false);
		refreshTask.execute();
	}

	/**
	 * The cafe model is read from the tag of the cafe_name view inside the tapped row; rows
	 * without that view or tag are ignored. Shortcut mode finishes right after adding the
	 * shortcut.
	 */
	public void onClickCafeItem(View v) {
		TextView cafeName = (TextView) v
				.findViewById(R.id.cafe_name);
		if (cafeName != null) {
			CafeItemModel item = (CafeItemModel) cafeName.getTag();
			if (item != null) {
				if(listMode.equals(ShareType.SHORTCUT)) {
					ShortcutHelper.addShortcut(item);
					finish();
				} else if(listMode.equals(ShareType.SEND)) {
					handleSendTarget(item);
				} else {
					selectCafe(item);
				}
			}
		}
	}

	/**
	 * Same routing as onClickCafeItem, but the model comes from the tag of the favorite_cafe_item
	 * layout.
	 */
	public void onClickFavoriteCafeItem(View v) {
		RelativeLayout cafeLayout = (RelativeLayout) v
				.findViewById(R.id.favorite_cafe_item);
		if (cafeLayout != null) {
			CafeItemModel item = (CafeItemModel) cafeLayout.getTag();
			if (item != null) {
				if(listMode.equals(ShareType.SHORTCUT)) {
					ShortcutHelper.addShortcut(item);
					finish();
				} else if(listMode.equals(ShareType.SEND)) {
					handleSendTarget(item);
				} else {
					selectCafe(item);
				}
			}
		}
	}

	void selectCafe(CafeItemModel item) {
		// On the selectable path, tapping the cafe already chosen (same id) does nothing.
		// Otherwise the cafe is returned with RESULT_OK, unless it is private while
		// canSelectPrivateCafe is false, in which case only an info dialog appears. The other path
		// opens the member picker for the tapped cafe with request 20, passing selectedCafe and
		// the invite message along.
		if(cafeSelectable) {
			if (cafeItem.getId() != item.getId()) {
				// On this path the event is tracked only in UNDEFINED and INVITE modes, while the
				// non-selectable path below always tracks it.
				if(listMode.equals(ShareType.UNDEFINED) || listMode.equals(ShareType.INVITE)) {
					NstatTracker.trackEvent("inv_sel", "cafethumb");
				}
				if(canSelectPrivateCafe == false && CafeOpenType.PRIVATE == item.getPublicType()) {
					DialogUtils.showInfoDialog(this, R.string.alert_cannot_inform_private_cafe, null);
					return;
				}
				cafeItem = item;
				Intent intent = new Intent();
				intent.putExtra("cafeItemModel", (Parcelable) cafeItem);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else {
			NstatTracker.trackEvent("inv_sel", "cafethumb");
			cafeItem = item;
			Intent intent = new Intent(getApplicationContext(), InviteCafeMemberListActivity.class);
			intent.putExtra("cafeItemModel", (Parcelable) cafeItem);
			intent.putExtra("selectedCafe", (Parcelable) selectedCafe);
			intent.putExtra("inviteMessage", inviteMessage);
			startActivityForResult(intent, 20);
		}
	}

	public void onClickNickSearchBtn(View view) {
		// Opens user search with request 21 and carries the same target cafe and message as the
		// member picker.
		NstatTracker.trackEvent("inv_sel", "search");
		Intent intent = new Intent(InviteCafeSelectListActivity.this, UserSearchSelectListActivity.class);
		intent.putExtra("selectedCafe", (Parcelable) selectedCafe);
		intent.putExtra("inviteMessage", inviteMessage);
		startActivityForResult(intent, 21);
	}

	private CafeItemModel selectedCafe;
	private String inviteMessage;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A successful member pick (20) or search (21) ends this screen with RESULT_OK as well,
		// which passes the result up. A finished post (1028) shows a done toast and finishes.
		// Other codes, and results that are not OK, leave the screen open.
		if((requestCode == 20 || requestCode == 21) && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		} else if(requestCode == 1028) {
			if (resultCode == Activity.RESULT_OK) {
				CafeLog.debug("Post Complete");
				ToastUtils.showToast(R.string.done);
				finish();
			}
		}
	}

	@Override
	public final void onRefresh() {
		loadCafeList();
	}

	@Override
	protected void onDestroy() {
		if (cafeListAdapter != null && myCafes != null) {
			cafeListAdapter.releaseBitmap();
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menu callbacks return true without adding any items.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	void startCafeResult(CafeItemModel cafe) {
		//Intent based sharing 
		Intent intent = ShareIntentHelper.createWritePostIntent(ShareIntentHelper.getShareType(getIntent()), getIntent());
		intent.putExtra("cafe", (Parcelable) cafe);
		startActivityForResult(intent, 1028);
	}
	
	private void handleSendTarget(CafeItemModel item){
		// Login is checked again before any join or post. Joined cafes go straight to posting. For
		// an approval cafe, a user whose token equals the owner's user hash is asked to confirm
		// the join through CafeJoinClickListener, and anyone else has JoinCafeTask run directly.
		// Other cafe types ask for confirmation through PublicCafeJoinClickListener.
		if (!LoginManager.isLoggedIn()) {
			showDialog(1011);
		} else {
			if (item.isJoined()) {
				if (item != null) {
					startCafeResult(item);
				}
			} else if (item.getCafeType() == JoinType.APPROVAL) {
				if(LoginManager.getToken() != null && LoginManager.getToken().equals(item.getOwner().getUserHash()))
				{
					new MessageDialogBuilder(this)
							.setMessage(R.string.c1_alert_dialog_join_required)
							.setTitle(R.string.alert_dialog_title_confirm)
							.setPositiveButton(R.string.yes,
									new CafeJoinClickListener(this, item))
							.setNegativeButton(R.string.no, null).show();
				}
				else
				{
					new AsyncJob(this, new JoinCafeTask(this, this, item)).execute();
				}
			} else {
				new MessageDialogBuilder(this)
				.setMessage(R.string.c1_alert_dialog_join_required)
				.setTitle(R.string.alert_dialog_title_confirm)
				.setPositiveButton(R.string.yes,
						new PublicCafeJoinClickListener(this, item))
				.setNegativeButton(R.string.no, null).show();
			}
		}
	}
	protected final void returnCafe(CafeItemModel item)
	{
		// Same effect as postToCafe: starts the post flow for the given cafe.
		startCafeResult(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Builds an info dialog on the root activity about a join approval already requested;
		// show() both displays the dialog and returns it.
		case 3003:
			dialog = new MessageDialogBuilder(
					ActivityHelper.getRootActivity(this))
					.setTitle(R.string.information)
					.setMessage(R.string.c5_err_join_already_approval_requested)
					.setPositiveButton(R.string.yes, null).show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	
}
