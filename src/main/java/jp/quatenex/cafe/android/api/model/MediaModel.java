/*
 * Describes one media attachment, an image or a video, as returned by the API or as a local file
 * awaiting upload. It is built from a streaming Jackson parser by parseStream or from an org.json
 * object by fromJson, crosses a Parcel after the fields of the status holder, and serves image
 * URLs by requested size through getSizeType and getUrl. The local fields path, thumbnailPath,
 * fileName and thumbFileName stay out of the Parcel and out of equals; refresh and
 * resetUploadState act on them.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;

import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.util.NumberParser;
import jp.quatenex.common.android.image.url.BuilderKind;
import jp.quatenex.common.android.image.url.PhotoSize;
import jp.quatenex.common.android.image.url.SizeSpec;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaModel extends AbstractStatusHolderModel implements Parcelable, ImageUrlProvider {

	private long id;
	private CafeMediaType type;
	private String oid;
	private String url;
	private String thumbnailProxyUrl;
	private String sourceUrl;
	private String previewUrl;
	private String thumbnailUrl;
	private int fileSize;
	private int width;
	private int height;
	private String migUrl;
	private int sortOrder;
	private String runningTime;
	private String thumbnailOid;
	private String originalUrl;
	private boolean sourceUrlExposurable;
	private boolean played;
	private String akey;

	/**
	 * Every string field starts as the empty string rather than null, and with both inherited ids
	 * at zero a freshly built media is empty.
	 */
	public MediaModel() {
		id = 0;
		type = CafeMediaType.fromValue("");
		oid = "";
		url = "";
		thumbnailProxyUrl = "";
		sourceUrl = "";
		previewUrl = "";
		thumbnailUrl = "";
		fileSize = 0;
		width = 0;
		height = 0;
		migUrl = "";
		sortOrder = 0;
		runningTime = "";
		thumbnailOid = "";
		originalUrl = "";
		sourceUrlExposurable = false;
		played = false;
		akey = "";
	}

	public MediaModel(Parcel in) {
		// Reads must match writeToParcel exactly: the status holder's fields first, then this
		// class's fields one for one. The local upload fields are not in the Parcel, so they keep
		// their empty initial values after unparcelling.
		super(in);
		id = in.readLong();
		type = CafeMediaType.fromValue(in.readString());
		oid = in.readString();
		url = in.readString();
		thumbnailProxyUrl = in.readString();
		sourceUrl = in.readString();
		previewUrl = in.readString();
		thumbnailUrl = in.readString();
		fileSize = in.readInt();
		width = in.readInt();
		height = in.readInt();
		migUrl = in.readString();
		sortOrder = in.readInt();
		runningTime = in.readString();
		thumbnailOid = in.readString();
		originalUrl = in.readString();
		sourceUrlExposurable = ByteBoolean.toBoolean(in.readByte());
		played = ByteBoolean.toBoolean(in.readByte());
		akey = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writing super first keeps the layout the Parcel constructor expects; a new field has to
		// be added at the same place on both sides. type travels as getValue and comes back
		// through fromValue.
		super.writeToParcel(out, flags);
		out.writeLong(id);
		out.writeString(type.getValue());
		out.writeString(oid);
		out.writeString(url);
		out.writeString(thumbnailProxyUrl);
		out.writeString(sourceUrl);
		out.writeString(previewUrl);
		out.writeString(thumbnailUrl);
		out.writeInt(fileSize);
		out.writeInt(width);
		out.writeInt(height);
		out.writeString(migUrl);
		out.writeInt(sortOrder);
		out.writeString(runningTime);
		out.writeString(thumbnailOid);
		out.writeString(originalUrl);
		out.writeByte(ByteBoolean.toByte(sourceUrlExposurable));
		out.writeByte(ByteBoolean.toByte(played));
		out.writeString(akey);
	}

	public static final Parcelable.Creator<MediaModel> CREATOR = new MediaModelCreator();

	@Override
	public final boolean isEmpty2() {
		// Empty only when created and modified are both zero and url is the empty string; a null
		// url does not count as empty here.
		return super.isEmpty2() && "".equals(url);
	}

	public final long getId() {
		return id;
	}

	public final CafeMediaType getType() {
		return type;
	}

	public final void setType(CafeMediaType type) {
		this.type = type;
	}

	public final String getOid() {
		return oid;
	}

	public final void setOid(String oid) {
		this.oid = oid;
	}

	public final String getUrl() {
		return this.url;
	}

	public final String getThumbnailProxyUrl() {
		return this.thumbnailProxyUrl;
	}

	public final void setThumbnailProxyUrl(String thumbnailProxyUrl) {
		this.thumbnailProxyUrl = thumbnailProxyUrl;
	}

	public final String getSourceUrl() {
		return this.sourceUrl;
	}

	public final String getThumbnailUrl() {
		return this.thumbnailUrl;
	}

	public final int getFileSize() {
		return fileSize;
	}

	public final void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setRunningTime(String runningTime) {
		this.runningTime = runningTime;
	}

	public final String getRunningTime() {
		return runningTime;
	}

	public final String getThumbnailOid() {
		return thumbnailOid;
	}

	public final void setThumbnailOid(String thumbnailOid) {
		this.thumbnailOid = thumbnailOid;
	}

	public final String getMigUrl() {
		return this.migUrl;
	}

	public final String getOriginalUrl() {
		return originalUrl;
	}

	public final void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public final boolean isSourceUrlExposurable() {
		return sourceUrlExposurable;
	}

	public final void markPlayed() {
		this.played = true;
	}

	public final boolean isPlayed() {
		return played;
	}

	public final String getAkey() {
		return akey;
	}

	// Local file state of an attachment before and during upload. Not parcelled and not sent to the
	// server; the upload sets fileName and thumbFileName to the OBS keys it uses. The path is kept
	// in a stored draft, which AttachmentLoadTask reads it back from.
	private String path = "";
	/**
	 * The transient marks drop these three from Java serialization while path is kept; after
	 * deserialization they are null, not the empty string, because field initializers do not run
	 * for a Serializable class.
	 */
	private transient String thumbnailPath = "";
	private transient String fileName = "";
	private transient String thumbFileName = "";

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Unlike isEmpty2, this treats a null url as empty too.
	 */
	public final boolean isUrlEmpty() {
		return TextUtils.isEmpty(url);
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	/**
	 * A media with a local file path is one still to be uploaded.
	 */
	public final boolean isLocal() {
		// A null path also counts as not local.
		return !TextUtils.isEmpty(path);
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setThumbFileName(String thumbFileName) {
		this.thumbFileName = thumbFileName;
	}

	/**
	 * Forgets the OBS keys of an earlier upload, so the next upload generates new ones.
	 */
	public final void resetUploadState() {
		// path and thumbnailPath are kept, so the same local file can be uploaded again.
		fileName = "";
		thumbFileName = "";
	}

	/**
	 * Reads the size of the local file again, after the file behind path was written.
	 */
	public final void refresh() {
		// Only local media are touched; File.length gives 0 for a missing file, and the long
		// result is narrowed to int.
		if (isLocal()) {
			fileSize = (int) new java.io.File(path).length();
		}
	}

	/**
	 * Expects the parser on the media object's START_OBJECT and reads until its END_OBJECT.
	 * Numbers arrive as text and go through NumberParser; created and modified become the primary
	 * and secondary ids, and status goes through valueOf, which throws on an unknown name. An
	 * unknown key's value is passed to skipChildren, which skips a nested object or array and does
	 * nothing on a scalar; known keys are read as text, so they must carry scalars. Fields not
	 * read here, such as sourceUrlExposurable, originalUrl and sortOrder, keep their constructor
	 * defaults.
	 */
	public static MediaModel parseStream(JsonParser jp) throws IOException {
		MediaModel model = new MediaModel();
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();
			if (key.equals("id")) {
				model.id = NumberParser.parseLong(jp.getText());
			} else if (key.equals("type")) {
				model.type = CafeMediaType.fromValue(jp.getText());
			} else if (key.equals("url")) {
				model.url = jp.getText();
			} else if (key.equals("fileSize")) {
				model.fileSize = NumberParser.parseInt(jp.getText());
			} else if (key.equals("width")) {
				model.width = NumberParser.parseInt(jp.getText());
			} else if (key.equals("height")) {
				model.height = NumberParser.parseInt(jp.getText());
			} else if (key.equals("runningTime")) {
				model.runningTime = jp.getText();
			} else if (key.equals("thumbnailProxyUrl")) {
				model.thumbnailProxyUrl = jp.getText();
			} else if (key.equals("sourceUrl")) {
				model.sourceUrl = jp.getText();
			} else if (key.equals("thumbnailUrl")) {
				model.thumbnailUrl = jp.getText();
			} else if (key.equals("migUrl")) {
				model.migUrl = jp.getText();
			} else if (key.equals("status")) {
				model.setStatus(ContentStatus.valueOf(jp.getText()));
			} else if (key.equals("created")) {
				model.setPrimaryId(NumberParser.parseLong(jp.getText()));
			} else if (key.equals("modified")) {
				model.setSecondaryId(NumberParser.parseLong(jp.getText()));
			} else if (key.equals("oid")) {
				model.oid = jp.getText();
			} else if (key.equals("thumbnailOid")) {
				model.thumbnailOid = jp.getText();
			} else if (key.equals("akey")) {
				model.akey = jp.getText();
			} else {
				jp.skipChildren();
			}
		}
		return model;
	}

	/**
	 * Unlike parseStream, a missing type defaults to IMAGE, and id is required: getString throws
	 * JSONException when it is absent. optString returns the empty string for missing text keys.
	 * For example, an object with id, fileSize, width and height but no type becomes an IMAGE with
	 * those sizes.
	 */
	public static MediaModel fromJson(JSONObject jsonMedia) throws JSONException {
		MediaModel media = new MediaModel();

		if (jsonMedia.has("type")) {
			media.type = CafeMediaType.fromValue(jsonMedia.optString("type"));
		} else {
			media.type = CafeMediaType.IMAGE;
		}
		media.id = NumberParser.parseLong(jsonMedia.getString("id"));
		media.url = jsonMedia.optString("url");
		media.thumbnailProxyUrl = jsonMedia.optString("thumbnailProxyUrl");
		media.sourceUrl = jsonMedia.optString("sourceUrl");
		media.thumbnailUrl = jsonMedia.optString("thumbnailUrl");
		media.migUrl = jsonMedia.optString("migUrl");
		media.setPrimaryId(NumberParser.parseLong(jsonMedia.optString("created")));
		media.setSecondaryId(NumberParser.parseLong(jsonMedia.optString("modified")));
		// Status is replaced only when present; otherwise the NORMAL default from the status
		// holder stays.
		if (jsonMedia.has("status")) {
			media.setStatus(ContentStatus.valueOf(jsonMedia.getString("status")));
		}
		media.oid = jsonMedia.optString("oid");

		// IMAGE requires fileSize, width and height, and getInt throws JSONException when any is
		// missing; VIDEO fields are optional, and other types read nothing more.
		switch(media.type) {
		case IMAGE:
			media.fileSize = jsonMedia.getInt("fileSize");
			media.width = jsonMedia.getInt("width");
			media.height = jsonMedia.getInt("height");
			media.sourceUrlExposurable = jsonMedia.optBoolean("sourceUrlExposurable");
			break;
		case VIDEO:
			media.runningTime = jsonMedia.optString("runningTime");
			media.thumbnailOid = jsonMedia.optString("thumbnailOid");
			media.akey = jsonMedia.optString("akey");
			break;
		}
		return media;
	}

	@Override
	public final BuilderKind getSizeType() {
		// An empty or null oid selects KAZE, any other oid OBS.
		return TextUtils.isEmpty(this.oid) ? BuilderKind.KAZE : BuilderKind.OBS;
	}

	@Override
	public final String getUrl(SizeSpec d) {
		// Only PhotoSize specs are accepted; any other SizeSpec raises AssertionException.
		if (!(d instanceof PhotoSize)) {
			throw new AssertionException("DownloadImageType should be Media");
		}
		String url = "";
		// OBS media always use thumbnailProxyUrl. KAZE media use migUrl for _568x960 and
		// _1280x1280 and thumbnailProxyUrl for every other size; for example, an empty oid with
		// _1280x1280 returns migUrl.
		switch (getSizeType()) {
		case OBS:
			url = this.getThumbnailProxyUrl();
			break;
		case KAZE:
			final PhotoSize t = (PhotoSize) d;
			switch (t) {
			case _568x960:
			case _1280x1280:
				url = this.getMigUrl();
				break;
			default:
				url = this.getThumbnailProxyUrl();
				break;
			}
			break;
		}
		return url;
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares every field written to the Parcel except the status and the two ids of the
		// status holder; the local upload fields are ignored too, so two media differing only in
		// path or upload state are equal. A null argument fails the instanceof test and gives
		// false, and string fields are compared null-safely.
		if (!(o instanceof MediaModel)) {
			return false;
		}
		MediaModel rhs = (MediaModel) o;
		if (this.id != rhs.id || this.type != rhs.type || (this.oid == null ? rhs.oid != null : !this.oid.equals(rhs.oid)) || (this.url == null ? rhs.url != null : !this.url.equals(rhs.url)) || (this.thumbnailProxyUrl == null ? rhs.thumbnailProxyUrl != null : !this.thumbnailProxyUrl
				.equals(rhs.thumbnailProxyUrl)) || (this.sourceUrl == null ? rhs.sourceUrl != null : !this.sourceUrl.equals(rhs.sourceUrl)) || (this.previewUrl == null ? rhs.previewUrl != null : !this.previewUrl.equals(rhs.previewUrl))
				|| (this.thumbnailUrl == null ? rhs.thumbnailUrl != null : !this.thumbnailUrl.equals(rhs.thumbnailUrl)) || (this.originalUrl == null ? rhs.originalUrl != null : !this.originalUrl.equals(rhs.originalUrl))
				|| this.sourceUrlExposurable != rhs.sourceUrlExposurable || this.played != rhs.played || this.fileSize != rhs.fileSize || this.width != rhs.width || this.height != rhs.height
				|| (this.migUrl == null ? rhs.migUrl != null : !this.migUrl.equals(rhs.migUrl)) || this.sortOrder != rhs.sortOrder || (this.runningTime == null ? rhs.runningTime != null : !this.runningTime
				.equals(rhs.runningTime)) || (this.thumbnailOid == null ? rhs.thumbnailOid != null : !this.thumbnailOid.equals(rhs.thumbnailOid))
				|| (this.akey == null ? rhs.akey != null : !this.akey.equals(rhs.akey))) {
			return false;
		}
		return true;
	}

	/**
	 * id is folded by XOR of its high and low 32 bits, so for id 1 the start value is 1; oid and
	 * url are then mixed in with factor 31.
	 */
	@Override
	public int hashCode() {
		// Uses only fields that equals compares, so equal objects hash alike.
		int result = (int) (id ^ (id >>> 32));
		result = 31 * result + (oid == null ? 0 : oid.hashCode());
		result = 31 * result + (url == null ? 0 : url.hashCode());
		return result;
	}
}
