/*
 * Maps a requested Locale to one the implementation can supply.
 */
package jp.quatenex.android.crashreport;

import java.util.Locale;

/**
 * {@link Locale}の解決を行う。
 */
public interface LocaleResolver {
    Locale resolve(Locale supportable);
}
