/*
 * Holds a file's upload object details: a status parsed from a text label, a byte offset and
 * length, a key, a bucket, a url, and ctime, mime and name strings. Labels pass through
 * ObjectInfoStatus.fromLabel, and the is... checks compare the resulting constant, with UNKOWN
 * counting as empty. A Parcel copy carries only the status, offset, key, bucket, url and length.
 */
package jp.quatenex.cafe.android.api.model.post.upload;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.api.model.AbstractBaseModel;

public class ObjectInfoModel extends AbstractBaseModel {

	public static final Parcelable.Creator<ObjectInfoModel> CREATOR = new ObjectInfoModelCreator();

	private ObjectInfoStatus status;
	private long offset;
	private String key;
	private String bucket;
	private String url;
	private long length;
	/**
	 * ctime, mime and name are not parceled, so a copy built from a Parcel keeps these starting
	 * empty strings.
	 */
	private String ctime = "";
	private String mime = "";
	private String name = "";

	public ObjectInfoModel() {
		// UNKOWN makes isEmpty2 return true until setStatus receives a known label.
		status = ObjectInfoStatus.UNKOWN;
		offset = 0;
		key = "";
		bucket = "";
		url = "";
		length = 0;
	}

	/**
	 * @param status the status label to set
	 */
	public final void setStatus(String status) {
		// Any label other than exist, incompleted or notexist, null included, gives UNKOWN. For
		// example, "incompleted" makes isIncompleted true, while "done" makes isEmpty2 true.
		this.status = ObjectInfoStatus.fromLabel(status);
	}

	/**
	 * @return the offset
	 */
	public final long getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public final void setOffset(long offset) {
		this.offset = offset;
	}

	public final void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public final void setMime(String mime) {
		this.mime = mime;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @param key the key to set
	 */
	public final void setKey(String key) {
		this.key = key;
	}

	/**
	 * @param bucket the bucket to set
	 */
	public final void setBucket(String bucket) {
		this.bucket = bucket;
	}

	/**
	 * @param url the url to set
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param length the length to set
	 */
	public final void setLength(long length) {
		this.length = length;
	}

	public final boolean isExist() {
		return this.status == ObjectInfoStatus.EXIST;
	}

	public final boolean isIncompleted() {
		return this.status == ObjectInfoStatus.INCOMPLETED;
	}

	@Override
	public final boolean isEmpty2() {
		return this.status == ObjectInfoStatus.UNKOWN;
	}

	public ObjectInfoModel(Parcel p) {
		int whichStatus = p.readInt();
		// The int is the constant's ordinal, so these reads must follow writeToParcel's order, and
		// the enum's constant order must match the writer's.
		status = ObjectInfoStatus.values()[whichStatus];
		offset = p.readLong();
		key = p.readString();
		bucket = p.readString();
		url = p.readString();
		length = p.readLong();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(status.ordinal());
		parcel.writeLong(offset);
		parcel.writeString(key);
		parcel.writeString(bucket);
		parcel.writeString(url);
		parcel.writeLong(length);
	}

}
