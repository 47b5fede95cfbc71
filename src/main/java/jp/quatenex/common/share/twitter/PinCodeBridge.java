/*
 * Holds the Twitter dialog and is exposed to the authorize page's JavaScript under the name
 * "PINCODE".
 */
package jp.quatenex.common.share.twitter;

final class PinCodeBridge {
    final TwitterAuthDialog dialog;

    PinCodeBridge(TwitterAuthDialog twitterAuthDialog) {
        dialog = twitterAuthDialog;
    }
}
