/*
 * Holds a post being written and serializes it into the JSON body for sending. Callers set board,
 * text, title, type, media, links, location, flags and checked user ids through setters, then call
 * toJson, which hands the three list fields to private helpers. The constructor fills every list,
 * the location and the type, so toJson has no null to dereference unless a setter passes one in.
 * The appUniqueKey comes from Md5Util.generateRandomMd5 per instance and can be replaced through
 * AppUniqueKeyHolder.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.util.CafeTextUtils;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.util.Md5Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostWriteModel implements AppUniqueKeyHolder {
    private long boardId;
    private String text;
    private String title;
    private String appUniqueKey;
    private boolean openable;
    private boolean hot;
    private boolean notice;
    private List<MediaModel> medias;
    private List<LinkModel> links;
    private LocationModel location;
    private ContentType type;
    private List<String> checkedUserIds;
    private long id;

    public PostWriteModel() {
        this.id = 0L;
        this.type = ContentType.UNDEFINED;
        this.text = "";
        this.title = "";
        this.medias = new ArrayList<MediaModel>();
        this.links = new ArrayList<LinkModel>();
        // A fresh LocationModel rather than null, because toJson calls isEmpty2 on it;
        // setLocation(null) would make toJson throw NullPointerException.
        this.location = new LocationModel();
        this.boardId = 0L;
        // The only flag that starts true; hot and notice start false, and all three are sent as
        // they stand.
        this.openable = true;
        this.hot = false;
        this.notice = false;
        this.appUniqueKey = Md5Util.generateRandomMd5();
        this.checkedUserIds = new ArrayList<String>();
    }

    public String toString() {
        return CafeTextUtils.reflectToString(this);
    }

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public void setType(final ContentType type) {
        this.type = type;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setLocation(final LocationModel location) {
        this.location = location;
    }

    public void setBoardId(final long boardId) {
        this.boardId = boardId;
    }

    public void setOpenable(final boolean openable) {
        this.openable = openable;
    }

    public void setHot(final boolean hot) {
        this.hot = hot;
    }

    public void setNotice(final boolean notice) {
        this.notice = notice;
    }

    public void setMedias(final List<MediaModel> medias) {
        this.medias = medias;
    }

    public void setLinks(final List<LinkModel> links) {
        this.links = links;
    }

    public void setCheckedUserIds(final List<String> checkedUserIds) {
        this.checkedUserIds = checkedUserIds;
    }

    /**
     * Example: boardId 5, title "t", text "x", no media or links, and a location whose isEmpty2()
     * is true give
     * {"type":value,"text":"x","title":"t","medias":[],"links":[],"location":{},"board":{"id":5},"openable":true,"hot":false,"notice":false,"checkedUserList":[],"appUniqueKey":key};
     * id is never written, and setType(null) makes the first put throw NullPointerException.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject jSONObject = new JSONObject();
        jSONObject.put("type", this.type.getValue());
        jSONObject.put("text", this.text);
        jSONObject.put("title", this.title);
        jSONObject.put("medias", mediasToJson(this));
        jSONObject.put("links", linksToJson(this));
        final JSONObject locationJson = new JSONObject();
        // When isEmpty2() is true the location key is still sent, as an empty object; otherwise it
        // carries address, name and a nested point holding latitude and longitude.
        if (!this.location.isEmpty2()) {
            locationJson.put("address", this.location.getAddress());
            locationJson.put("name", this.location.getName());
            final JSONObject pointJson = new JSONObject();
            pointJson.put("latitude", this.location.getLatitude());
            pointJson.put("longitude", this.location.getLongitude());
            locationJson.put("point", pointJson);
        }
        jSONObject.put("location", locationJson);
        // The board id is nested as {"id":boardId} rather than sent as a top-level field.
        final JSONObject boardJson = new JSONObject();
        boardJson.put("id", this.boardId);
        jSONObject.put("board", boardJson);
        jSONObject.put("openable", this.openable);
        jSONObject.put("hot", this.hot);
        jSONObject.put("notice", this.notice);
        jSONObject.put("checkedUserList", checkedUserIdsToJson(this));
        jSONObject.put("appUniqueKey", this.appUniqueKey);
        return jSONObject;
    }

    /**
     * Walks medias in list order and emits one object per entry: an entry whose getOid() is null
     * or empty is described by its URLs, one with an oid by that oid and no URL. Both shapes carry
     * type, and VIDEO entries carry runningTime in place of width and height.
     */
    private static JSONArray mediasToJson(final PostWriteModel postWriteModel) throws JSONException {
        final JSONArray jSONArray = new JSONArray();
        for (final MediaModel mediaModel : postWriteModel.medias) {
            // TextUtils.isEmpty treats null and "" alike, so both take this URL-based branch.
            if (TextUtils.isEmpty(mediaModel.getOid())) {
                final JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", mediaModel.getType().getValue());
                jSONObject.put("thumbnailUrl", mediaModel.getThumbnailUrl());
                // Without an oid, a video sends url and runningTime after type and thumbnailUrl,
                // while any other type sends sourceUrl, url, fileSize, width and height.
                if (mediaModel.getType() == CafeMediaType.VIDEO) {
                    jSONObject.put("url", mediaModel.getUrl());
                    jSONObject.put("runningTime", mediaModel.getRunningTime());
                } else {
                    jSONObject.put("sourceUrl", mediaModel.getSourceUrl());
                    jSONObject.put("url", mediaModel.getUrl());
                    jSONObject.put("fileSize", mediaModel.getFileSize());
                    jSONObject.put("width", mediaModel.getWidth());
                    jSONObject.put("height", mediaModel.getHeight());
                }
                jSONArray.put(jSONObject);
            } else {
                final JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", mediaModel.getType().getValue());
                jSONObject.put("oid", mediaModel.getOid());
                // With an oid, a video adds runningTime and thumbnailOid, other types add
                // fileSize, width and height; e.g. an image with oid "m1", width 640 and height
                // 480 yields {"type":value,"oid":"m1","fileSize":size,"width":640,"height":480}.
                if (mediaModel.getType() == CafeMediaType.VIDEO) {
                    jSONObject.put("runningTime", mediaModel.getRunningTime());
                    jSONObject.put("thumbnailOid", mediaModel.getThumbnailOid());
                } else {
                    jSONObject.put("fileSize", mediaModel.getFileSize());
                    jSONObject.put("width", mediaModel.getWidth());
                    jSONObject.put("height", mediaModel.getHeight());
                }
                jSONArray.put(jSONObject);
            }
        }
        return jSONArray;
    }

    /**
     * Emits one object per link in list order, taking the url key from getBestUrl.
     */
    private static JSONArray linksToJson(final PostWriteModel postWriteModel) throws JSONException {
        final JSONArray jSONArray = new JSONArray();
        for (final LinkModel linkModel : postWriteModel.links) {
            final JSONObject jSONObject = new JSONObject();
            jSONObject.put("url", linkModel.getBestUrl());
            jSONObject.put("title", linkModel.getTitle());
            jSONObject.put("summary", linkModel.getSummary());
            jSONObject.put("image", linkModel.getDomain());
            jSONArray.put(jSONObject);
        }
        return jSONArray;
    }

    /**
     * Copies the ids in list order into a new JSONArray; a null list set through setCheckedUserIds
     * makes this throw NullPointerException.
     */
    private static JSONArray checkedUserIdsToJson(final PostWriteModel postWriteModel) {
        final JSONArray jSONArray = new JSONArray();
        for (final String s : postWriteModel.checkedUserIds) {
            jSONArray.put(s);
        }
        return jSONArray;
    }

    @Override
    public final String getAppUniqueKey() {
        return this.appUniqueKey;
    }

    @Override
    public final void setAppUniqueKey(final String appUniqueKey) {
        this.appUniqueKey = appUniqueKey;
    }

    /**
     * Equal only to another PostWriteModel with the same id, type (compared with ==), text, title,
     * boardId, the three flags, medias, location and appUniqueKey, where null counts as equal to
     * null; links and checkedUserIds are not compared, so drafts differing only there are equal.
     */
    public final boolean equals(final Object o) {
        boolean result = false;
        boolean equals;
        if (o instanceof PostWriteModel) {
            final PostWriteModel postWriteModel = (PostWriteModel)o;
            if (this.id == postWriteModel.id && this.type == postWriteModel.type) {
                if (this.text == null) {
                    equals = (postWriteModel.text == null);
                }
                else {
                    equals = this.text.equals(postWriteModel.text);
                }
                if (equals) {
                    if (this.title == null) {
                        equals = (postWriteModel.title == null);
                    }
                    else {
                        equals = this.title.equals(postWriteModel.title);
                    }
                    if (equals && this.boardId == postWriteModel.boardId && this.openable == postWriteModel.openable && this.hot == postWriteModel.hot && this.notice == postWriteModel.notice) {
                        if (this.medias == null) {
                            equals = (postWriteModel.medias == null);
                        }
                        else {
                            equals = this.medias.equals(postWriteModel.medias);
                        }
                        if (equals) {
                            if (this.location == null) {
                                equals = (postWriteModel.location == null);
                            }
                            else {
                                equals = this.location.equals(postWriteModel.location);
                            }
                            if (equals) {
                                if (this.appUniqueKey == null) {
                                    equals = (postWriteModel.appUniqueKey == null);
                                }
                                else {
                                    equals = this.appUniqueKey.equals(postWriteModel.appUniqueKey);
                                }
                                if (equals) {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
