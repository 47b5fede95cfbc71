/*
 * Receives the access-token step's result: the new LineAuth or the wrapped error.
 */
package jp.quatenex.line.android.sdk.auth.model;

import jp.quatenex.line.android.sdk.auth.LineAuth;
import jp.quatenex.line.android.sdk.auth.LineAuthException;

public interface AccessTokenListener {
    public void onSuccess(LineAuth auth);

    public void onFailure(LineAuthException exception);

}
