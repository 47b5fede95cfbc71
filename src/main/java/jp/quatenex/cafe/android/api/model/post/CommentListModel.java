/*
 * Holds one page of comments, the cursors around it and a separate latest comment. parse fills it
 * from a Jackson stream: elements of "items" go through CommentListItemAdder, the "lastestComment"
 * object becomes latestComment, and the two cursors are read as numbers. Only the cursors and the
 * comments list go through the Parcel.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class CommentListModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    private long previousCursor;
    private long nextCursor;
    private List<CommentItemModel> comments;
    /**
     * Declared volatile, so a value that parse stores on one thread is seen by another thread
     * calling getLatestComment. It starts as an empty comment rather than null.
     */
    private volatile RespondModel latestComment;

    public CommentListModel() {
        previousCursor = 0;
        nextCursor = 0;
        comments = new ArrayList<CommentItemModel>();
        latestComment = new CommentItemModel();
    }

    // ============================================================================
    // Parcelable implementation

    public static final Parcelable.Creator<CommentListModel> CREATOR = new CommentListModelCreator();

    public CommentListModel(Parcel in) {
        previousCursor = in.readLong();
        nextCursor = in.readLong();
        comments = new ArrayList<CommentItemModel>();
        in.readTypedList(comments, CommentItemModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(previousCursor);
        dest.writeLong(nextCursor);
        dest.writeTypedList(comments);
    }
    
    @Override
    public final boolean isEmpty2() {
        return 0 == comments.size();
    }

    public final long getPreviousCursor() {
        return previousCursor;
    }
    
    /**
     * Sets the cursor to -1, a value apart from the 0 a new model starts with.
     */
    public final void invalidatePreviousCursor() {
        previousCursor = -1;
    }

    public final List<CommentItemModel> getComments() {
        return comments;
    }
    
    public final RespondModel getLatestComment() {
        return latestComment;
    }

    /**
     * Advances to each field's value. It reads the known nested object and array, skips unknown
     * ones whole so the parser stays in step, and reads the two cursors from scalar text. The
     * latest comment's key is matched as "lastestComment".
     */
    @Override
    public final void parse(JsonParser p) throws IOException {
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = p.getCurrentName();
            p.nextToken();
            if (p.getCurrentToken() == JsonToken.START_OBJECT) {
                if (fieldName.equals("lastestComment")) {
                    latestComment = CommentItemModel.fromJsonStream(p);
                } else {
                    p.skipChildren();
                }
            } else if (p.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("items")) {
                    JsonStreamUtils.forEachObjectValue(p, new CommentListItemAdder(this, p));
                } else {
                    p.skipChildren();
                }
            } else {
                if (fieldName.equals("previousCursor")) {
                    previousCursor = NumberParser.parseLong(p.getText());
                } else if (fieldName.equals("nextCursor")) {
                    nextCursor = NumberParser.parseLong(p.getText());
                }
            }
        }
    }
}
