/*
 * Holds one cafe's data and moves it between three forms: streaming JSON through parse and
 * fromParser, an org.json JSONObject through fromJsonObject, and an Android Parcel through the
 * Parcel constructor and writeToParcel. Each reader fills the same private fields. Those fields
 * start with defaults: empty strings, fresh nested models, empty lists and fixed enum constants,
 * so a field missing from the input keeps its default. Status, primary id and secondary id belong
 * to AbstractStatusHolderModel and are set through its setters. The model also feeds list widgets
 * and image loading: getSection builds and caches a Section, createSeeMore builds a placeholder
 * row, and the image methods pick a builder from oid and return profileImage.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractStatusHolderModel;
import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.search.SearchType;
import jp.quatenex.cafe.android.api.model.search.SearchTypeProvider;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.ManagerType;
import jp.quatenex.cafe.android.enums.PriorityLevel;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;
import jp.quatenex.common.android.widget.SectionListView.Section;
import jp.quatenex.common.android.widget.SectionListView.SectionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 카페 정보에 대한 VO
 * 
 */
public class CafeItemModel extends AbstractStatusHolderModel implements Parcelable, Cloneable, JacksonPayload, ImageUrlProvider, SearchTypeProvider, SectionItem {
    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances from parcels
     * written by writeToParcel.
     */
    public static final Parcelable.Creator<CafeItemModel> CREATOR = new CafeItemModelCreator();

    /**
     * Leaves every field at its declared default; the static factories start from here and then
     * overwrite fields.
     */
    public CafeItemModel() {
    }

