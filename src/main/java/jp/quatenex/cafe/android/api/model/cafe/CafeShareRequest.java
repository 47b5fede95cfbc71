/*
 * Holds what is needed to share a cafe with chosen users and a message, and serialises it for
 * posting through CafePostSource.toJson. Setters replace the cafe, either recipient list or the
 * message, and addNaverUser appends to whichever naverUsers list is current at the time. Of the
 * CafeItemModel, only its id is written to the JSON.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.line.LineFriendModel;
import jp.quatenex.cafe.android.api.model.post.CafePostSource;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CafeShareRequest implements CafePostSource {
	private CafeItemModel cafe = new CafeItemModel();
	private List<UserModel> naverUsers = new ArrayList<UserModel>();
	private List<LineFriendModel> lineUsers = new ArrayList<LineFriendModel>();
	private String message = "";

	@Override
	public final String toString() {
		return CafeTextUtils.reflectToString(this);
	}

	public final void setCafe(CafeItemModel cafe) {
		this.cafe = cafe;
	}

	@Override
	public final CafeItemModel getCafe() {
		return cafe;
	}

	public final void setNaverUsers(List<UserModel> naverUsers) {
		this.naverUsers = naverUsers;
	}

	public final void addNaverUser(UserModel user) {
		naverUsers.add(user);
	}

	public final void setLineUsers(List<LineFriendModel> lineUsers) {
		this.lineUsers = lineUsers;
	}

	public final List<LineFriendModel> getLineUsers() {
		return lineUsers;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}

	@Override
	public final JSONObject toJson() throws JSONException {
		// Builds
		// {"cafe":{"id":…},"naverUsers":[{"userHash":…}],"lineUsers":[{"mid":…}],"message":…}.
		// Empty lists still produce empty arrays, so every key is present in the output.
		JSONObject json = new JSONObject();

		json.put("cafe", new JSONObject().put("id", this.cafe.getId()));

		JSONArray naverUserJson = new JSONArray();
		for (int indexOfNaver = 0, naverUserSize = this.naverUsers.size(); indexOfNaver < naverUserSize; indexOfNaver++) {
			JSONObject tmpJson = new JSONObject();
			tmpJson.put("userHash", this.naverUsers.get(indexOfNaver).getUserHash());
			// Writing by index keeps array order equal to list order, so two users land at
			// positions 0 and 1.
			naverUserJson.put(indexOfNaver, tmpJson);
		}
		json.put("naverUsers", naverUserJson);

		JSONArray lineUserJson = new JSONArray();
		for (int indexOfLine = 0, naverUserSize = this.lineUsers.size(); indexOfLine < naverUserSize; indexOfLine++) {
			JSONObject tmpJson = new JSONObject();
			tmpJson.put("mid", this.lineUsers.get(indexOfLine).getMid());
			lineUserJson.put(indexOfLine, tmpJson);
		}
		json.put("lineUsers", lineUserJson);
		json.put("message", this.message);
		return json;
	}

	@Override
	public final boolean isAvailable() {
		// Reports false no matter what the request holds.
		return false;
	}

}
