package jp.quatenex.cafe.android.obs.net;

import org.json.JSONException;
import org.json.JSONObject;

import jp.quatenex.cafe.android.api.model.post.upload.ObjectInfoModel;

/**
 * The "params" part of an OBS upload: the object id, the media type and platform, and the file's
 * size and where a resumed upload goes on.
 */
final class UploadParams {

    private final OBSRequest request;
    private long size = -1;
    private long offset = 0;

    private UploadParams(OBSRequest request) {
        this.request = request;
    }

    static UploadParams from(OBSRequest request) {
        return new UploadParams(request);
    }

    /**
     * A server copy that is incomplete makes the upload go on from its offset.
     */
    void applyObjectInfo(ObjectInfoModel objectInfo, long totalLength) {
        size = totalLength;
        offset = objectInfo != null && objectInfo.isIncompleted() ? objectInfo.getOffset() : 0;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("oid", request.getOid());
            json.put("type", request.getMediaType().getValue());
            json.put("platform", request.getPlatformType());
            if (request.getSizeName() != null && request.getSizeName().length() > 0) {
                json.put("sizeName", request.getSizeName());
            }
            if (size >= 0) {
                json.put("size", size);
            }
            if (offset > 0) {
                json.put("offset", offset);
            }
        } catch (JSONException e) {
            // put with a non-null name and a plain value does not throw
        }
        return json;
    }
}
