/*
 * Holds a list of LineFriendCafeModel entries that can be filled from a streamed JSON response or
 * passed through an Android Parcel. parse walks the top-level object and hands each element of its
 * items array to LineFriendCafeListCallback. That callback builds one LineFriendCafeModel per
 * element and appends it to cafes. The Parcel constructor and writeToParcel must stay in step,
 * since both use a typed list keyed to LineFriendCafeModel.CREATOR.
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

public class LineFriendCafeListModel
    implements Parcelable, JacksonPayload
{
    /**
     * Public static CREATOR that Android uses to rebuild this type from a parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LineFriendCafeListModel> CREATOR = new LineFriendCafeListCreator();
    private List<LineFriendCafeModel> cafes;

    public LineFriendCafeListModel()
    {
        cafes = new ArrayList<LineFriendCafeModel>();
    }

    public LineFriendCafeListModel(Parcel parcel)
    {
    	// A fresh list is needed first because readTypedList fills the list it is given. It reads
    	// back exactly what writeTypedList in writeToParcel wrote.
    	cafes = new ArrayList<LineFriendCafeModel>();
        parcel.readTypedList(cafes, LineFriendCafeModel.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
    	parcel.writeTypedList(cafes);
    }

    public final List<LineFriendCafeModel> getCafes()
    {
        return cafes;
    }

    @Override
    public final void parse(JsonParser parser) throws IOException
    {
        // Reads keys until END_OBJECT. Only an "items" array is kept, and every other value goes
        // to parser.skipChildren(). Entries are appended, so parsing into a non-empty model keeps the old
        // ones.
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
                    // is parsed straight from the stream into getCafes().
                    JsonStreamUtils.forEachObjectValue(parser, new LineFriendCafeListCallback(this, parser));
                    continue;
                }
                parser.skipChildren();
                continue;
            }
            parser.skipChildren();
        } while(true);
    }

}
