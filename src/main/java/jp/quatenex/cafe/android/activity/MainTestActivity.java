/*
 * Developer test screen whose handlers launch individual screens with fixed sample extras and
 * exercise login. Login can run through LoginManager's login screen, reported back either by
 * LoginStatusListener or by onActivityResult with request code 100. It can also run as a direct
 * background email login through LoginCallback. Each of these routes ends in refreshLoginStatus,
 * which shows the state in a toast and in the status text view. Sample data for the gallery and
 * leak tests comes from bundled JSON resources.
 */
package jp.quatenex.cafe.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.android.common.async.BaseAsyncTask;
import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.AppConfig;
import jp.quatenex.cafe.android.activity.applink.LinkInAppActivity;
import jp.quatenex.cafe.android.activity.cafe.CafeProfileActivity;
import jp.quatenex.cafe.android.activity.cafe.ParticipatedCafeListActivity;
import jp.quatenex.cafe.android.activity.post.LikeUserActivity;
import jp.quatenex.cafe.android.activity.post.PostDetailImageEndActivity;
import jp.quatenex.cafe.android.activity.setting.SettingsActivity;
import jp.quatenex.cafe.android.activity.square.HotPostListActivity;
import jp.quatenex.cafe.android.activity.square.NewPostListActivity;
import jp.quatenex.cafe.android.activity.user.UserInfoActivity;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.helper.ErrorDisplay;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.ResourceReader;
import jp.quatenex.common.android.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("unused")
public class MainTestActivity extends Activity {

	BeanContainer sdkConfig = BeanContainerImpl.getInstance(); 
	
	TextView statusText;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_test);
		// statusText has to be found here before refreshLoginStatus runs, since that method writes
		// into it.
		statusText = (TextView)findViewById(R.id.statusText);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// LoginManager CALLBACK METHOD ON VIEW 
	/////////////////////////////////////////////////////////////////////////////////////
	public void onClickLoginBtn(View view) {
		// Does nothing when the user is already logged in; request code 100 is the one matched in
		// onActivityResult.
		if (!LoginManager.isLoggedIn()) {
			LoginManager.startLoginForResult(this, 100, new LoginStatusListener(this));
		}
	}
	
	public void onClickDoLoginAsNjappUser3Btn(View view) {
		// Runs LoginCallback on a background task; the outcome is handled in
		// LoginCallback.onResult.
		BaseAsyncTask task = new BaseAsyncTask(this, new LoginCallback(this, "tester@mail.example", "PASSWORD_PLACEHOLDER"));
        task.execute();
	}
	
	public final void refreshLoginStatus() {
		// Builds a two-line message from the login flag and the session nickname, then shows it
		// both as a toast and in statusText.
		String message = String.format("login status - %s\nnickname - %s", LoginManager.isLoggedIn(), LoginManager.getSession().getNickname());
		ErrorDisplay.showToast(message);
		statusText.setText(message);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// COMMON CALLBACK METHOD ON VIEW 
	/////////////////////////////////////////////////////////////////////////////////////
	public void onClickLoginStatusBtn(View view) {
		refreshLoginStatus();
	}
	
	public void onClickMainContainerBtn(View view) {
		// Opens the main container screen so its tabs and profile refresh can be tried directly.
		startActivity(new Intent(this, MainContainerActivity.class));
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// POST MEMORY LEAK TEST
	/////////////////////////////////////////////////////////////////////////////////////
	public void onClickPostDetailMemoryLeakTest(View view) {
        // Shows instructions for the leak check first; pressing OK lets LeakTestDialogListener
        // open the post detail screen.
        new MessageDialogBuilder(this)
        .setTitle("DEBUGGING INFORMATION")
        .setMessage("이 화면을 몇번 조작한 뒤에, 테스트화면의 clear image m-cache 를 눌렀을 때 content 와 cache count 가 0이 아니면 Leak 이 발생한다는 뜻입니다.")
        .setPositiveButton("OK", new LeakTestDialogListener(this)).show();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// LIKE USER ACTIVITY TEST
	/////////////////////////////////////////////////////////////////////////////////////
	
	public void onClickLikeUserActivity(View view) {
		// Opens the like-user list with fixed sample extras: an id, a count of 9999 and color set
		// type 0.
		Intent intent  = new Intent(this, LikeUserActivity.getActivityClass());
		intent.putExtra("id", 2132489968859725821L);
		intent.putExtra("count", 9999);
		intent.putExtra("appColorSetType", 0);
		startActivity(intent);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////
	// POST IMAGE GALLERY ACTIVITY TEST
	/////////////////////////////////////////////////////////////////////////////////////
	public void onClickPostDetailImageGallery(View view) {
	    try {
            // Each element of the mediaend.json array becomes a MediaModel; one malformed entry
            // aborts the whole launch and only prints the stack trace.
            JSONArray json = new JSONArray(ResourceReader.readResourceText("mediaend.json"));
            ArrayList<MediaModel> mediaList = new ArrayList<MediaModel>();

            for (int i = 0, len = json.length(); i < len; i++) {
                mediaList.add(MediaModel.fromJson(json.getJSONObject(i)));
            }
            
            // Opens the image viewer on the first item, at index 0.
            startActivity(PostDetailImageEndActivity.createIntentForList(this,  mediaList, 0));
          
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK skip both the status refresh and the call to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					refreshLoginStatus();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onClickClearImageMemoryCacheBtn(View v) {
	    // Clears the image downloaders through ImageUtils; this is the step the leak check uses
	    // after visiting post detail.
	    ImageUtils.clearDownloaders();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void onClickParticipatedCafeListActivity(View v) {
		startActivity(new Intent(this, ParticipatedCafeListActivity.class));
	}
	
	public void onClickSquareHotListActivity(View v) {
		startActivity(new Intent(this, HotPostListActivity.class));
	}
	
	public void onClickSquareNewListActivity(View v) {
		startActivity(new Intent(this, NewPostListActivity.class));
	}
	
	public void onClickUserPostListActivity(View v) {
		startActivity(new Intent(this, UserInfoActivity.getActivityClass()));
	}
	
	public void onClickMypageActivity(View v) {
	}
	
	public void onClickSettingActivity(View v) {
		startActivity(new Intent(this, SettingsActivity.class));
	}
	
	public void onClickCafePostActivity(View v) {
	    Intent intent = new Intent(this, LinkInAppActivity.class);
	    // Opens an in-app link to a path under the configured service URL, which LinkInAppActivity
	    // then handles.
	    intent.setData(Uri.parse(AppConfig.serviceUrl + "/dohwaji_worlds"));
	    startActivity(intent);
	}
	
	public void onClickCafeProfileActivity(View v) {
		// Opens a cafe profile with a fixed sample cafe id and name and an UNDEFINED priority.
		Intent intent = new Intent(this, CafeProfileActivity.class);
		intent.putExtra("cafeId", 2131216351771160310L);
		intent.putExtra("cafeName", "dohwaji");
		intent.putExtra("priorityType", PriorityLevel.UNDEFINED);
		startActivity(intent);
	}
}
