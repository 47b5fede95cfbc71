package jp.quatenex.cafe.android.activity.post;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.ClipboardManager;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.android.nstat.event.NstatTracker;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.ViewMode;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.common.share.service.SocialProvider;

/**
 * Handles a tap on the post menu dialog. The tapped entry is identified by its displayed text,
 * compared against string resources, so items must hold exactly those localized strings.
 */
final class PostMenuClickListener implements DialogInterface.OnClickListener
{
	final PostDetailActivity activity;
	final List items;

	PostMenuClickListener(PostDetailActivity postDetailActivity, List items)
	{
		super();
		this.activity = postDetailActivity;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which indexes items directly, so items must be in the same order as the dialog shows
		// them. Text matching no branch is ignored, and so is any entry after the first that needs
		// postItem while postItem is null.
		String postMenuText = (String)items.get(which);
		if (activity.getString(R.string.post_share_facebook).equals(postMenuText) ||
			activity.getString(R.string.post_share_twitter).equals(postMenuText))		// 포스트의 공유(트위터, 페이스북)에 대한 처리
		{
			// When logged out, only the login-required dialog (id 1011 of
			// BaseActivity.onCreateDialog) is shown. No event is tracked and no share screen is
			// started.
			if (!LoginManager.isLoggedIn())
			{
				activity.showDialog(1011);
				return;
			}

			SocialProvider socialProvider;
			if (activity.getString(R.string.post_share_twitter).equals(postMenuText))
			{
				// twitter 선택. 로그인 인증 후 공유 작업 진행
				NstatTracker.trackEvent("pst_fot", "twitter");
				socialProvider = SocialProvider.TWITTER;
			}
			else
			{
				// Facebook 선택. 로그인 인증 후 공유 작업 진행
				NstatTracker.trackEvent("pst_fot", "facebook");
				socialProvider = SocialProvider.FACEBOOK;
			}

			Intent shareIntent = new Intent(activity, ShareActivity.class);
			shareIntent.putExtra("cafeId", activity.cafeId);
			shareIntent.putExtra("postId", activity.postId);
			shareIntent.putExtra("socialType", socialProvider.getProviderName());
			activity.startActivity(shareIntent);
		}
		else if (activity.getString(R.string.post_delete).equals(postMenuText))	// 포스팅의 삭제 처리
		{
			activity.confirmDeletePost();
		}
		else if (activity.getString(R.string.post_modify).equals(postMenuText) && activity.postItem != null)	// 포스트 수정. PostDetail -> WritePost로 이동
		{
			// Editing waits until cafeItem is set and listLoadTask has finished. While the task is
			// absent, pending or running, a wait toast is shown instead.
			if (activity.cafeItem != null && activity.listLoadTask != null && AsyncTask.Status.FINISHED == activity.listLoadTask.getStatus())
			{
				NstatTracker.trackEvent("pst_fot", "edit");
				Intent writeIntent = new Intent(activity, WritePostActivity.class);
				writeIntent.putExtra("cafe", (Parcelable) activity.cafeItem);		// WritePost에 필요함.

				try
				{
					// 이전 포스트 내용을 Extra 정보로 세팅
					PostItemModel clonePostItem = (PostItemModel) activity.postItem.clone();

					// Comment에 대한 정보는 불필요하여 제거
					clonePostItem.setComments(new ArrayList());
					clonePostItem.setRecentComments(new ArrayList());
					writeIntent.putExtra("post", (Parcelable) clonePostItem);

					// 기존 포스트 수정은 WritePostActivity로 이동
					activity.startActivityForResult(writeIntent, 3);
				}
				catch (CloneNotSupportedException e)
				{
					// If cloning fails, no edit screen is started and the user sees no message.
					e.printStackTrace();
				}
			}
			else
			{
				ErrorDisplay.showToast(R.string.please_wait_a_while);
			}
		}
		else if (activity.getString(R.string.copy_post_url).equals(postMenuText) && activity.postItem != null)		// post URL copy
		{
			NstatTracker.trackEvent("pst_fot", "copyaddress");
			String serviceId = activity.postItem.getBoard().getCafe().getUrl();
			// Only plain and full-width spaces are encoded. Example: "my cafe" becomes
			// "my%20cafe"; every other character passes through unchanged.
			serviceId = serviceId.replaceAll(" ", "%20");		// 공백문자를 UTF-8 URL 인코딩으로 변경.
			serviceId = serviceId.replaceAll("　", "%E3%80%80");		// 전각 공백문자를 UTF-8 URL 인코딩으로 변경.
			// The format receives the encoded cafe URL first and the post id second.
			String postUrl = String.format(AppConfig.serviceItemSubUrlFormat, serviceId, activity.postItem.getPostId());		// 포스트의 URL을 생성

			// Clipboard manager 얻고 copy 시행. copy 실패시 예외처리를 위해 try-catch로 처리
			ClipboardManager urlCopyManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// If there is no clipboard service, nothing is copied and no alert is shown.
			if(null != urlCopyManager)
			{
				try
				{
					urlCopyManager.setText(postUrl);
					// The alert is shown only after setText returns normally.
					DialogUtils.showInfoDialog(activity, R.string.alert_dialog_post_url_copied, null);
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (activity.getString(R.string.post_move).equals(postMenuText) && activity.postItem != null)
		{
			NstatTracker.trackEvent("pst_fot", "move");
			// The move dialog starts from the board the post currently belongs to, in BROWSING
			// mode.
			AsyncJob moveTask = new AsyncJob(
							activity,
							new PostSubmitAlertTask(PostMenuClickListener.this, activity,
									activity.cafeItem,
									Long.valueOf(activity.postItem.getBoard().getId()),		// 포스트가 속한 Board ID
									ViewMode.BROWSING,
									activity.isCafeManager));
			moveTask.execute();
		}
		else if (activity.getString(R.string.report).equals(postMenuText) && activity.postItem != null)
		{
			// Reporting asks for confirmation first. Only the yes button goes to
			// ReportClickListener.
			MessageDialogBuilder reportDialogBuilder = new MessageDialogBuilder(activity);
			reportDialogBuilder.setTitle(R.string.alert_dialog_title_confirm)
					.setMessage(R.string.f24_confirm_report)
					.setPositiveButton(R.string.yes, new ReportClickListener(PostMenuClickListener.this))
					.setNegativeButton(R.string.no, new NoOpDialogClickListener(PostMenuClickListener.this))
					.show();
		}
	}
}
