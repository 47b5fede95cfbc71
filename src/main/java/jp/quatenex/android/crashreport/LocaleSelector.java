/*
 * Chooses a supported Locale for a requested one, using two boolean arrays indexed by LocaleFlag
 * ordinal. supportedFlags records the configured set, and setFlags holds the enabled set that
 * resolve consults; resetSetFlags copies the first into the second. A new selector starts with
 * every flag on and English as the fallback. clearFlags empties both arrays and removes the
 * fallback, after which addSupportedFlags and resetSetFlags rebuild the enabled set.
 */
package jp.quatenex.android.crashreport;

import java.util.Locale;

/**
 * 指定の{@link Locale}が利用できない場合に指定のデフォルト言語を代替とする{@link Locale}を
 * {@link LocaleResolver}として解決する。
 * すべての言語がサポートされるようflagの初期化を行う。
 */
public final class LocaleSelector implements LocaleResolver {
    //  有効になっている言語のフラグ
    protected final boolean setFlags[];
    //  指定の言語がサポートされていない場合に代替とする言語
    protected LocaleFlag defaultFlag;
    // サポートフラグ(リセット用)
    protected final boolean supportedFlags[];

    public LocaleSelector() {
        final int length = LocaleFlag.values().length;
        supportedFlags = new boolean[length];
        setFlags = new boolean[length];
        reset();
    }

    /**
     * Both arrays and the fallback are copied, so later changes to either selector do not affect
     * the other.
     */
    public LocaleSelector(LocaleSelector defaultLocaleSelector) {
        final int length = defaultLocaleSelector.supportedFlags.length;
        supportedFlags = new boolean[length];
        setFlags = new boolean[length];
        System.arraycopy(defaultLocaleSelector.supportedFlags, 0, supportedFlags, 0, supportedFlags.length);
        System.arraycopy(defaultLocaleSelector.setFlags, 0, setFlags, 0, setFlags.length);
        defaultFlag = defaultLocaleSelector.defaultFlag;
    }

    private void reset() {
        for(int i = 0;i < supportedFlags.length;i++) {
            supportedFlags[i] = setFlags[i] = true;
        }
        defaultFlag = LocaleFlag.en;
    }

    /**
     * 有効フラグをサポートフラグの状態に戻す。
     */
    public final void resetSetFlags() {
        for(int i = 0;i < setFlags.length;i++) {
            setFlags[i] = supportedFlags[i];
        }
    }

    /**
     * 代替とするデフォルト言語を設定する。
     */
    public final void setDefaultFlag(LocaleFlag localeFlag) {
        if(localeFlag == null) {
            throw new NullPointerException("localeFlag is null.");
        }

        //  flagがサポートされていないかチェックを行う。
        if(!setFlags[localeFlag.ordinal()]) {
            throw new UnsupportedLocaleException(localeFlag + " isn't supported.");
        }
        this.defaultFlag = localeFlag;
    }

    /**
     * サポートされる言語のフラグを設定する。
     */
    public final void addSupportedFlags(LocaleFlag... localeFlag) {
        if(localeFlag == null || localeFlag.length == 0) {
            throw new IllegalArgumentException("localeFlag is empty.");
        }

        for(LocaleFlag flag : localeFlag) {
            // Only the configured set changes here; resolve sees the flag after resetSetFlags.
            // Flags that were already set stay set, since nothing here clears one.
            supportedFlags[flag.ordinal()] = true;
        }
    }

    /**
     * すべてのフラグとデフォルト言語をクリアする。
     */
    public final void clearFlags() {
        for(int i = 0;i < supportedFlags.length;i++) {
            supportedFlags[i] = setFlags[i] = false;
        }
        defaultFlag = null;
    }

    @Override
    public final Locale resolve(Locale supportable) {
        LocaleFlag localeFlag = LocaleFlag.fromLocale(supportable);
        // A match whose flag is disabled is treated like no match, so resolution falls through to
        // the fallback.
        if (localeFlag != null && !setFlags[localeFlag.ordinal()]) {
            localeFlag = null;
        }

        if(localeFlag == null) {
            //  デフォルトロケールが設定されていない場合
            //  setFlags[]からenabledなフラグを見つけて代替とする。
            if(defaultFlag == null) {
                // With no fallback, the enabled flag with the lowest ordinal wins. For example,
                // after clearFlags, addSupportedFlags(ja, ko) and resetSetFlags, a French request
                // resolves to Japanese.
                for(int i = 0;i < setFlags.length;i++) {
                    if(setFlags[i]) {
                        localeFlag = LocaleFlag.values()[i];
                        break;
                    }
                }

                if (localeFlag == null) {
                    // Reached only when every flag is disabled, such as right after clearFlags.
                    throw new RuntimeException("Supported locale doesn't exist.");
                }
            } else {
                //  デフォルトが設定されている場合
                localeFlag = defaultFlag;
            }
        }
        return localeFlag.locale;
    }

    @Override
    public final String toString() {
        StringBuilder sbuf = new StringBuilder(128);
        sbuf.append(getClass().getSimpleName());
        sbuf.append("{supportedFlags=[");
        for(boolean flag : supportedFlags) {
            sbuf.append(flag).append(',');
        }

        sbuf.append("], setFlags=[");
        for(boolean flag : setFlags) {
            sbuf.append(flag).append(',');
        }

        sbuf.append("], defaultFlag=");
        sbuf.append(defaultFlag).append('}');
        return sbuf.toString();
    }
}
