package jp.quatenex.line.android.sdk.auth;

/**
 * A login error raised by the app on top of the SDK's result, given to {@link o#a(b_2)}.
 */
public class b_2 extends LineAuthException {

    public b_2(c_2 error) {
        super(error.error);
    }
}
