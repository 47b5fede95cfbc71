/*
 * An empty final class with no fields or methods.
 */
package jp.quatenex.android.common.login;

public final class LoginDefaults {
}
