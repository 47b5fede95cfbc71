/*
 * Carries one post together with its previous and next neighbours in a feed, the notification
 * types of those neighbours, the feed tab type, and cursors for paging on either side. parse
 * builds it from a streamed JSON object, and the Parcel constructor rebuilds it by mirroring
 * writeToParcel. Enum values travel as codes in the Parcel but are read by name from JSON, so the
 * two conversions must not be mixed. Emptiness depends only on the central item, not on its
 * neighbours.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.NotificationType;
import jp.quatenex.cafe.android.util.NumberParser;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NavigablePostItemModel extends AbstractBaseModel implements JacksonPayload {
    public NavigablePostItemModel() {
    }

    private FeedTabType type = FeedTabType.UNDEFINED;

    /**
     * All three posts start as fresh PostItemModel instances, so the getters return an object even
     * when the JSON omits a neighbour.
     */
    private PostItemModel prevItem = new PostItemModel();

    private PostItemModel item = new PostItemModel();

    private PostItemModel nextItem = new PostItemModel();

    private NotificationType prevNotificationType = NotificationType.UNDEFINED;

    private NotificationType nextNotificationType = NotificationType.UNDEFINED;

    private long previousCursor = 0L;

    private long nextCursor = 0L;

    /**
     * Reads in the order writeToParcel writes: type code, the three posts, both notification
     * codes, then both cursors.
     */
    public NavigablePostItemModel(Parcel in) {
        type = FeedTabType.fromCode(in.readString());
        prevItem = PostItemModel.class.cast(in.readParcelable(PostItemModel.class.getClassLoader()));
        item = PostItemModel.class.cast(in.readParcelable(PostItemModel.class.getClassLoader()));
        nextItem = PostItemModel.class.cast(in.readParcelable(PostItemModel.class.getClassLoader()));
        prevNotificationType = NotificationType.fromCode(in.readString());
        nextNotificationType = NotificationType.fromCode(in.readString());
        previousCursor = in.readLong();
        nextCursor = in.readLong();
    }

    public static final Parcelable.Creator<NavigablePostItemModel> CREATOR = new NavigablePostItemModelCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are stored by code and turned back with fromCode in the constructor, unlike parse,
        // which uses fromName.
        dest.writeString(type.getCode());
        dest.writeParcelable(prevItem, flags);
        dest.writeParcelable(item, flags);
        dest.writeParcelable(nextItem, flags);
        dest.writeString(prevNotificationType.getCode());
        dest.writeString(nextNotificationType.getCode());
        dest.writeLong(previousCursor);
        dest.writeLong(nextCursor);
    }

    public PostItemModel getPrevItem() {
        return prevItem;
    }

    public PostItemModel getItem() {
        return item;
    }

    public void setItem(PostItemModel item) {
        this.item = item;
    }

    public PostItemModel getNextItem() {
        return nextItem;
    }

    public long getPreviousCursor() {
        return previousCursor;
    }

    public long getNextCursor() {
        return nextCursor;
    }

    @Override
    public boolean isEmpty2() {
        // Neighbours are not consulted, so a missing prevItem or nextItem leaves the model
        // non-empty.
        if (item == null || item.isEmpty2()) {
            return true;
        } else {
            return false;
        }
    }

    public NotificationType getPrevNotificationType() {
        return prevNotificationType;
    }

    public NotificationType getNextNotificationType() {
        return nextNotificationType;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();
            // Each of the three post objects is handed to PostItemModel.parseFromReader while the
            // parser sits on its START_OBJECT. Other objects are skipped whole.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                if (key.equals("item")) {
                    item = PostItemModel.parseFromReader(jp);
                } else if (key.equals("prevItem")) {
                    prevItem = PostItemModel.parseFromReader(jp);
                } else if (key.equals("nextItem")) {
                    nextItem = PostItemModel.parseFromReader(jp);
                } else {
                    jp.skipChildren();
                }
                continue;
            }

            // Arrays carry nothing kept here and are skipped with their contents.
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                jp.skipChildren();
                continue;
            }

            // Scalar fields are matched by key. Unknown keys are ignored, since a scalar value
            // needs no skipping.
            if (key.equals("type")) {
                this.type = FeedTabType.fromName(jp.getText());
            } else if (key.equals("prevNotificationType")) {
                prevNotificationType = NotificationType.fromName(jp.getText());
            } else if (key.equals("nextNotificationType")) {
                nextNotificationType = NotificationType.fromName(jp.getText());
            } else if (key.equals("previousCursor")) {
                previousCursor = NumberParser.parseLong(jp.getText());
            } else if (key.equals("nextCursor")) {
                nextCursor = NumberParser.parseLong(jp.getText());
            }
        }
    }
}