    /*
     * Parcelable implementation
     */
    public CafeItemModel(Parcel parcel) {
        // The superclass reads its own fields first, just as writeToParcel calls super before
        // writing. Every read below must follow the exact order and type of the writes there,
        // because a parcel carries no field names and one mismatch shifts every later value.
        super(parcel);
        // CafeMoreType.valueOf accepts only a constant's exact name, and throws
        // IllegalArgumentException for any other string.
        itemType = CafeMoreType.valueOf(parcel.readString());
        id = parcel.readLong();
        cafeType = JoinType.fromCode(parcel.readString());
        // Nested models go through readValue with their own class loader, pairing with writeValue;
        // a null that was written comes back as null.
        category = (CategoryItemModel) parcel.readValue(CategoryItemModel.class.getClassLoader());
        url = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        passageDescription = parcel.readString();
        publicType = CafeOpenType.fromValue(parcel.readString());
        profileImage = parcel.readString();
        userCount = parcel.readInt();
        postCount = parcel.readInt();
        commentCount = parcel.readInt();
        joined = ByteBoolean.toBoolean(parcel.readByte());
        deleted = ByteBoolean.toBoolean(parcel.readByte());
        newFlag = ByteBoolean.toBoolean(parcel.readByte());
        priorityType = PriorityLevel.fromValue(parcel.readString());
        oid = parcel.readString();
        thumbnailUrl = parcel.readString();
        cafeStatistics = (StatisticsModel) parcel.readValue(StatisticsModel.class.getClassLoader());
        owner = (UserModel) parcel.readValue(UserModel.class.getClassLoader());
        // Each list is created fresh before readTypedList fills it, so every copy restored from a
        // parcel owns its own lists.
        boards = new ArrayList<BoardModel>();
        parcel.readTypedList(boards, BoardModel.CREATOR);
        appColorSetType = parcel.readInt();
        publicBoardCount = parcel.readInt();
        extraFlag = ByteBoolean.toBoolean(parcel.readByte());
        welcomeMessage = parcel.readString();
        primaryLanguage = CafeLanguageType.fromCode(parcel.readString());
        secondlyLanguages = new ArrayList<CafeLanguageType>();
        parcel.readTypedList(secondlyLanguages, CafeLanguageType.CREATOR);
        // selected travels in the parcel even though neither JSON reader sets it.
        selected = ByteBoolean.toBoolean(parcel.readByte());
        highlightName = parcel.readString();
        highlightTags = parcel.readString();
        joinWaitUserCount = parcel.readInt();
        lastPosted = parcel.readLong();
        highlightBoardNames = new ArrayList<String>();
        parcel.readStringList(highlightBoardNames);
        nickname = parcel.readString();
        managers = new ArrayList<ManagerType>();
        parcel.readTypedList(managers, ManagerType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The enum fields are written by calling toString, getCode or getValue on them directly.
        // So itemType, cafeType, publicType, priorityType and primaryLanguage must be non-null
        // here, or this throws NullPointerException.
        parcel.writeString(itemType.toString());
        parcel.writeLong(id);
        parcel.writeString(cafeType.getCode());
        parcel.writeValue(category);
        parcel.writeString(url);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(passageDescription);
        parcel.writeString(publicType.getValue());
        parcel.writeString(profileImage);
        parcel.writeInt(userCount);
        parcel.writeInt(postCount);
        parcel.writeInt(commentCount);
        parcel.writeByte(ByteBoolean.toByte(joined));
        parcel.writeByte(ByteBoolean.toByte(deleted));
        parcel.writeByte(ByteBoolean.toByte(newFlag));
        parcel.writeString(priorityType.getValue());
        parcel.writeString(oid);
        parcel.writeString(thumbnailUrl);
        parcel.writeValue(cafeStatistics);
        parcel.writeValue(owner);
        // writeTypedList pairs with readTypedList in the constructor, and booleans travel as
        // single bytes through ByteBoolean.
        parcel.writeTypedList(boards);
        parcel.writeInt(appColorSetType);
        parcel.writeInt(publicBoardCount);
        parcel.writeByte(ByteBoolean.toByte(extraFlag));
        parcel.writeString(welcomeMessage);
        parcel.writeString(primaryLanguage.getCode());
        parcel.writeTypedList(secondlyLanguages);
        parcel.writeByte(ByteBoolean.toByte(selected));
        parcel.writeString(highlightName);
        parcel.writeString(highlightTags);
        parcel.writeInt(joinWaitUserCount);
        parcel.writeLong(lastPosted);
        parcel.writeStringList(highlightBoardNames);
        parcel.writeString(nickname);
        parcel.writeTypedList(managers);
    }

    @Override
    public final boolean isEmpty2() {
        // A model counts as empty while id still holds the default 0, for example after
        // fromJsonObject(null) or createSeeMore.
        return (0 == id);
    }

    /**
     * GENERAL for ordinary rows. There is no setter; within this class only createSeeMore sets
     * SEE_MORE.
     */
    protected CafeMoreType itemType = CafeMoreType.GENERAL;

    public final CafeMoreType getItemType() {
        return this.itemType;
    }

    /**
     * Stays 0 until a reader or setId assigns it; isEmpty2 treats 0 as empty.
     */
    private long id = 0;

    public final long getId() {
        return this.id;
    }
    public final void setId(long id) {
        this.id = id;
    }

    private JoinType cafeType = JoinType.COMMON;

    public final JoinType getCafeType() {
        return this.cafeType;
    }
    public final void setCafeType(JoinType cafeType) {
        this.cafeType = cafeType;
    }

    /**
     * Nested models start as fresh instances, so getters return non-null until a setter or reader
     * replaces them.
     */
    private CategoryItemModel category = new CategoryItemModel();

    public final CategoryItemModel getCategory() {
        return this.category;
    }
    public final void setCategory(CategoryItemModel category) {
        this.category = category;
    }

    private String url = "";

    public final String getUrl() {
        return this.url;
    }
    public final void setUrl(String url) {
        this.url = url;
    }

    private String name = "";

    public final String getName() {
        return this.name;
    }
    public final void setName(String name) {
        this.name = name;
    }

    private String description = "";

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    private String passageDescription = "";

    public final String getPassageDescription() {
        return this.passageDescription;
    }

    private CafeOpenType publicType = CafeOpenType.PUBLIC;

    public final CafeOpenType getPublicType() {
        return this.publicType;
    }
    public final void setPublicType(CafeOpenType publicType) {
        this.publicType = publicType;
    }

    private String profileImage = "";

    public final String getProfileImage() {
        return this.profileImage;
    }
    public final void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    private int userCount = 0;

    public final int getUserCount() {
        return this.userCount;
    }
    public final void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    private int postCount = 0;
    public final int getPostCount() {
        return this.postCount;
    }
    public final void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    /**
     * commentCount, passageDescription, publicBoardCount, highlightName, highlightTags,
     * lastPosted, highlightBoardNames and nickname have no setter. Only parse, fromJsonObject or
     * the Parcel constructor fill them.
     */
    private int commentCount = 0;

    private boolean joined = false;

    private boolean deleted = false;

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    private boolean newFlag = false;
    
    public final void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }
    public final boolean isNewFlag() {
        return this.newFlag;
    }
    
