/*
 * Test dialog button handler that opens the post detail screen for a sample post loaded from a
 * bundled JSON resource, so that screen can be exercised repeatedly.
 */
package jp.quatenex.cafe.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.PostDetailActivity;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.util.ResourceReader;

import org.json.JSONObject;

final class LeakTestDialogListener implements DialogInterface.OnClickListener  {

    final MainTestActivity activity;
    
    LeakTestDialogListener(MainTestActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
        try {
            PostItemModel post;

            // Parses the postdetail_leaktest.json resource into a post model; any read or parse
            // failure skips the launch and only prints the stack trace.
            post = PostItemModel.fromJson(new JSONObject(ResourceReader.readResourceText("postdetail_leaktest.json")));
            Intent intent = new Intent(activity, PostDetailActivity.getActivityClass());
            intent.putExtra("slideType", FeedTabType.SUBETE.getCode());
            intent.putExtra("postId", post.getPostId());
            // The post goes in both by id and as a parcelable extra, with the SUBETE feed tab code
            // passed as slideType.
            intent.putExtra("post", (Parcelable) post);
            
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
