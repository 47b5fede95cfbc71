/*
 * Holds a comment being written and turns it into the JSON body for sending: the caller fills
 * postId, text and checked user ids through setters, then calls toJson. Each instance starts with
 * id and postId 0, empty text, an empty checked-user list and an appUniqueKey from
 * Md5Util.generateRandomMd5. ReplyWriteModel extends it and reuses the static checkedUserIdsToJson
 * for its own body.
 */
package jp.quatenex.cafe.android.api.model.post;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentWriteModel implements AppUniqueKeyHolder {
    private String appUniqueKey;
    private List<String> checkedUserIds;
    private long id;
    private long postId;
    private String text;

    public CommentWriteModel() {
        this.id = 0;
        this.postId = 0;
        this.text = "";
        this.appUniqueKey = Md5Util.generateRandomMd5();
        this.checkedUserIds = new ArrayList();
    }

    public String toString() {
        return CafeTextUtils.reflectToString(this);
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPostId(long postId) {
        this.postId = postId;
    }

    public final long getPostId() {
        return this.postId;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final void setCheckedUserIds(List<String> checkedUserIds) {
        this.checkedUserIds = checkedUserIds;
    }

    /**
     * Example: postId 42, text "hi" and checked ids ["a","b"] give
     * {"post":{"id":42},"text":"hi","checkedUserList":["a","b"],"appUniqueKey":key}; the id field
     * is not written.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject postJson = new JSONObject();
        postJson.put("id", this.postId);
        jsonObject.put("post", postJson);
        jsonObject.put("text", this.text);
        jsonObject.put("checkedUserList", checkedUserIdsToJson(this));
        jsonObject.put("appUniqueKey", this.appUniqueKey);
        return jsonObject;
    }

    /**
     * Copies the ids in list order into a new JSONArray; a null list set through setCheckedUserIds
     * makes this throw NullPointerException.
     */
    public static JSONArray checkedUserIdsToJson(CommentWriteModel model) {
        JSONArray jsonArray = new JSONArray();
        for (String element : model.checkedUserIds) {
            jsonArray.put(element);
        }
        return jsonArray;
    }

    @Override
    public final String getAppUniqueKey() {
        return this.appUniqueKey;
    }

    @Override
    public final void setAppUniqueKey(String appUniqueKey) {
        this.appUniqueKey = appUniqueKey;
    }

    /**
     * Equal only to another CommentWriteModel, or subclass instance, with the same id, postId,
     * text and appUniqueKey, where two null strings count as equal; checkedUserIds is not
     * compared.
     */
    public boolean equals(Object obj) {
        boolean equals;
        boolean result = false;
        if (obj instanceof CommentWriteModel) {
            CommentWriteModel commentWriteModel = (CommentWriteModel) obj;
            if (this.id == commentWriteModel.id && this.postId == commentWriteModel.postId) {
                if (this.text == null) {
                    equals = commentWriteModel.text == null;
                } else {
                    equals = this.text.equals(commentWriteModel.text);
                }
                if (equals) {
                    if (this.appUniqueKey == null) {
                        equals = commentWriteModel.appUniqueKey == null;
                    } else {
                        equals = this.appUniqueKey.equals(commentWriteModel.appUniqueKey);
                    }
                    if (equals) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
