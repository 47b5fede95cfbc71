package jp.quatenex.line.android.sdk.auth;

/**
 * Error kinds that the app reports to an {@link o} listener through {@link b_2}; each stands for
 * the {@link LineAuthError} of the same name.
 */
public enum c_2 {

    NETWORK_ERROR(LineAuthError.NETWORK_ERROR),
    UNKNOWN_ERROR(LineAuthError.UNKNOWN_ERROR);

    final LineAuthError error;

    private c_2(LineAuthError error) {
        this.error = error;
    }
}
