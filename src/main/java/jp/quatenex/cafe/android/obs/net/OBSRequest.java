/*
 * Holds one upload's settings in protected fields that subclasses fill; the static create methods
 * build a CafeOBSUploadRequest and then set its object id. The settings can be written to a Parcel
 * and read back, and the Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so both must change together. The getters only hand out the fields, and
 * getObjectKey and getOid give the same oid.
 */
package jp.quatenex.cafe.android.obs.net;

import android.os.Parcel;

import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.obs.ObsServiceType;
import jp.quatenex.cafe.android.obs.service.CafeOBSUploadRequest;
import jp.quatenex.common.android.image.url.ObjectType;

/**
 * One file to upload to OBS: the local file, the object id it is stored under, and the upload and
 * object-info addresses of its service. ObsClient sends it.
 */
public abstract class OBSRequest {

    /**
     * Final and set only by a constructor.
     */
    protected final ObsServiceType serviceType;
    protected String uploadUrl;
    protected String objectInfoUrl;
    /** The local path of the file. */
    protected String fileName;
    protected CafeMediaType mediaType;
    protected String sizeName;
    protected int platformType;
    protected String oid;

    protected OBSRequest(ObsServiceType serviceType) {
        this.serviceType = serviceType;
    }

    protected OBSRequest(Parcel parcel) {
        // The service is stored by its enum name, so a name that no longer exists throws
        // IllegalArgumentException here.
        serviceType = ObsServiceType.valueOf(parcel.readString());
        uploadUrl = parcel.readString();
        objectInfoUrl = parcel.readString();
        fileName = parcel.readString();
        // The media type goes through its string value, the one writeToParcel writes with
        // getValue.
        mediaType = CafeMediaType.fromValue(parcel.readString());
        sizeName = parcel.readString();
        platformType = parcel.readInt();
        oid = parcel.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // serviceType and mediaType must be set before writing, since name() or getValue() on null
        // throws NullPointerException.
        dest.writeString(serviceType.name());
        dest.writeString(uploadUrl);
        dest.writeString(objectInfoUrl);
        dest.writeString(fileName);
        dest.writeString(mediaType.getValue());
        dest.writeString(sizeName);
        dest.writeInt(platformType);
        dest.writeString(oid);
    }

    /**
     * Zero: the written fields are strings and an int, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A post's media file, stored as a media object.
     */
    public static OBSRequest create(CafeMediaType type, String path, String oid) {
        // Defaults the object type to MEDIA.
        return create(type, path, oid, ObjectType.MEDIA);
    }

    public static OBSRequest create(CafeMediaType type, String path, String oid, ObjectType objectType) {
        // The upload address is passed as an empty string, and the oid is set on the built request
        // afterwards, overwriting whatever it held.
        OBSRequest request = CafeOBSUploadRequest.create(type, "", path, objectType);
        request.oid = oid;
        return request;
    }

    /**
     * The same upload for another local file.
     */
    public abstract OBSRequest withFileName(String newFileName);

    public final ObsServiceType getServiceType() {
        return serviceType;
    }

    public final String getFilePath() {
        return fileName;
    }

    public final String getUploadUrl() {
        return uploadUrl;
    }

    public final String getInfoUrl() {
        return objectInfoUrl;
    }

    public final String getOid() {
        return oid;
    }

    public final CafeMediaType getMediaType() {
        return mediaType;
    }

    public final String getSizeName() {
        return sizeName;
    }

    public final int getPlatformType() {
        return platformType;
    }

    public final String getObjectKey() {
        return oid;
    }
}
