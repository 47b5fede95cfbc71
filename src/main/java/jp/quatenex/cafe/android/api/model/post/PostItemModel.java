/*
 * A post model that can be built from an org.json object (fromJson/populateFromJson) or from a
 * streaming Jackson parser (parseFromReader/parse), carried between Android components as a
 * Parcelable, and shown as a row in a sectioned list. Both JSON paths read the same keys: scalars
 * go straight into fields, while nested objects and arrays are handed to the parsers of the other
 * models or to adder callbacks that append into this instance's lists. The Parcel constructor and
 * writeToParcel must read and write fields in the same order. Placeholder rows (see-more, folded,
 * approval) come from the static factories, which set only the display type plus a section or
 * index.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.cafe.android.util.SafeParser;
import jp.quatenex.common.android.widget.SectionListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a SectionListView item, each post reports the section it belongs to through getSection, which
 * derives it from the board's cafe unless a factory preset it.
 */
public class PostItemModel extends AbstractStatusHolderModel implements Parcelable, Cloneable,
        JacksonPayload, SectionListView.SectionItem {
    /**
     * Chooses how the row is drawn; for FOLDED and FOLDED_LOADING, getSection returns no section
     * at all.
     */
    protected PostItemViewType displayType;

    protected long sequenceNo;

    protected ContentType postType;

    protected String text;

    protected String title;

    /**
     * Zero means "not given", in which case getMediaCount counts the medias list instead.
     */
    protected int mediaCount;

    protected LocationModel location;

    protected long postId;

    /**
     * Zero means the post was never registered as hot; getSortTime then falls back to postId.
     */
    protected long hotRegisteredAt;

    protected int position;

    protected int likeCount;

    protected int commentCount;

    protected int commentReplyTotalCount;

    protected boolean openable;

    protected boolean hot;

    protected boolean newFlag;

    protected int customOrder;

    protected boolean liked;

    protected LinkedList<UserModel> likeUsers;

    protected List<CommentItemModel> comments;

    protected ArrayList<MediaModel> medias;

    protected BoardModel board;

    protected UserModel owner;

    protected ArrayList<UserModel> linkableUsers;

    protected SummonResultModel summonResult;

    protected List<CommentItemModel> recentComments;

    /**
     * Filled from the "lastestComment" key in both JSON paths; not parceled, and the Parcel
     * constructor replaces it with an empty CommentItemModel.
     */
    private volatile RespondModel latestComment;

    protected boolean notice;

    /**
     * Set only through setRespond; not written to the parcel, so a parceled copy gets an empty
     * CommentItemModel here.
     */
    private volatile RespondModel respondModel;

    protected List<LinkModel> links;

    protected String nickname;

    /**
     * viewed and hidden change only through markViewed and markHidden, and are neither parsed nor
     * parceled, so they reset to false after a parcel round trip.
     */
    protected boolean viewed;
    protected boolean hidden;

    /**
     * Cached by getSection on first use, or preset by createSeeMore and createApproval; not
     * parceled.
     */
    protected SectionListView.Section section;

    /**
     * Only set by createFolded; not parsed or parceled.
     */
    protected int index;

    protected List<DuplicatedUserModel> duplicatedUsers;

    /**
     * Every list and nested model starts non-null, so the JSON paths can append to lists and the
     * getters can be used on a fresh instance without null checks.
     */
    public PostItemModel() {
        super();
        displayType = PostItemViewType.GENERAL;
        sequenceNo = 0;
        postType = ContentType.UNDEFINED;
        text = "";
        title = "";
        mediaCount = 0;
        location = new LocationModel();
        postId = 0;
        hotRegisteredAt = 0;
        position = 0;
        likeCount = 0;
        commentCount = 0;
        commentReplyTotalCount = 0;
        openable = false;
        hot = false;
        newFlag = false;
        customOrder = 0;
        liked = false;
        likeUsers = new LinkedList<UserModel>();
        comments = new ArrayList<CommentItemModel>();
        medias = new ArrayList<MediaModel>();
        board = new BoardModel();
        owner = new UserModel();
        linkableUsers = new ArrayList<UserModel>();
        summonResult = new SummonResultModel();
        recentComments = new ArrayList<CommentItemModel>();
        notice = false;
        links = new ArrayList<LinkModel>();
        nickname = "";
        viewed = false;
        hidden = false;
        duplicatedUsers = new ArrayList<DuplicatedUserModel>();
    }

    // Only the display type is set; the other fields stay unset.
    public PostItemModel(PostItemViewType displayType) {
        // Used by the placeholder factories below; no list or nested model is created, so getters
        // such as getMedias or getBoard return null on these instances.
        this.displayType = displayType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the superclass
     * state; adding or moving a field on one side without the other misaligns every later read.
     */
    public PostItemModel(Parcel in) {
        super(in);
        // The enum constant is restored by name from the string that writeToParcel stored.
        displayType = PostItemViewType.valueOf(in.readString());
        sequenceNo = in.readLong();
        postType = ContentType.fromValue(in.readString());
        text = in.readString();
        title = in.readString();
        mediaCount = in.readInt();
        // readValue needs the class loader of the model to rebuild it; the cast fails with
        // ClassCastException if the parcel holds another type at this position.
        location = LocationModel.class.cast(in.readValue(LocationModel.class.getClassLoader()));
        postId = in.readLong();
        hotRegisteredAt = in.readLong();
        position = in.readInt();
        likeCount = in.readInt();
        commentCount = in.readInt();
        commentReplyTotalCount = in.readInt();
        openable = ByteBoolean.toBoolean(in.readByte());
        hot = ByteBoolean.toBoolean(in.readByte());
        newFlag = ByteBoolean.toBoolean(in.readByte());
        customOrder = in.readInt();
        liked = ByteBoolean.toBoolean(in.readByte());
        // The lists are created first because readTypedList fills an existing list instead of
        // returning one.
        likeUsers = new LinkedList<UserModel>();
        comments = new ArrayList<CommentItemModel>();
        medias = new ArrayList<MediaModel>();
        in.readTypedList(likeUsers, UserModel.CREATOR);
        in.readTypedList(comments, CommentItemModel.CREATOR);
        in.readTypedList(medias, MediaModel.CREATOR);
        board = BoardModel.class.cast(in.readValue(BoardModel.class.getClassLoader()));
        owner = UserModel.class.cast(in.readValue(UserModel.class.getClassLoader()));
        linkableUsers = new ArrayList<UserModel>();
        in.readTypedList(linkableUsers, UserModel.CREATOR);
        summonResult = SummonResultModel.class.cast(in.readValue(SummonResultModel.class
                .getClassLoader()));
        recentComments = new ArrayList<CommentItemModel>();
        in.readTypedList(recentComments, CommentItemModel.CREATOR);
        notice = ByteBoolean.toBoolean(in.readByte());
        // These two are not in the parcel, so they are reset to empty comments here.
        latestComment = new CommentItemModel();
        respondModel = new CommentItemModel();
        links = new ArrayList<LinkModel>();
        in.readTypedList(links, LinkModel.CREATOR);
        nickname = in.readString();
        duplicatedUsers = new ArrayList<DuplicatedUserModel>();
        in.readTypedList(duplicatedUsers, DuplicatedUserModel.CREATOR);
    }

    /**
     * Used by Android to rebuild instances from a Parcel, including inside PostListModel's typed
     * list.
     */
    public static final Parcelable.Creator<PostItemModel> CREATOR = new PostItemModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(displayType.toString());
        dest.writeLong(sequenceNo);
        dest.writeString(postType.getValue());
        dest.writeString(text);
        dest.writeString(title);
        dest.writeInt(mediaCount);
        // writeValue records the value's type with the data so that readValue in the Parcel
        // constructor can rebuild it.
        dest.writeValue(location);
        dest.writeLong(postId);
        dest.writeLong(hotRegisteredAt);
        dest.writeInt(position);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(commentReplyTotalCount);
        dest.writeByte(ByteBoolean.toByte(openable));
        dest.writeByte(ByteBoolean.toByte(hot));
        dest.writeByte(ByteBoolean.toByte(newFlag));
        dest.writeInt(customOrder);
        dest.writeByte(ByteBoolean.toByte(liked));
        // The three lists are written in the order likeUsers, comments, medias, the same order the
        // constructor reads them back.
        dest.writeTypedList(likeUsers);
        dest.writeTypedList(comments);
        dest.writeTypedList(medias);
        dest.writeValue(board);
        dest.writeValue(owner);
        dest.writeTypedList(linkableUsers);
        dest.writeValue(summonResult);
        dest.writeTypedList(recentComments);
        dest.writeByte(ByteBoolean.toByte(notice));
        dest.writeTypedList(links);
        dest.writeString(nickname);
        dest.writeTypedList(duplicatedUsers);
    }

    public final PostItemViewType getType() {
        return displayType;
    }

    public final void setType(PostItemViewType displayType) {
        this.displayType = displayType;
    }

    public final long getSequenceNo() {
        return sequenceNo;
    }

    public final void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    @Override
    public final boolean isEmpty2() {
        // A post id of 0 marks a model with no loaded post, such as a default instance or one of
        // the placeholder rows.
        return 0 == postId;
    }

    public final ContentType getPostType() {
        return postType;
    }

    public final String getText() {
        return text;
    }

    public final String getTitle() {
        return title;
    }

    public final int getMediaCount() {
        // Example: mediaCount 0 with 3 entries in medias gives 3; mediaCount 5 gives 5 whatever
        // the list holds.
        if (0 == mediaCount) {
            return medias.size();
        } else {
            return mediaCount;
        }
    }

    public final void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public final LocationModel getLocation() {
        return location;
    }

    public final long getPostId() {
        return postId;
    }

    public final int getLikeCount() {
        return likeCount;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final int getCommentCount() {
        return commentCount;
    }

    public final int getCommentReplyTotalCount() {
        return commentReplyTotalCount;
    }

    public final boolean isOpenable() {
        return openable;
    }

    public final boolean isHot() {
        return hot;
    }

    public final LinkedList<UserModel> getLikeUsers() {
        return likeUsers;
    }

    public final void setLikeUsers(LinkedList<UserModel> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public final List<CommentItemModel> getComments() {
        return comments;
    }

    public final void setComments(List<CommentItemModel> comments) {
        this.comments = comments;
    }

    public final BoardModel getBoard() {
        return board;
    }

    public final ArrayList<MediaModel> getMedias() {
        return this.medias;
    }

    /**
     * Reads the sizes of the post's local media files again (PostDetailTask, after an edit).
     */
    public final void refresh() {
        for (MediaModel media : this.medias) {
            media.refresh();
        }
    }

    public final UserModel getOwner() {
        return this.owner;
    }

    public final void setLiked(boolean liked) {
        this.liked = liked;
    }

    public final boolean isLiked() {
        return liked;
    }

    public final List<LinkModel> getLinks() {
        return links;
    }

    public final List<DuplicatedUserModel> getDuplicatedUsers() {
        return duplicatedUsers;
    }

    public final boolean hasDuplicatedUsers() {
        // The null check covers placeholder rows, whose duplicatedUsers list is never created.
        return duplicatedUsers != null && duplicatedUsers.size() > 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Only super.clone is used; lists and nested models are not copied here, unlike
        // PostListModel.clone.
        PostItemModel clone = (PostItemModel) super.clone();
        return clone;
    }

    public final long getHotRegisteredAt() {
        return hotRegisteredAt;
    }

    public final void setHotRegisteredAt(long hotRegisteredAt) {
        this.hotRegisteredAt = hotRegisteredAt;
    }

    public final long getSortTime() {
        // Example: hotRegisteredAt 0 and postId 12345 give 12345; hotRegisteredAt 67890 gives
        // 67890 whatever the postId.
        return (hotRegisteredAt == 0) ? postId : hotRegisteredAt;
    }

    public final ArrayList<UserModel> getLinkableUsers() {
        return linkableUsers;
    }

    public final SummonResultModel getSummonResult() {
        return summonResult;
    }

    public final void setRecentComments(List<CommentItemModel> recentComments) {
        this.recentComments = recentComments;
    }

    /**
     * New comments go in front, keeping their own order: recent [c3, c4] plus latest [c1, c2]
     * becomes [c1, c2, c3, c4]; when recentComments is null, the passed list itself becomes the
     * field, so later prepends change the caller's list.
     */
    public final void prependRecentComments(List<CommentItemModel> latestComments) {
        if (recentComments == null) {
            recentComments = latestComments;
        } else {
            recentComments.addAll(0, latestComments);
        }
    }

    public final List<CommentItemModel> getRecentComments() {
        return recentComments;
    }

    public final RespondModel getLatestComment() {
        return latestComment;
    }

    public final void setRespond(RespondModel respond) {
        respondModel = respond;
    }

    public final boolean isNotice() {
        return notice;
    }

    public final String getNickname() { return nickname; }

    /**
     * A null source leaves the model unchanged; list fields are appended to rather than replaced,
     * so this is meant for a fresh instance such as the one fromJson creates.
     */
    public void populateFromJson(JSONObject srcJson) throws JSONException {
        if (null == srcJson) {
            return;
        }
        // A duplicated-user payload is read on its own.
        if(srcJson.has("duplicatedUserList")){
            // Entries are appended to duplicatedUsers in array order; in this branch every other
            // field keeps its default value.
            JSONArray duplicatedUserList = srcJson.optJSONArray("duplicatedUserList");
            int duplicatedUserListLength = duplicatedUserList.length();
            for (int k = 0; k < duplicatedUserListLength; k++) {
                JSONObject user = duplicatedUserList.optJSONObject(k);
                duplicatedUsers.add(DuplicatedUserModel.fromJson(user));
            }
        }else {
            // optString yields an empty string when the key is missing, so fromValue receives ""
            // in that case.
            postType = ContentType.fromValue(srcJson.optString("type"));

            if (srcJson.has("text")) {
                // text keeps its previous value when the key is absent, whereas title below is set
                // to the empty string.
                text = srcJson.optString("text");
            }
            title = srcJson.optString("title");

            if (srcJson.has("location")) {
                JSONObject locationJson = srcJson.optJSONObject("location");
                location = LocationModel.fromJson(locationJson);
            }
            // The id is read as a string, so both numeric and string ids in the JSON go through
            // NumberParser.
            postId = NumberParser.parseLong(srcJson.optString("id"));
            if (srcJson.has("hotRegisted")) {
                hotRegisteredAt = NumberParser.parseLong(srcJson.optString("hotRegisted"));
            }
            position = srcJson.optInt("position");
            liked = srcJson.optBoolean("liked");
            // Unlike location and summonResult, board and owner are replaced even when their key
            // is absent, with optJSONObject passing null to the model factory.
            board = BoardModel.fromJsonObject(srcJson.optJSONObject("board"));
            likeCount = srcJson.optInt("likeCount");
            openable = srcJson.optBoolean("openable");
            commentCount = srcJson.optInt("commentCount");
            commentReplyTotalCount = srcJson.optInt("commentReplyTotalCount");
            hot = srcJson.optBoolean("hot");
            newFlag = srcJson.optBoolean("newFlag");
            customOrder = srcJson.optInt("customOrder");

            setStatus(ContentStatus.valueOf(srcJson.optString("status")));
            // The created and modified values are stored as the superclass's primary and secondary
            // ids.
            setPrimaryId(SafeParser.parseLongOrZero(srcJson.optString("created")));
            setSecondaryId(SafeParser.parseLongOrZero(srcJson.optString("modified")));

            owner = UserModel.fromJson(srcJson.optJSONObject("owner"));

            if (srcJson.has("summonResult")) {
                summonResult = SummonResultModel.fromJson(srcJson.optJSONObject("summonResult"));
            }

            if (srcJson.has("comments")) {
                JSONArray commentsArray = srcJson.optJSONArray("comments");
                for (int j = 0, l = commentsArray.length(); j < l; j++) {
                    JSONObject element = commentsArray.optJSONObject(j);
                    comments.add(CommentItemModel.fromJson(element));
                }
            }

            // The key is spelled "lastestComment", the same as in readObjectField of the stream
            // path.
            if (srcJson.has("lastestComment")) {
                latestComment = CommentItemModel.fromJson(srcJson.optJSONObject("lastestComment"));
            }

            JSONArray likeUsersArray = srcJson.optJSONArray("likeUsers");
            if (likeUsersArray != null) {
                for (int j = 0, l = likeUsersArray.length(); j < l; j++) {
                    JSONObject user = likeUsersArray.optJSONObject(j);
                    likeUsers.add(UserModel.fromJson(user));
                }
            }

            JSONArray linkableUsersArray = srcJson.optJSONArray("linkableUsers");
            if (linkableUsersArray != null) {
                for (int j = 0, l = linkableUsersArray.length(); j < l; j++) {
                    JSONObject user = linkableUsersArray.optJSONObject(j);
                    linkableUsers.add(UserModel.fromJson(user));
                }
            }

            if (srcJson.has("medias")) {
                JSONArray mediasArray = srcJson.optJSONArray("medias");
                for (int j = 0, l = mediasArray.length(); j < l; j++) {
                    JSONObject element = mediasArray.optJSONObject(j);
                    MediaModel mediaModel = MediaModel.fromJson(element);
                    medias.add(mediaModel);
                }
            }

            // The single video object is appended after the medias array, so it ends up last in
            // the list.
            if (srcJson.has("video")) {
                JSONObject videoJson = srcJson.optJSONObject("video");
                MediaModel mediaModel = MediaModel.fromJson(videoJson);
                medias.add(mediaModel);
            }
            this.notice = srcJson.optBoolean("notice");
            if (srcJson.has("links")) {
                JSONArray linksJson = srcJson.optJSONArray("links");
                for (int i = 0; i < linksJson.length(); i++) {
                    JSONObject linkJson = linksJson.optJSONObject(i);
                    LinkModel linkModel = LinkModel.fromJson(linkJson);
                    links.add(linkModel);
                }
            }
            nickname = srcJson.optString("nickname");
        }
    }

    /**
     * Expects the parser to be just inside the post object; each pass reads a field name, moves to
     * its value and dispatches by token type until the matching END_OBJECT. Objects go to
     * readObjectField, known arrays to adder callbacks bound to this model, and scalars to
     * readField; unknown objects and arrays are skipped with skipChildren so the parser stays on
     * the next field.
     */
    @Override
    public final void parse(final JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String curName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                readObjectField(jp, curName);
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                // Each adder callback receives this model and the same parser, and is called by
                // forEachObjectValue once per object element of the array.
                if (curName.equals("medias")) {
                    JsonStreamUtils.forEachObjectValue(jp, new PostMediaAdder(this, jp));
                } else if (curName.equals("comments")) {
                    JsonStreamUtils.forEachObjectValue(jp, new PostCommentAdder(this, jp));
                } else if (curName.equals("likeUsers")) {
                    JsonStreamUtils.forEachObjectValue(jp, new PostUserAdder(this, jp));
                } else if (curName.equals("linkableUsers")) {
                    JsonStreamUtils.forEachObjectValue(jp, new PostCheckedUserAdder(this, jp));
                } else if (curName.equals("links")) {
                    JsonStreamUtils.forEachObjectValue(jp, new PostLinkAdder(this, jp));
                }else if(curName.equals("duplicatedUserList")){
                    JsonStreamUtils.forEachObjectValue(jp, new PostDuplicatedUserAdder(this, jp));
                } else {
                    jp.skipChildren();
                }
            } else {
                readField(jp, curName);
            }
        }
    }

    /**
     * Each known branch consumes the whole nested object; anything else is skipped so that the
     * loop in parse resumes at the next field name.
     */
    protected void readObjectField(final JsonParser jp, final String curName) throws IOException {
        if (curName.equals("video")) {
            MediaModel mediaModel = MediaModel.parseStream(jp);
            medias.add(mediaModel);
        } else if (curName.equals("location")) {
            location = LocationModel.parseFrom(jp);
        } else if (curName.equals("board")) {
            board = BoardModel.fromJson(jp);
        } else if (curName.equals("owner")) {
            owner = UserModel.fromParser(jp);
        } else if (curName.equals("summonResult")) {
            summonResult = SummonResultModel.read(jp);
        } else if (curName.equals("lastestComment")) {
            latestComment = CommentItemModel.fromJsonStream(jp);
        } else {
            jp.skipChildren();
        }
    }

    /**
     * Unknown scalar keys fall through every branch and are ignored; id, created and modified use
     * Long.valueOf, so non-numeric text there raises NumberFormatException rather than going
     * through NumberParser.
     */
    protected void readField(final JsonParser jp, final String curName) throws IOException {
        if (curName.equals("type")) {
            postType = ContentType.fromValue(jp.getText());
        } else if (curName.equals("text")) {
            text = jp.getText();
        } else if (curName.equals("title")) {
            title = jp.getText();
        } else if (curName.equals("id")) {
            postId = Long.valueOf(jp.getText());
        } else if (curName.equals("position")) {
            position = NumberParser.parseInt(jp.getText());
        } else if (curName.equals("liked")) {
            liked = jp.getBooleanValue();
        } else if (curName.equals("likeCount")) {
            likeCount = NumberParser.parseInt(jp.getText());
        } else if (curName.equals("commentCount")) {
            commentCount = NumberParser.parseInt(jp.getText());
        } else if (curName.equals("commentReplyTotalCount")) {
            commentReplyTotalCount = NumberParser.parseInt(jp.getText());
        } else if (curName.equals("status")) {
            setStatus(ContentStatus.valueOf(jp.getText()));
        } else if (curName.equals("created")) {
            setPrimaryId(Long.valueOf(jp.getText()));
        } else if (curName.equals("modified")) {
            setSecondaryId(Long.valueOf(jp.getText()));
        } else if (curName.equals("hotRegisted")) {
            hotRegisteredAt = NumberParser.parseLong(jp.getText());
        } else if (curName.equals("openable")) {
            openable = jp.getBooleanValue();
        } else if (curName.equals("hot")) {
            hot = jp.getBooleanValue();
        } else if (curName.equals("newFlag")) {
            newFlag = jp.getBooleanValue();
        } else if (curName.equals("customOrder")) {
            customOrder = NumberParser.parseInt(jp.getText());
        } else if (curName.equals("notice")) {
            notice = jp.getBooleanValue();
        } else if (curName.equals("nickname")) {
            nickname = jp.getText();
        }
    }

    /**
     * The parser must already be positioned at the post's opening brace, as parse reads from the
     * next token.
     */
    public static PostItemModel parseFromReader(final JsonParser jp) throws IOException {
        PostItemModel postItemModel = new PostItemModel();
        postItemModel.parse(jp);
        return postItemModel;
    }

    /**
     * Passing null returns a model that still holds the constructor's defaults.
     */
    public static PostItemModel fromJson(final JSONObject srcJson) throws JSONException {
        PostItemModel model = new PostItemModel();
        model.populateFromJson(srcJson);
        return model;
    }

    public final void setSection(SectionListView.Section section) {
        this.section = section;
    }

    /**
     * Folded rows return null, so they belong to no section; for other rows the section is built
     * once from the board's cafe and then cached in the field.
     */
    @Override
    public SectionListView.Section getSection() {
        if (displayType == PostItemViewType.FOLDED ||
                displayType == PostItemViewType.FOLDED_LOADING) {
            return null;
        } else if (section == null) {
            section = SectionListView.Section.fromCafe(board.getCafe());
            return section;
        } else {
            return section;
        }
    }

    public final int getIndex() {
        return index;
    }

    public final void markViewed() {
        viewed = true;
    }

    public final void markHidden() {
        hidden = true;
    }

    public final boolean isViewed() {
        return viewed;
    }

    public final boolean isHidden() {
        return hidden;
    }

    /**
     * The see-more row takes its section from the given cafe, so getSection returns it without
     * consulting the board, which is null here.
     */
    public static PostItemModel createSeeMore(CafeItemModel cafeItemModel) {
        PostItemModel seeMoreModel = new PostItemModel(PostItemViewType.SEE_MORE);
        seeMoreModel.section = SectionListView.Section.fromCafe(cafeItemModel);
        return seeMoreModel;
    }

    /**
     * The folded row keeps only its index; getSection returns null for it.
     */
    public static PostItemModel createFolded(int index) {
        PostItemModel foldedModel = new PostItemModel(PostItemViewType.FOLDED);
        foldedModel.index = index;
        return foldedModel;
    }

    /**
     * As with see-more, the section is preset because this row has no board to derive it from.
     */
    public static PostItemModel createApproval(CafeItemModel cafe) {
        PostItemModel approvalModel = new PostItemModel(PostItemViewType.APPROVAL);
        approvalModel.section = SectionListView.Section.fromCafe(cafe);
        return approvalModel;
    }
}
