/*
 * Represents one cafe together with the friends who joined it, a joined count and a ContentStatus.
 * parse reads a JSON object in four ways: the cafe object goes to CafeItemModel.fromParser, and
 * each element of the joinedLineUser array becomes a LineFriendModel through
 * LineFriendCafeFriendCallback and is appended to friends. joinedCount and status are read as
 * text. Parceling writes and reads the four fields in one fixed order: cafe, friends, joinedCount,
 * status.
 */
package jp.quatenex.cafe.android.api.model.line;

import org.codehaus.jackson.JsonParser;

import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.util.NumberParser;

public class LineFriendCafeModel
    implements Parcelable, JacksonPayload
{
    public static final Parcelable.Creator<LineFriendCafeModel> CREATOR = new LineFriendCafeCreator();
    private CafeItemModel cafe;
    private List<LineFriendModel> friends;
    private int joinedCount;
    private ContentStatus status;

    public LineFriendCafeModel()
    {
        cafe = new CafeItemModel();
        friends = new ArrayList<LineFriendModel>();
        joinedCount = 0;
        // status starts as NORMAL, so writeToParcel's status.toString() has a value even when the
        // JSON carries no status key.
        status = ContentStatus.NORMAL;
    }

    public LineFriendCafeModel(Parcel parcel)
    {
        // Read order must match writeToParcel exactly; cafe is read as a generic value using
        // CafeItemModel's class loader, mirroring writeValue.
        cafe = (CafeItemModel)parcel.readValue(CafeItemModel.class.getClassLoader());
        friends = new ArrayList<LineFriendModel>();
        parcel.readTypedList(friends, LineFriendModel.CREATOR);
        joinedCount = parcel.readInt();
        // The status string written by writeToParcel is turned back into a ContentStatus here; the
        // two sides must keep using the same text form.
        status = ContentStatus.valueOf(parcel.readString());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeValue(cafe);
        parcel.writeTypedList(friends);
        parcel.writeInt(joinedCount);
        parcel.writeString(status.toString());
    }

    public final CafeItemModel getCafe()
    {
        return cafe;
    }

    public final List<LineFriendModel> getFriends()
    {
        return friends;
    }

    @Override
    public final void parse(JsonParser parser) throws IOException
    {
        do
        {
            if(parser.nextToken() == JsonToken.END_OBJECT)
                break;
            String s = parser.getCurrentName();
            parser.nextToken();
            if(parser.getCurrentToken() == JsonToken.START_OBJECT)
            {
                if(s.equals("cafe"))
                {
                    cafe = CafeItemModel.fromParser(parser);
                    continue;
                }
                parser.skipChildren();
                continue;
            }
            if(parser.getCurrentToken() == JsonToken.START_ARRAY)
            {
                if(s.equals("joinedLineUser"))
                {
                    JsonStreamUtils.forEachObjectValue(parser, new LineFriendCafeFriendCallback(this, parser));
                    continue;
                }
                parser.skipChildren();
                continue;
            }
            if(s.equals("joinedCount"))
            {
                // joinedCount is taken from the server and is not derived from the size of
                // friends, so the two can differ.
                joinedCount = NumberParser.parseInt(parser.getText());
                continue;
            }
            if(s.equals("status"))
                status = ContentStatus.valueOf(parser.getText());
        } while(true);
    }

    /**
     * Starts from the no-argument defaults, so any key absent from the JSON keeps its initial
     * value.
     */
    public static LineFriendCafeModel fromJson(JsonParser parser)
        throws IOException
    {
        LineFriendCafeModel linefriendcafemodel = new LineFriendCafeModel();
        linefriendcafemodel.parse(parser);
        return linefriendcafemodel;
    }
}
