/*
 * Tracks one media attachment through upload. The attachment supplies the media, path and
 * thumbnail, while optional requests for the file and its thumbnail, an object-info record and a
 * completed flag hold the upload state. The media's file name is the item's identity, used by
 * equals and toString. Renaming rebuilds any existing request so that it targets the new name.
 * Items are made through create and can be copied through a Parcel.
 */
package jp.quatenex.cafe.android.api.model.post.upload;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.MediaModel;
import jp.quatenex.cafe.android.api.model.post.MediaAttachmentModel;
import jp.quatenex.cafe.android.obs.net.OBSRequest;

public class UploadItemModel extends AbstractBaseModel {

	public static final Parcelable.Creator<UploadItemModel> CREATOR = new UploadItemModelCreator();

	private final MediaAttachmentModel attachment;

	private OBSRequest request;
	private OBSRequest thumbRequest;
	private ObjectInfoModel objectInfo;
	private boolean completed;

	private UploadItemModel(MediaAttachmentModel attachment, String arrayId) {
		this.attachment = attachment;
		this.objectInfo = new ObjectInfoModel();
		this.completed = false;

		// No request exists yet at this point, so this call only sets the media's file name.
		setFileName(arrayId);
	}

	public final OBSRequest getRequest() {
		return this.request;
	}

	public final void setRequest(OBSRequest request) {
		this.request = request;
	}

	public final OBSRequest getThumbRequest() {
		return this.thumbRequest;
	}

	public final void setThumbRequest(OBSRequest thumbRequest) {
		this.thumbRequest = thumbRequest;
	}

	public final boolean isCompleted() {
		return completed;
	}

	/**
	 * 처리 완료로 플래그 설정
	 */
	public final void markCompleted() {
		this.completed = true;
	}

	public final MediaModel getMedia() {
		return attachment.getMedia();
	}

	public final String getPath() {
		return attachment.getPath();
	}

	public final Bitmap getThumbnail() {
		return attachment.getThumbnail();
	}

	public final String getFileName() {
		return attachment.getMedia().getFileName();
	}

	/**
	 * @param fileName the name to set
	 */
	public final void setFileName(String fileName) {
		// The media holds the name, the object key. An existing request is replaced by one for the
		// same file under that key so both stay in step; with no request, only the media changes.
		attachment.getMedia().setFileName(fileName);
		if (this.request != null) {
			this.request = OBSRequest.create(request.getMediaType(), request.getFilePath(), fileName);
		}
	}

	/**
	 * Works like setFileName, but for the thumbnail name and thumbRequest.
	 */
	public final void setThumbFileName(String thumbFileName) {
		attachment.getMedia().setThumbFileName(thumbFileName);
		if (this.thumbRequest != null) {
			this.thumbRequest = OBSRequest.create(thumbRequest.getMediaType(), thumbRequest.getFilePath(), thumbFileName);
		}
	}

	@Override
	public final boolean isEmpty2() {
		return attachment.getMedia().isEmpty2();
	}

	@Override
	public boolean equals(Object object) {
		boolean isItEqual = false;
		if (object instanceof UploadItemModel) {
			UploadItemModel model = (UploadItemModel) object;
			// Equality rests on the file name alone. When the other item's name is null or empty
			// the result is false, so such an item equals nothing, not even itself, and
			// List.remove cannot find it.
			if (!TextUtils.isEmpty(model.getFileName()) ) {
				isItEqual = this.getFileName().equals(model.getFileName());
			}
		}
		return isItEqual;
	}

	public UploadItemModel(Parcel parcel) {
		// Values are read in the order writeToParcel writes them: attachment, request, thumbnail
		// request, object info, then the flag.
		attachment = MediaAttachmentModel.class.cast(parcel.readValue(MediaAttachmentModel.class.getClassLoader()));
		request = OBSRequest.class.cast(parcel.readValue(OBSRequest.class.getClassLoader()));
		thumbRequest = OBSRequest.class.cast(parcel.readValue(OBSRequest.class.getClassLoader()));
		objectInfo = ObjectInfoModel.class.cast(parcel.readValue(ObjectInfoModel.class.getClassLoader()));
		// The flag travels as the text "true" or "false", which Boolean.valueOf turns back into
		// the boolean.
		completed = Boolean.valueOf(parcel.readString());
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeValue(attachment);
		parcel.writeValue(request);
		parcel.writeValue(thumbRequest);
		parcel.writeValue(objectInfo);
		parcel.writeString(String.valueOf(completed));
	}

	public static UploadItemModel create(MediaAttachmentModel mediaAttcModel, String name) {
		return new UploadItemModel(mediaAttcModel, name);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// For the name a.jpg and the path /sdcard/a.jpg, this gives [a.jpg / /sdcard/a.jpg].
		sb.append("[").append(getFileName()).append(" / ").append(attachment.getPath()).append("]");

		return sb.toString();
	}

}
