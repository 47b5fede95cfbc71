package jp.quatenex.line.android.sdk.auth;

/**
 * Login result as the app's login flow receives it: a() on cancel, a(b_2) on failure,
 * a(LineAuth) on success.
 */
public interface o {

    void a();

    void a(b_2 error);

    void a(LineAuth auth);
}
