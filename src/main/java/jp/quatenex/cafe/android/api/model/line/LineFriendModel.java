/*
 * Models one friend entry: display name, mid, picture URL, linked cafe user name and hash, an oid,
 * two flags from the server and a local selected flag. parse fills it from a JSON object of scalar
 * fields, and fromJson is the entry point the list and cafe callbacks use. The Parcel constructor
 * reads the six strings and three flag bytes in the order writeToParcel writes them. As an
 * ImageUrlProvider it returns pictureUrl for any SizeSpec and picks the BuilderKind from whether
 * oid is empty.
 */
package jp.quatenex.cafe.android.api.model.line;

import org.codehaus.jackson.JsonParser;

import org.codehaus.jackson.JsonToken;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.ImageUrlProvider;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.SizeSpec;

public class LineFriendModel
    implements Parcelable, JacksonPayload, ImageUrlProvider
{
    public static final Parcelable.Creator<LineFriendModel> CREATOR = new LineFriendCreator();
    private String cafeUserHash;
    private String cafeUserName;
    private String displayName;
    private String mid;
    private String oid;
    private String pictureUrl;
    private boolean newCafeUse;
    private boolean joined;
    /**
     * selected is never set by parse. It starts false and changes only through setSelected, yet it
     * is still carried through parcels.
     */
    private boolean selected;

    public LineFriendModel()
    {
    	// Every string starts empty rather than null, so getters and TextUtils.isEmpty(oid) see an
    	// empty value for keys the JSON leaves out.
    	displayName = "";
    	mid = "";
    	pictureUrl = "";
    	cafeUserName = "";
    	cafeUserHash = "";
    	oid = "";
    	newCafeUse = false;
    	joined = false;
    	selected = false;
    }

    public LineFriendModel(Parcel parcel)
    {
        displayName = parcel.readString();
        mid = parcel.readString();
        pictureUrl = parcel.readString();
        cafeUserName = parcel.readString();
        cafeUserHash = parcel.readString();
        oid = parcel.readString();
        // Each boolean travels as a single byte via ByteBoolean and is read back in the written
        // order: newCafeUse, joined, selected.
        newCafeUse = ByteBoolean.toBoolean(parcel.readByte());
        joined = ByteBoolean.toBoolean(parcel.readByte());
        selected = ByteBoolean.toBoolean(parcel.readByte());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(displayName);
        parcel.writeString(mid);
        parcel.writeString(pictureUrl);
        parcel.writeString(cafeUserName);
        parcel.writeString(cafeUserHash);
        parcel.writeString(oid);
        parcel.writeByte(ByteBoolean.toByte(newCafeUse));
        parcel.writeByte(ByteBoolean.toByte(joined));
        parcel.writeByte(ByteBoolean.toByte(selected));
    }

    public final String getDisplayName()
    {
        return displayName;
    }

    public final String getMid()
    {
        return mid;
    }

    public final String getPictureUrl()
    {
        return pictureUrl;
    }

    public final String getCafeUserName()
    {
        return cafeUserName;
    }

    public final boolean isJoined()
    {
        return joined;
    }

    public final void setSelected(boolean flag)
    {
        selected = flag;
    }

    public final boolean isSelected()
    {
        return selected;
    }

    @Override
    public final void parse(JsonParser parser) throws IOException
    {
        // Stops at END_OBJECT. Nested object and array values go to parser.skipChildren() and are never
        // stored.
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
                parser.skipChildren();
                continue;
            }
            // Each remaining scalar is taken as text; a key not named in this chain falls through
            // and is ignored.
            if(s.equals("displayName"))
            {
                displayName = parser.getText();
                continue;
            }
            if(s.equals("mid"))
            {
                mid = parser.getText();
                continue;
            }
            if(s.equals("pictureUrl"))
            {
                pictureUrl = parser.getText();
                continue;
            }
            if(s.equals("cafeUserName"))
            {
                cafeUserName = parser.getText();
                continue;
            }
            if(s.equals("cafeUserHash"))
            {
                cafeUserHash = parser.getText();
                continue;
            }
            // The key is matched exactly as "newCafeuse" with a lowercase u, and the comparison is
            // case-sensitive, so a "newCafeUse" key would not set this field.
            if(s.equals("newCafeuse"))
            {
                // Boolean.valueOf returns true only for the text "true" in any letter case; values
                // such as "1" or "yes" give false.
                newCafeUse = Boolean.valueOf(parser.getText()).booleanValue();
                continue;
            }
            if(s.equals("joined"))
            {
                joined = Boolean.valueOf(parser.getText()).booleanValue();
                continue;
            }
            if(s.equals("oid"))
                oid = parser.getText();
        } while(true);
    }

    /**
     * Starts from the defaults, so a friend object missing a key keeps an empty string or false
     * for it.
     */
    public static LineFriendModel fromJson(JsonParser parser)
        throws IOException
    {
        LineFriendModel linefriendmodel = new LineFriendModel();
        linefriendmodel.parse(parser);
        return linefriendmodel;
    }

    @Override
    public final BuilderKind getSizeType()
    {
        // A null or empty oid selects KAZE and any other oid selects OBS; for example, the default
        // oid of empty text gives KAZE.
        return TextUtils.isEmpty(oid) ? BuilderKind.KAZE : BuilderKind.OBS;
    }

    @Override
    public final String getUrl(SizeSpec sizespec)
    {
        return pictureUrl;
    }
}
