/*
 * Holds a list of LineFriendModel entries that is filled from a streamed JSON response, replaced
 * through setFriends, or passed through an Android Parcel. parse hands each element of the
 * top-level items array to LineFriendListCallback. That callback builds one LineFriendModel per
 * element and appends it to friends. The Parcel constructor and writeToParcel both use a typed
 * list keyed to LineFriendModel.CREATOR and must stay in step.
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

public class LineFriendListModel
    implements Parcelable, JacksonPayload
{

    /**
     * Public static CREATOR that Android uses to rebuild this type from a parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LineFriendListModel> CREATOR = new LineFriendListCreator();
    private List<LineFriendModel> friends;

    public LineFriendListModel()
    {
    	friends = new ArrayList<LineFriendModel>();
    }

    public LineFriendListModel(Parcel parcel)
    {
    	// A new list is created before readTypedList because that call fills the list it is given
    	// rather than returning one.
    	friends = new ArrayList<LineFriendModel>();
        parcel.readTypedList(friends, LineFriendModel.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {

        parcel.writeTypedList(friends);
    }

    /**
     * Stores the caller's list reference without copying, so later parse calls append into that
     * same list and outside changes show up here.
     */
    public final void setFriends(List<LineFriendModel> list)
    {
        friends = list;
    }

    public final List<LineFriendModel> getFriends()
    {
        return friends;
    }

    @Override
    public final void parse(JsonParser parser) throws IOException
    {
        // Stops at END_OBJECT. Only the "items" array is read, and other objects, arrays and
        // scalars go to parser.skipChildren(). Friends are appended, so the list grows if parse runs twice.
        do
        {
            if(parser.nextToken() == JsonToken.END_OBJECT)
                break;
            String s = parser.getCurrentName();
            parser.nextToken();
            if(parser.getCurrentToken() == JsonToken.START_OBJECT)
            {
                parser.skipChildren();
                continue;
            }
            if(parser.getCurrentToken() == JsonToken.START_ARRAY)
            {
                if(s.equals("items"))
                {
                    // The callback receives this model and the same parser, so each array element
                    // is parsed straight from the stream into getFriends().
                    JsonStreamUtils.forEachObjectValue(parser, new LineFriendListCallback(this, parser));
                    continue;
                }
                parser.skipChildren();
                continue;
            }
            parser.skipChildren();
        } while(true);
    }
}
