/*
 * Gives uniform get and set access to a write model's appUniqueKey, whatever its concrete class.
 */
package jp.quatenex.cafe.android.api.model.post;

public interface AppUniqueKeyHolder {
    String getAppUniqueKey();

    void setAppUniqueKey(String appUniqueKey);
}