    private PriorityLevel priorityType = PriorityLevel.UNDEFINED;

    public final PriorityLevel getPriorityType() {
        return this.priorityType;
    }
    public final void setPriorityType(PriorityLevel priorityType) {
        this.priorityType = priorityType;
    }

    private StatisticsModel cafeStatistics = new StatisticsModel();

    public final void setCafeStatistics(StatisticsModel cafeStatistics) {
        this.cafeStatistics = cafeStatistics;
    }
    public final StatisticsModel getCafeStatistics() {
        return this.cafeStatistics;
    }

    private String oid = "";

    public final String getOid() {
        return this.oid;
    }
    public final void setOid(String oid) {
        this.oid = oid;
    }

    private String thumbnailUrl = "";

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    private UserModel owner = new UserModel();

    public final void setOwner(UserModel owner) {
        this.owner = owner;
    }
    public final UserModel getOwner() {
        return this.owner;
    }

    private List<BoardModel> boards = new ArrayList<BoardModel>();

    public final void setBoards(List<BoardModel> boards) {
        this.boards = boards;
    }

    public final List<BoardModel> getBoards() {
        return this.boards;
    }

    public final boolean isJoined() {
        return joined;
    }

    public final void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * 카페의 대표 언어
     */
    private CafeLanguageType primaryLanguage = CafeLanguageType.UNDEFINE;

    public final CafeLanguageType getPrimaryLanguage() {
        return primaryLanguage;
    }

    public final void setPrimaryLanguage(CafeLanguageType primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
    }

    /**
     * 카페의 보조 언어
     */
    private List<CafeLanguageType> secondlyLanguages = new ArrayList<CafeLanguageType>();

    public final List<CafeLanguageType> getSecondlyLanguages() {
        return secondlyLanguages;
    }

    public final void setSecondlyLanguages(List<CafeLanguageType> secondlyLanguages) {
        this.secondlyLanguages = secondlyLanguages;
    }

    /**
     * fromJsonObject never touches this list, so models built there report no manager roles.
     */
    private List<ManagerType> managers = new ArrayList<ManagerType>();

    public final List<ManagerType> getManagers() {
        return managers;
    }

    public final boolean isAdministrator() {
        return hasManager(ManagerType.ADMINISTRATOR);
    }

    public final boolean isContentManager() {
        return hasManager(ManagerType.CONTENT);
    }

    public final boolean isMemberManager() {
        return hasManager(ManagerType.MEMBER);
    }

