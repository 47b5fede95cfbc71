/*
 * Unchecked exception that LocaleSelector.setDefaultFlag throws for a flag that is not enabled.
 */
package jp.quatenex.android.crashreport;

public final class UnsupportedLocaleException extends RuntimeException {
    public UnsupportedLocaleException() {
    }

    public UnsupportedLocaleException(String msg) {
        super(msg);
    }
}
