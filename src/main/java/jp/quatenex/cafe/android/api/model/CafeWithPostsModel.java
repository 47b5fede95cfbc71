/*
 * Parses a JSON object holding a cafe, its post list and a status, then points every post's board
 * at the parsed cafe. parseFrom creates a model and runs parse on it. Emptiness is judged by the
 * cafe id alone, not by the inherited ids.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.util.CafeLog;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Model for a cafe together with its posts.
 */
public class CafeWithPostsModel extends AbstractStatusHolderModel implements JacksonPayload, MarkerModel {

	private CafeItemModel cafe = new CafeItemModel();

	private PostListModel posts = new PostListModel();
	
	/**
	 * GENERAL unless built by createNeedApproval; parse leaves it alone.
	 */
	private ApprovalMode postType = ApprovalMode.GENERAL;

	public final CafeItemModel getCafe() {
		return cafe;
	}
	
	public final void setCafe(CafeItemModel cafe) {
		this.cafe = cafe;
	}
	public final PostListModel getPosts() {
		return posts;
	}

	public final ApprovalMode getPostType() {
		return postType;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) { }

	@Override
	public final void parse(JsonParser jp) throws IOException {
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				// posts and cafe go to their own parsers, which consume the nested object; any
				// other object is logged and skipped so the loop stays at this level.
				if (key.equals("posts")) {
					posts = PostListModel.parseFromReader(jp);
				} else if (key.equals("cafe")) {
					cafe = CafeItemModel.fromParser(jp);
				} else {
					CafeLog.warn("skipping \"" + key + "\"");
					jp.skipChildren();
				}
			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
					CafeLog.warn("skipping \"" + key + "\"");
					jp.skipChildren();
			} else {
				// valueOf throws on an unknown status name; other scalars are only logged, since
				// skipChildren does nothing on a scalar.
				if (key.equals("status")) {
					setStatus(ContentStatus.valueOf(jp.getText()));
				} else {
					CafeLog.warn("skipping \"" + key + "\"");
					jp.skipChildren();
				}
			}
		}
		// Runs after the loop so the posts get the final cafe whichever order the cafe and posts
		// keys arrive in.
		propagateCafe();
	}

	/**
	 * propagate cafe to contained posts for consistent access.
	 */
	private void propagateCafe() {
		if (posts == null || posts.getItems() == null || posts.getItems().isEmpty()) {
			return;
		}
		for (PostItemModel post : posts.getItems()) {
			if (post == null || post.getBoard() == null) {
				continue;
			}
			// Posts that are null or have no board are passed over; a later setCafe does not
			// repeat this.
			post.getBoard().setCafe(cafe);
		}
	}

	public static CafeWithPostsModel parseFrom(JsonParser jp) throws IOException {
		CafeWithPostsModel result = new CafeWithPostsModel();
		result.parse(jp);
		return result;
	}
	
	@Override
	public final boolean isEmpty2() {
		return 0 == cafe.getId();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public static CafeWithPostsModel createNeedApproval() {
		CafeWithPostsModel board = new CafeWithPostsModel();
		board.postType = ApprovalMode.NEED_APPROVAL;
		return board;
	}
}
