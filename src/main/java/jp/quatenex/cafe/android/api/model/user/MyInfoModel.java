/*
 * Extends the user model with the signed-in user's settings: notification configuration, note
 * configuration, a primary language, a list of extra languages and a login state. Two JSON paths
 * fill it: parseFromJson works on an org.json tree and parse streams tokens with Jackson, and both
 * let the UserModel superclass handle its own scalar fields before adding these. The parcel form
 * appends these fields after the superclass's, so writeToParcel and the Parcel constructor must
 * stay in step. isEmpty2 judges emptiness only by the inherited user hash.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.LoginState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class MyInfoModel extends UserModel implements Parcelable, JacksonPayload {

    public static final Parcelable.Creator<MyInfoModel> CREATOR = new MyInfoModelCreator();
    
    private ConfigurationModel configuration = new ConfigurationModel();
    private NoteConfigurationModel noteConfiguration = new NoteConfigurationModel();
    private CafeLanguageType primaryLanguage = CafeLanguageType.UNDEFINE;
    /**
     * Filled in place by both parse paths and by the parcel constructor, and returned directly by
     * getSecondlyLanguages, so callers see and can change the live list.
     */
    private ArrayList<CafeLanguageType> secondlyLanguages = new ArrayList<CafeLanguageType>();
    private LoginState appUserModeType = LoginState.UNKNOWN;
    
    public MyInfoModel() {
		super();
	}
    
    /**
     * Reads the superclass fields first, then these five in the order writeToParcel writes them.
     */
    public MyInfoModel(Parcel source) {
        super(source);
        configuration = ConfigurationModel.class.cast(source.readValue(ConfigurationModel.class
             .getClassLoader()));
        noteConfiguration = NoteConfigurationModel.class.cast(source.readValue(NoteConfigurationModel.class
                .getClassLoader()));
        
        // The language travels as its code string and is mapped back through fromCode.
        primaryLanguage = CafeLanguageType.fromCode(source.readString());
        // readTypedList fills the existing list instead of replacing it.
        source.readTypedList(secondlyLanguages, CafeLanguageType.CREATOR);

        // The login state travels as its ordinal, so reordering LoginState constants changes what
        // a parcelled value maps to.
        appUserModeType = LoginState.values()[source.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(configuration);
        dest.writeValue(noteConfiguration);
        dest.writeString(primaryLanguage.getCode());
        dest.writeTypedList(secondlyLanguages);
        dest.writeInt(appUserModeType.ordinal());
    }

	@Override
	public final boolean isEmpty2() {
		// Returns true only when the inherited user hash equals ""; the configuration and language
		// fields are not consulted.
		return "".equals(super.getUserHash());
	}

	public final ConfigurationModel getConfiguration() {
		return configuration;
	}

	public final NoteConfigurationModel getNoteConfiguration() {
		return noteConfiguration;
	}

	public final CafeLanguageType getPrimaryLanguage() {
		return primaryLanguage;
	}

	public final ArrayList<CafeLanguageType> getSecondlyLanguages() {
		return secondlyLanguages;
	}

	public final LoginState getAppUserModeType() {
		return appUserModeType;
	}

	public final void setAppUserModeType(LoginState appUserModeType) {
		this.appUserModeType = appUserModeType;
	}

	@Override
	public final void parseFromJson(JSONObject jsonObject) throws JSONException {
		// The superclass reads its own fields from the same object first, then this method adds
		// the extra ones.
		super.parseFromJson(jsonObject);

		if (jsonObject.has("configuration"))
			configuration = ConfigurationModel.parseFromJson(jsonObject
					.optJSONObject("configuration"));

		if (jsonObject.has("noteConfiguration"))
			noteConfiguration = NoteConfigurationModel.fromJson(jsonObject
					.optJSONObject("noteConfiguration"));

		// Assigned on every call; when the key is absent optString yields "", which is what
		// fromCode receives.
		primaryLanguage = CafeLanguageType.fromCode(jsonObject
				.optString("primaryLanguageCode"));

		// Codes are appended without clearing the list, so parsing two objects into one instance
		// keeps the first object's entries too.
		if (jsonObject.has("secondlyLanguageCodes")) {
			JSONArray languages = jsonObject.optJSONArray("secondlyLanguageCodes");
			for (int i = 0; i < languages.length(); i++) {
				secondlyLanguages.add(CafeLanguageType.fromCode(languages
						.getString(i)));
			}
		}

		if (jsonObject.has("appUserModeTypeNew"))
			appUserModeType = LoginState.fromValue(jsonObject
					.getString("appUserModeTypeNew"));
	}

	@Override
	public final void parse(JsonParser jp) throws IOException {
		// Expects the parser on START_OBJECT; unlike parseFromJson this does not call a superclass
		// parse, so nested objects other than configuration and noteConfiguration are skipped
		// here.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jp.getCurrentName();
			jp.nextToken();

			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				if (fieldName.equals("configuration")) {
					configuration = ConfigurationModel.parseFrom(jp);
				} else if (fieldName.equals("noteConfiguration")) {
					noteConfiguration = NoteConfigurationModel.parseFrom(jp);
				} else {
					jp.skipChildren();
				}

			} else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
				if (fieldName.equals("secondlyLanguageCodes")) {
					// Each string element of the array is handed to a MyInfoLanguageParser built
					// with this model and the same parser.
					JsonStreamUtils.forEachStringValue(jp,
							new MyInfoLanguageParser(this, jp));
				} else {
					jp.skipChildren();
				}

			} else {
				parseField(jp, fieldName);
			}
		}
	}
	
	@Override
	protected final void parseField(JsonParser jp, String fieldName) throws IOException {
		// The superclass sees every scalar first, so one call handles both the base user fields
		// and the two names below.
		super.parseField(jp, fieldName);
		if (fieldName.equals("primaryLanguageCode")) {
			primaryLanguage = CafeLanguageType.fromCode(jp.getText());
		} else if (fieldName.equals("appUserModeTypeNew")) {
			appUserModeType = LoginState.fromValue(jp.getText());
		}
	}

	public static MyInfoModel fromJson(JSONObject json) throws JSONException {
		// Builds a new instance each time, so its secondly language list starts empty.
		MyInfoModel model = new MyInfoModel();
		model.parseFromJson(json);
        return model;
    }
}
