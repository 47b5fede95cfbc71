/*
 * Texts needed by VersionInfo's dialogs, one implementation per supported language. The two
 * message methods take the version text to show.
 */
package jp.quatenex.common.android.versioninfo.message;

public interface Messages {
    String getUpdateAvailableMessage(String versionText);
    String getUpdateLabel();
    String getLaterLabel();
    String getInstalledMessage(String versionText);
    String getCloseLabel();
    String getErrorMessage();
}