    /**
     * Linear scan using type.equals(t), so a null entry never matches. The first match returns, so
     * duplicate entries change nothing.
     */
    private boolean hasManager(ManagerType type) {
        for (ManagerType t : this.managers) {
            if (type.equals(t)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 카페 앱의 color set index.
     */
    private int appColorSetType;

    public final void setAppColorSetType(int appColorSetType) {
        this.appColorSetType = appColorSetType;
    }

    public final int getAppColorSetType() {
        return appColorSetType;
    }

    public final int getPublicBoardCount() {
        return publicBoardCount;
    }

    /**
     * True when at least one role is listed, whichever roles they are.
     */
    public final boolean hasManagers() {
        return this.managers.size() > 0;
    }

    private int publicBoardCount;

    /**
     * Only the parcel path carries extraFlag; nothing else here sets it, so it stays false for
     * models built from JSON.
     */
    private boolean extraFlag;

    private String welcomeMessage = "";

    public final void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }
    public final String getWelcomeMessage() {
        return this.welcomeMessage;
    }

    private String highlightName = "";

    public final String getHighlightName() {
        return this.highlightName;
    }

    private String highlightTags = "";

    public final String getHighlightTags() {
        return this.highlightTags;
    }

    private int joinWaitUserCount;

    public final int getJoinWaitUserCount() {
        return this.joinWaitUserCount;
    }

    public final void setJoinWaitUserCount(int joinWaitUserCount) {
        this.joinWaitUserCount = joinWaitUserCount;
    }

    private long lastPosted;

    public final long getLastPosted() {
        return this.lastPosted;
    }

    private List<String> highlightBoardNames = new ArrayList<String>();

    public final List<String> getHighlightBoardNames() {
        return this.highlightBoardNames;
    }
    private String nickname = "";

    /**
     * Java VO <--> Json Deserialize
     */
    @Override
    public final void parse(JsonParser parser) throws IOException {
        // Expects the parser on the cafe's START_OBJECT, the same position at which the nested
        // fromParser calls below receive it. Each pass advances to a field name, reads the key,
        // then advances to its value; the loop ends at the matching END_OBJECT. Keys not listed
        // are ignored, and fields absent from the object keep their current values.
        for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT; token = parser.nextToken()) {
            String key = parser.getCurrentName();
            token = parser.nextToken();

            // Only owner, category and cafeStatistics are replaced from nested objects. Object
            // values under any other key are passed to parser.skipChildren() instead of being assigned.
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                if (key.equals("owner")) {
                    // The returned object replaces the field's existing instance as a whole; it is
                    // not merged into it.
                    this.owner = UserModel.fromParser(parser);
                } else if (key.equals("category")) {
                    this.category = CategoryItemModel.fromParser(parser);
                } else if (key.equals("cafeStatistics")) {
                    this.cafeStatistics = StatisticsModel.fromJsonReader(parser);
                } else {
                    // Jackson's skipChildren leaves the parser on the matching end token, so the
                    // loop's next nextToken lands on the following key.
                    parser.skipChildren();
                }
            } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                // Only these four keys are handled as arrays. Any other array value goes to
                // parser.skipChildren().
                if (key.equals("boards")) {
                    // Array keys assign no field in this method; the work goes to a callback given
                    // this model and the parser.
                    JsonStreamUtils.forEachObjectValue(parser, new CafeItemBoardCallback(CafeItemModel.this, parser));
                } else if (key.equals("secondlyLanguageCodes")) {
                    JsonStreamUtils.forEachStringValue(parser, new CafeLanguageCallback(CafeItemModel.this, parser));
                } else if (key.equals("highlightBoardNames")) {
                    JsonStreamUtils.forEachStringValue(parser, new CafeItemPostCallback(CafeItemModel.this, parser));
                } else if (key.equals("cafeManagers")) {
                    JsonStreamUtils.forEachObjectValue(parser, new CafeManagerCallback(CafeItemModel.this, parser));
                } else {
                    parser.skipChildren();
                }
            } else {
                if (key.equals("name")) {
                    this.name = parser.getText();
                } else if (key.equals("id")) {
                    // Numbers are taken as text from parser.getText() and converted by NumberParser, the
                    // same path used for every int and long field below.
                    this.id = NumberParser.parseLong(parser.getText());
                } else if (key.equals("description")) {
                    this.description = parser.getText();
                } else if (key.equals("passageDescription")) {
                    this.passageDescription = parser.getText();
                } else if (key.equals("url")) {
                    this.url = parser.getText();
                } else if (key.equals("profileImage")) {
                    this.profileImage = parser.getText();
                } else if (key.equals("joined")) {
                    // Jackson's getBooleanValue needs a JSON true or false token here and throws
                    // on other tokens, such as a quoted "true".
                    this.joined = parser.getBooleanValue();
                } else if (key.equals("oid")) {
                    this.oid = parser.getText();
                } else if (key.equals("deleted")) {
                    this.deleted = parser.getBooleanValue();
                } else if (key.equals("publicBoardCount")) {
                    this.publicBoardCount = NumberParser.parseInt(parser.getText());
                } else if (key.equals("newFlag")) {
                    this.newFlag = parser.getBooleanValue();
                } else if (key.equals("priorityType")) {
                    this.priorityType = PriorityLevel.fromValue(parser.getText());
                } else if (key.equals("thumbnailUrl")) {
                    this.thumbnailUrl = parser.getText();
                } else if (key.equals("publicType")) {
                    this.publicType = CafeOpenType.fromValue(parser.getText());
                } else if (key.equals("status")) {
                    // ContentStatus.valueOf needs the exact constant name. Any other text throws
                    // IllegalArgumentException and aborts the rest of the parse.
                    setStatus(ContentStatus.valueOf(parser.getText()));
                } else if (key.equals("created")) {
                    // The created value becomes the superclass's primary id, and modified becomes
                    // its secondary id.
                    setPrimaryId(NumberParser.parseLong(parser.getText()));
                } else if (key.equals("modified")) {
                    setSecondaryId(NumberParser.parseLong(parser.getText()));
                } else if (key.equals("appColorSetType")) {
                    this.appColorSetType = NumberParser.parseInt(parser.getText());
                } else if (key.equals("type")) {
                    // The JSON key type feeds cafeType, not itemType.
                    this.cafeType = JoinType.fromCode(parser.getText());
                } else if (key.equals("welcomeMessage")) {
                    this.welcomeMessage = parser.getText();
                } else if (key.equals("primaryLanguageCode")) {
                    this.primaryLanguage = CafeLanguageType.fromCode(parser.getText());
                } else if (key.equals("userCount")) {
                    this.userCount = NumberParser.parseInt(parser.getText());
                } else if (key.equals("postCount")) {
                    this.postCount = NumberParser.parseInt(parser.getText());
                } else if (key.equals("commentCount")) {
                    this.commentCount = NumberParser.parseInt(parser.getText());
                } else if (key.equals("highlightName")) {
                    this.highlightName = parser.getText();
                } else if (key.equals("highlightTags")) {
                    this.highlightTags = parser.getText();
                } else if (key.equals("joinWaitUserCount")) {
                    this.joinWaitUserCount = NumberParser.parseInt(parser.getText());
                } else if (key.equals("lastPosted")) {
                    this.lastPosted = NumberParser.parseLong(parser.getText());
                } else if (key.equals("nickname")) {
                    this.nickname = parser.getText();
                }
            }
        }
    }

    /**
     * Starts from a fresh model, so fields the JSON leaves out keep their declared defaults; the
     * parser must sit on the cafe's START_OBJECT.
     */
    public static CafeItemModel fromParser(JsonParser parser) throws IOException {
        CafeItemModel lhs = new CafeItemModel();
        lhs.parse(parser);
        return lhs;
    }

    /**
     * A null argument yields a default model with id 0, so isEmpty2 returns true. Missing keys
     * fall back to org.json's opt defaults: empty string, false or 0. Example:
     * {"id":"42","joined":true} passes the text "42" to NumberParser for id, sets joined to true,
     * and leaves name as an empty string.
     */
    public static CafeItemModel fromJsonObject(JSONObject cafeItem) throws JSONException {
        CafeItemModel model = new CafeItemModel();
        if (cafeItem != null) {
            model.name = cafeItem.optString("name");
            model.id = NumberParser.parseLong(cafeItem.optString("id"));
            model.description = cafeItem.optString("description");
            model.passageDescription = cafeItem.optString("passageDescription");
            model.cafeType = JoinType.fromCode(cafeItem.optString("type"));
            // has only checks that the key exists. A key holding JSON null or a non-object makes
            // optJSONObject return null, and that null is what CategoryItemModel.fromJson
            // receives.
            if (cafeItem.has("category")) {
                model.category = CategoryItemModel.fromJson((cafeItem.optJSONObject("category")));
            }

            model.url = cafeItem.optString("url");
            model.profileImage = cafeItem.optString("profileImage");
            model.joined = cafeItem.optBoolean("joined");
            model.deleted = cafeItem.optBoolean("deleted");
            model.publicBoardCount = cafeItem.optInt("publicBoardCount");
            model.highlightTags = cafeItem.optString("highlightTags");
            // isNull is true both for a missing key and for JSON null, so boards keeps its empty
            // default list in either case.
            if (!cafeItem.isNull("boards")) {
                JSONArray objs = cafeItem.optJSONArray("boards");
                List<BoardModel> item = new ArrayList<BoardModel>();
                int size = objs.length();
                for (int index = 0; index < size; index++) {
                    // Each element is wrapped as {"board": element} before
                    // BoardModel.fromJsonObject sees it. A two-element array thus yields two
                    // wrappers and two models, added in array order.
                    JSONObject obj = new JSONObject();
                    Object boardObject = objs.get(index);
                    obj.put("board", boardObject);
                    BoardModel fromJsonObject = BoardModel.fromJsonObject(obj);
                    item.add(fromJsonObject);
                }
                model.boards = item;
            }
            if (cafeItem.has("cafeStatistics")) {
                model.cafeStatistics = StatisticsModel.fromJson((cafeItem.optJSONObject("cafeStatistics")));
            }
            model.newFlag = cafeItem.optBoolean("newFlag");
            model.priorityType = PriorityLevel.fromValue(cafeItem.optString("priorityType"));
            model.thumbnailUrl = cafeItem.optString("thumbnailUrl");
            model.publicType = CafeOpenType.fromValue(cafeItem.optString("publicType"));
            // Without the key, the superclass status stays unchanged. When present, valueOf needs
            // an exact constant name or throws IllegalArgumentException.
            if (cafeItem.has("status")) {
                model.setStatus(ContentStatus.valueOf(cafeItem.optString("status")));
            }
            // Both keys are read even when absent, in which case NumberParser receives the empty
            // string from optString.
            model.setPrimaryId(NumberParser.parseLong(cafeItem.optString("created")));
            model.setSecondaryId(NumberParser.parseLong(cafeItem.optString("modified")));
            if (cafeItem.has("owner")) {
                model.owner = UserModel.fromJson((cafeItem.optJSONObject("owner")));
            }
            // The has check changes nothing for a missing key, since optInt would also give 0,
            // matching the field default.
            if (cafeItem.has("appColorSetType")) {
                model.appColorSetType = cafeItem.optInt("appColorSetType");
            }

            model.welcomeMessage = cafeItem.optString("welcomeMessage");
            // A missing primaryLanguageCode hands fromCode an empty string.
            model.primaryLanguage = CafeLanguageType.fromCode(cafeItem.optString("primaryLanguageCode"));
            model.userCount = NumberParser.parseInt(cafeItem.optString("userCount"));
            model.postCount = NumberParser.parseInt(cafeItem.optString("postCount"));
            model.commentCount = NumberParser.parseInt(cafeItem.optString("commentCount"));
            model.oid = cafeItem.optString("oid");
            // Codes are appended to the new model's list, which starts empty, in array order;
            // highlightBoardNames below fills its list the same way.
            if (cafeItem.has("secondlyLanguageCodes")) {
                JSONArray objs = cafeItem.optJSONArray("secondlyLanguageCodes");
                for (int i = 0; i < objs.length(); i++) {
                    model.secondlyLanguages.add(CafeLanguageType.fromCode(objs.getString(i)));
                }
            }
            model.highlightName = cafeItem.optString("highlightName");
            model.joinWaitUserCount = NumberParser.parseInt(cafeItem.optString("joinWaitUserCount"));
            model.lastPosted = NumberParser.parseLong(cafeItem.optString("lastPosted"));
            if (cafeItem.has("highlightBoardNames")) {
                JSONArray objs = cafeItem.optJSONArray("highlightBoardNames");
                for (int i = 0; i < objs.length(); i++) {
                    model.highlightBoardNames.add(objs.getString(i));
                }
            }
            model.nickname = cafeItem.optString("nickname");
        }
        return model;
    }

    /**
     * Cached Section for list display; stays null until getSection, setSection or createSeeMore
     * assigns it.
     */
    private Section section;

    public final void setSection(final Section section) {
        this.section = section;
    }

    @Override
    public Section getSection() {
        // Built lazily from this cafe on the first call and then reused. A section preset by
        // setSection or createSeeMore means fromCafe is never called.
        if (section == null) {
            this.section = Section.fromCafe(this);
        }
        return this.section;
    }

    /**
     * Builds a SEE_MORE placeholder row. Its id stays 0, so isEmpty2 is true, and its section is
     * preset with Section.fromSearch so getSection keeps it.
     */
    public static SearchTypeProvider createSeeMore() {
        CafeItemModel ret = new CafeItemModel();
        ret.itemType = CafeMoreType.SEE_MORE;
        ret.section = Section.fromSearch(ret);
        return ret;
    }

    private boolean selected;

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Copies the summary's id, name and type onto a fresh model, with cafeUrl going to
     * thumbnailUrl and cafeType to publicType. Fields not assigned here keep their defaults.
     */
    public static CafeItemModel fromSummary(CafeItemSummary cafe) {
        CafeItemModel ret = new CafeItemModel();
        ret.id = cafe.cafeId;
        ret.thumbnailUrl = cafe.cafeUrl;
        ret.publicType = cafe.cafeType;
        ret.name = cafe.cafeName;
        ret.appColorSetType = cafe.memberCount;

        return ret;
    }

    @Override
    public final BuilderKind getSizeType() {
        // TextUtils.isEmpty treats both a null and an empty oid as missing and then picks KAZE;
        // any non-empty oid picks OBS.
        return TextUtils.isEmpty(this.oid) ? BuilderKind.KAZE : BuilderKind.OBS;
    }

    @Override
    public final String getUrl(SizeSpec sizeSpec) {
        // sizeSpec is not consulted; every size gets the same profileImage string.
        return this.profileImage;
    }
    
    @Override
    public final SearchType getSearchType() {
        return SearchType.CAFE;
    }

}
