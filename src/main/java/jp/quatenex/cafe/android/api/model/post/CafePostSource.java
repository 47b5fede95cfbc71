/*
 * Describes an item tied to a cafe that reports whether it is available and can render itself as a
 * JSONObject, which may throw JSONException.
 */
package jp.quatenex.cafe.android.api.model.post;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;

import org.json.JSONException;
import org.json.JSONObject;

public interface CafePostSource {
    CafeItemModel getCafe();

    boolean isAvailable();

    JSONObject toJson() throws JSONException;
}
