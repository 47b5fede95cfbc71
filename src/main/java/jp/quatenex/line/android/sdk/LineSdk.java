/*
 * Holds the one SDK-wide logger, which the login classes share for their warnings and errors.
 */
package jp.quatenex.line.android.sdk;

import jp.quatenex.line.android.sdk.http.SdkLogger;

/**
 * SDK 共通項目置き場。
 */
public final class LineSdk {

    public static final SdkLogger log = new SdkLogger("LineSDK");

}
