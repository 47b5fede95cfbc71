/*
 * English text for the version dialogs. Each message method puts versionText in place of its
 * single %s, so "1.2" gives "Latest Version 1.2 available.". The label methods return fixed button
 * captions.
 */
package jp.quatenex.common.android.versioninfo.message;

public final class EnglishMessages implements Messages {
    @Override
    public final String getUpdateAvailableMessage(String versionText) {
        return String.format("Latest Version %s available.", versionText);
    }

    @Override
    public final String getUpdateLabel() {
        return "Update";
    }

    @Override
    public final String getLaterLabel() {
        return "Later";
    }

    @Override
    public final String getInstalledMessage(String versionText) {
        return String.format("Latest Version %s installed.", versionText);
    }

    @Override
    public final String getCloseLabel() {
        return "Close";
    }

    @Override
    public final String getErrorMessage() {
        return "Unable to check for latest version.";
    }
}
