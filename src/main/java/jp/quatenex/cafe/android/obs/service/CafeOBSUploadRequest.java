/*
 * Builds an upload request for the CAFE object-storage service and lets it cross process
 * boundaries as a Parcelable. The static create method fills a fresh instance: it keeps the upload
 * source, derives the upload and object-info URLs from it through ImageUrls, and sets the
 * inherited request fields. writeToParcel writes the parent's fields first and then the upload
 * source, and the Parcel constructor reads them back in that same order, so the two must change
 * together.
 */
package jp.quatenex.cafe.android.obs.service;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.enums.CafeMediaType;
import jp.quatenex.cafe.android.obs.ObsServiceType;
import jp.quatenex.cafe.android.obs.net.OBSRequest;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ObjectType;

public class CafeOBSUploadRequest extends OBSRequest implements Parcelable {

    public static final Parcelable.Creator<CafeOBSUploadRequest> CREATOR = new CafeOBSUploadRequestCreator();

    /**
     * Kept so that withFileName can derive both URLs again and so it can be parceled.
     */
    private ObjectType uploadSource;

    /*-------------------------------------------------------------
     * Parcelable Implements
     *-------------------------------------------------------------*/
    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(uploadSource);
    }

    /*-------------------------------------------------------------
     * Construction
     *-------------------------------------------------------------*/
    private CafeOBSUploadRequest() {
        super(ObsServiceType.CAFE);
    }

    public CafeOBSUploadRequest(Parcel parcel) {
        super(parcel);
        // Uses ObjectType's class loader so readValue can rebuild the value that writeValue
        // stored.
        uploadSource = (ObjectType) parcel.readValue(ObjectType.class.getClassLoader());
    }

    public static final CafeOBSUploadRequest create(CafeMediaType type, String sizeName, String fileName, ObjectType uploadSource) {
        CafeOBSUploadRequest instance = new CafeOBSUploadRequest();
        instance.uploadSource = uploadSource;
        instance.uploadUrl = ImageUrls.uploadUrl(uploadSource);;
        instance.objectInfoUrl = ImageUrls.objectInfoUrl(uploadSource);
        instance.fileName = fileName;
        instance.mediaType = type;
        instance.sizeName = sizeName;
        instance.platformType = 1;
        return instance;
    }

    /*-------------------------------------------------------------
     * OBSRequest interface Implementation
     *-------------------------------------------------------------*/
    /* (non-Javadoc)
     * @see jp.quatenex.cafe.android.obs.net.OBSRequest#withFileName(java.lang.String)
     */
    @Override
    public final OBSRequest withFileName(String newFileName) {
        // Builds a new request instead of changing this one, so the original stays as it was and
        // both URLs are derived again from uploadSource.
        return CafeOBSUploadRequest.create(mediaType, sizeName, newFileName, uploadSource);
    }

}
