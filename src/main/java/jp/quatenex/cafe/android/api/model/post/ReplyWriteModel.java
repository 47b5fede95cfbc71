/*
 * Extends the comment draft with the id of the comment being replied to and builds the reply
 * request body in toReplyJson. The CommentWriteModel constructor runs first, so text, postId, key
 * and the checked-user list get their defaults there, and parentCommentId then starts at 0.
 */
package jp.quatenex.cafe.android.api.model.post;

import jp.quatenex.cafe.android.util.CafeTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplyWriteModel extends CommentWriteModel {
    private long parentCommentId;

    public ReplyWriteModel() {
        this.parentCommentId = 0;
    }

    public String toString() {
        return CafeTextUtils.reflectToString(this);
    }

    public final void setParentCommentId(long commentId) {
        this.parentCommentId = commentId;
    }

    /**
     * Example: parentCommentId 7, postId 42 and text "ok" give
     * {"parentComment":{"id":7,"post":{"id":42}},"text":"ok","appUniqueKey":key,"checkedUserList":[...]};
     * here the post sits inside parentComment, while the inherited toJson puts it at the top
     * level.
     */
    public final JSONObject toReplyJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        JSONObject parentCommentJson = new JSONObject();
        parentCommentJson.put("id", this.parentCommentId);
        JSONObject postJson = new JSONObject();
        postJson.put("id", getPostId());
        parentCommentJson.put("post", postJson);
        jSONObject.put("parentComment", parentCommentJson);
        jSONObject.put("text", getText());
        jSONObject.put("appUniqueKey", getAppUniqueKey());
        jSONObject.put("checkedUserList", checkedUserIdsToJson(this));
        return jSONObject;
    }

    /**
     * Compares the same fields as CommentWriteModel.equals through the getters, plus
     * parentCommentId, and accepts only ReplyWriteModel arguments.
     */
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof ReplyWriteModel) {
            ReplyWriteModel replyWriteModel = (ReplyWriteModel) obj;
            if (getId() == replyWriteModel.getId() && getPostId() == replyWriteModel.getPostId()) {
                boolean equals;
                if (getText() == null) {
                    equals = replyWriteModel.getText() == null;
                } else {
                    equals = getText().equals(replyWriteModel.getText());
                }
                if (equals) {
                    if (getAppUniqueKey() == null) {
                        equals = replyWriteModel.getAppUniqueKey() == null;
                    } else {
                        equals = getAppUniqueKey().equals(replyWriteModel.getAppUniqueKey());
                    }
                    if (equals && this.parentCommentId == replyWriteModel.parentCommentId) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
