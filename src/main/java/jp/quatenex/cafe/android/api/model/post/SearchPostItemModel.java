/*
 * Extends a post item with search-result extras: highlighted tags and title, a matched passage of
 * body text and a thumbnail media entry. It hooks into PostItemModel's loading through overrides.
 * populateFromJson handles org.json input; readObjectField and readField handle streaming parse.
 * Each override handles its own fields and then passes the same input on to the superclass. Parcel
 * data is appended after the superclass's own data. createSeeMore builds a placeholder row with
 * the SEE_MORE display type.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.search.SearchType;
import jp.quatenex.cafe.android.api.model.search.SearchTypeProvider;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.android.widget.SectionListView.Section;

import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;

public class SearchPostItemModel extends PostItemModel implements Parcelable, JacksonPayload, SearchTypeProvider {

    protected String highlightTags; // 매칭 태깅
    protected String passageText; // 매칭 본문
    protected String highlightTitle; // 매칭 타이틀
    protected MediaModel thumbnailMedia; // 첨부된 미디어 정보, PostItemModel 과 다름에 주의

    /**
     * Empty strings and an empty MediaModel keep the getters from returning null when the source
     * omits these fields.
     */
    public SearchPostItemModel() {
        super();
        this.highlightTags = "";
        this.passageText = "";
        this.highlightTitle = "";
        this.thumbnailMedia = new MediaModel();
    }

    public static final Parcelable.Creator<SearchPostItemModel> CREATOR = new SearchPostItemModelCreator();

    /**
     * super(in) consumes the superclass portion first. These four reads then match the order in
     * which writeToParcel appends them.
     */
    public SearchPostItemModel(Parcel in) {
        super(in);
        this.highlightTags = in.readString();
        this.passageText = in.readString();
        this.highlightTitle = in.readString();
        // readValue pairs with writeValue, so a null thumbnail round-trips as null.
        this.thumbnailMedia = (MediaModel)in.readValue(MediaModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(highlightTags);
        dest.writeString(passageText);
        dest.writeString(highlightTitle);
        dest.writeValue(thumbnailMedia);
    }

    public final String getHighlightTags() {
        return highlightTags;
    }

    public final String getPassageText() {
        return passageText;
    }

    public final String getHighlightTitle() {
        return highlightTitle;
    }

    public final MediaModel getThumbnailMedia() {
        return thumbnailMedia;
    }

    /**
     * A null json leaves the item untouched, including its superclass fields.
     */
    @Override
    public final void populateFromJson(JSONObject json) throws JSONException {
        if(json != null) {

            // optString yields an empty string for absent keys, which is the same as the
            // constructor defaults.
            this.highlightTags = json.optString("highlightTags");
            this.highlightTitle = json.optString("highlightTitle");
            this.passageText = json.optString("passageText");


            // thumbnailMedia is only replaced when the key exists; otherwise the current value
            // stays.
            if (json.has("thumbnailMedia")) {
                this.thumbnailMedia = MediaModel.fromJson(json.getJSONObject("thumbnailMedia"));
            }
            // mediaCount is taken from its string form. A missing key passes optString's empty
            // string to NumberParser.parseInt.
            setMediaCount(NumberParser.parseInt(json.optString("mediaCount")));

            // The superclass runs after these assignments, so any field it also sets ends up with
            // the superclass's value.
            super.populateFromJson(json);
        }
    }


    @Override
    protected final void readObjectField(JsonParser jp, String fieldName) throws IOException {

        // The field is still forwarded to super.readObjectField below, so the superclass hook also
        // sees thumbnailMedia.
        if (fieldName.equals("thumbnailMedia")) {
            thumbnailMedia = MediaModel.parseStream(jp);
        }
        super.readObjectField(jp, fieldName);
    }


    @Override
    protected final void readField(JsonParser jp, String fieldName) throws IOException {

        if (fieldName.equals("highlightTags")) {
            highlightTags = jp.getText();
        } else if (fieldName.equals("highlightTitle")) {
            highlightTitle = jp.getText();
        } else if(fieldName.equals("passageText")) {
            passageText = jp.getText();
        } else if (fieldName.equals("mediaCount")) {
            setMediaCount(NumberParser.parseInt(jp.getText()));
        }
        // Every field, whether matched here or not, is still passed to the superclass.
        super.readField(jp, fieldName);
    }

    public static SearchPostItemModel read(JsonParser jp) throws IOException {
        SearchPostItemModel result = new SearchPostItemModel();
        result.parse(jp);
        return result;
    }

    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.api.model.search.SearchTypeProvider#getSearchType()
     */
    @Override
    public final SearchType getSearchType() {
        return SearchType.POST;
    }

    /**
     * Builds a see-more row. The private constructor sets displayType to SEE_MORE, and the item is
     * then given a section computed by Section.fromSearch from the item itself.
     */
    public static SearchTypeProvider createSeeMore() {
        final SearchPostItemModel item = new SearchPostItemModel(PostItemViewType.SEE_MORE);
        item.setSection(Section.fromSearch(item));
        return item;
    }

    /**
     * Reachable only through createSeeMore. Unlike the public constructor, it leaves
     * highlightTags, passageText, highlightTitle and thumbnailMedia null.
     */
    private SearchPostItemModel(PostItemViewType displayType) {
        super();
        this.displayType = displayType;
    }
}
