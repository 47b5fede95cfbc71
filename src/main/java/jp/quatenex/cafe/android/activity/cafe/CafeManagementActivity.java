/*
 * Shows the cafe settings menu and reveals only the rows that the current user's role allows. The
 * cafe id and the pending-join count come from the launching intent. Each resume starts a
 * CafeProfileTask for that id, and loadProfileContent sets the rows from the loaded cafe, closing
 * the screen when there is no cafe or no manager role. The member row carries a badge with the
 * pending-join count, refreshed when member management returns.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;
import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.cafe.manage.manager.CafeManagerListActivity;
import jp.quatenex.cafe.android.activity.cafe.manage.member.CafeMemberManagementContainerActivity;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.helper.BadgeManager;

public class CafeManagementActivity extends AbstractCafeProfileActivity {

    private RelativeLayout profileLayout;
    private RelativeLayout categoryLayout;
    private RelativeLayout memberLayout;
    private RelativeLayout managerLayout;
    private RelativeLayout titleButtonLayout;
    private TextView memberBadgeText;
    private int joinWaitUserCount;
    private AsyncJob loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_cafe_management);
        memberBadgeText = (TextView) findViewById(R.id.member_badge_text);

        profileLayout = (RelativeLayout) findViewById(R.id.profileManagementLayout);
        categoryLayout = (RelativeLayout) findViewById(R.id.categoryManagementLayout);
        memberLayout = (RelativeLayout) findViewById(R.id.memberManagementLayout);
        managerLayout = (RelativeLayout) findViewById(R.id.managerManagementLayout);

        // -1 is used when the intent carries no cafe id.
        cafeId = getIntent().getLongExtra("cafeId", -1);
        joinWaitUserCount = this.getIntent().getIntExtra("joinWaitUserCount", 0);
        // The badge starts from the count passed in and is later updated only from the
        // member-management result, not from the profile load.
        menuIntent(joinWaitUserCount);

        ((TextView) findViewById(R.id.text_title)).setText(R.string.cafeSetting);
        titleButtonLayout = (RelativeLayout) findViewById(R.id.title_button_layout);
        titleButtonLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new load task is created on every resume, so each return to this screen fetches the
        // cafe again.
        loadTask = new AsyncJob(this, new CafeProfileTask(this, cafeId), true);
        loadTask.execute();
    }

    private void menuIntent(int joinWaitUserCount) {
        // Zero or negative counts hide the badge; a count of 3, for example, is handed to
        // BadgeManager and the badge is shown.
        if (joinWaitUserCount > 0) {
            BadgeManager.setBadgeCount(joinWaitUserCount, memberBadgeText);
            memberBadgeText.setVisibility(View.VISIBLE);
        } else {
            memberBadgeText.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean useEventListener() {
        return false;
    }

    public void onClickProfileSetting(View view) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cst_mai", "profile"));
        Intent intent = new Intent(this, CafeProfileSettingActivity.class);
        intent.putExtra("cafeId", cafeId);
        startActivity(intent);
    }

    public void onClickMemberManagement(View view) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cst_mai", "members"));
        startActivityForResult(CafeMemberManagementContainerActivity.createIntent(this, cafeId),
                1032);
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);
    }

    public void onClickCategoryManagement(View view) {
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cst_mai", "categories"));
        Intent intent = new Intent(this, BoardManageActivity.class);
        intent.putExtra("cafeId", cafeId);
        startActivity(intent);
    }

    public void onClickManagerManagement(View view) {
        Intent intent = new Intent(this, CafeManagerListActivity.class);
        intent.putExtra("cafeId", cafeId);
        startActivity(intent);
    }

    @Override
    protected final void loadProfileContent() {

        // A failed load, or a user with no manager role, closes the screen at once.
        if (cafe == null || !cafe.hasManagers()) {
            finish();
            return;
        }

        profileLayout.setVisibility(View.VISIBLE);

        // The background is box_03 when another row is shown below and box_04 when this is the
        // last visible row; category is followed by members for member managers and by managers
        // for administrators.
        if (cafe.isContentManager()) {
            categoryLayout.setVisibility(View.VISIBLE);

            if (cafe.isMemberManager() || cafe.isAdministrator()) {
                categoryLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
            } else {
                categoryLayout.setBackgroundResource(R.drawable.selector_settings_box_04_btn);
            }
        } else {
            categoryLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
            categoryLayout.setVisibility(View.GONE);
        }

        // The members row is followed only by the managers row, which only administrators see.
        if (cafe.isMemberManager()) {
            memberLayout.setVisibility(View.VISIBLE);

            if (cafe.isAdministrator()) {
                memberLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
            } else {
                memberLayout.setBackgroundResource(R.drawable.selector_settings_box_04_btn);
            }

        } else {
            memberLayout.setBackgroundResource(R.drawable.selector_settings_box_03_btn);
            memberLayout.setVisibility(View.GONE);
        }

        // Only administrators can reach manager management.
        if (cafe.isAdministrator()) {
            managerLayout.setVisibility(View.VISIBLE);
        } else {
            managerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is logged and always finishes, without calling the default handling.
        EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cst_hdm", "back"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 1032:
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK from member management carries the new pending-join count; any other
                // result leaves the badge as it was.
                menuIntent(intent.getIntExtra("joinWaitUserCount", 0));
            }
            break;
        }
    }

}
