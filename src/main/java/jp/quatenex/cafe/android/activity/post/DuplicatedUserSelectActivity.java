/*
 * Popup that lets the user pick one of several users who match an ambiguous mention. It reads a
 * DuplicatedUserModel from the intent, lists its users and records the tapped row in the adapter.
 * On completion it writes the selection back into the model and returns the model with RESULT_OK
 * under the same extra key. Cancelling, pausing or missing input finish without setting a result.
 */
package jp.quatenex.cafe.android.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.post.DuplicatedUserModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;
import jp.quatenex.cafe.android.util.GraphicUtils;

public class DuplicatedUserSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    BeanContainer logger = BeanContainerImpl.getInstance();
    private Context context;
    private ListView userListView;
    private TextView completionButton;
    private SummonChoiceAdapter adapter;
    private ArrayList<UserUIModel> userUIModels;
    private DuplicatedUserModel duplicatedUser;

    /**
     * Request code 10001 is the one AbstractWriteActivity.onActivityResult checks for.
     */
    public static void start(Activity activity, DuplicatedUserModel duplicatedUser) {
        Intent intent = new Intent(activity, DuplicatedUserSelectActivity.class);
        intent.putExtra("duplicatedUser", (Parcelable) duplicatedUser);
        activity.startActivityForResult(intent, 10001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A full-size transparent window lets the popup layout draw over the previous screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        context = this;

        setContentView(R.layout.screen_summon_user_select_page);

        userListView = (ListView) findViewById(R.id.summonUserListView);
        completionButton = (TextView) findViewById(R.id.completionBtn);

        duplicatedUser = (DuplicatedUserModel) getIntent().getParcelableExtra("duplicatedUser");

        // Without the model there is nothing to list, so the popup closes with no result.
        if (duplicatedUser == null) {
            finish();
            return;
        }

        userUIModels = new ArrayList<UserUIModel>();
        for (UserModel user : duplicatedUser.getUsers()) {
            userUIModels.add(UserUIModel.fromUser(user));
        }

        adapter = new SummonChoiceAdapter(this, context, userUIModels);

        userListView.setAdapter(adapter);
        userListView.setOnItemClickListener(this);

        LayoutParams currentParams = (LayoutParams) userListView.getLayoutParams();

        // More than three users get a fixed height of 140.66 dp, so the list scrolls; otherwise
        // the list wraps its rows. The existing width and margins are copied into the new params.
        if (userUIModels.size() > 3) {
            LayoutParams params = new LayoutParams(currentParams.width, GraphicUtils.dpToPx(140.66f));
            params.setMargins(currentParams.leftMargin, currentParams.topMargin, currentParams.rightMargin, currentParams.bottomMargin);
            userListView.setLayoutParams(params);
        } else {
            LayoutParams params = new LayoutParams(currentParams.width, LayoutParams.WRAP_CONTENT);
            params.setMargins(currentParams.leftMargin, currentParams.topMargin, currentParams.rightMargin, currentParams.bottomMargin);
            userListView.setLayoutParams(params);
        }

        userListView.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause releases images and closes the popup. Unless completion already set RESULT_OK,
        // the caller receives RESULT_CANCELED, which clears its pending mention matches.
        if (adapter != null) {
            adapter.releaseImages();
        }

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.updateDownloadContext();
        }
    }

    /**
     * Tapping a row enables and restyles the completion button and marks the row's id as the
     * selection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        completionButton.setEnabled(true);
        completionButton.setTextColor(Color.WHITE);
        completionButton.setShadowLayer(0, 0, 2F, 0xff40b112);

        adapter.selectUser((int) id);
        adapter.notifyDataSetChanged();
    }

    /**
     * Finishes without setResult, so the caller sees RESULT_CANCELED.
     */
    public void onClickPopUpCancelBtn(View view) {
        finish();
    }

    public void onClickPopUpCompleteBtn(View view) {
        duplicatedUser.setUser(adapter.getSelectedUser());

        Intent excuteIntent = new Intent();
        excuteIntent.putExtra("duplicatedUser", (Parcelable) duplicatedUser);
        setResult(RESULT_OK, excuteIntent);

        finish();
    }
}
