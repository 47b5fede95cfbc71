/*
 * Traditional Chinese text for the version dialogs, chosen by MessageProvider only for language zh
 * with country TW. The update message and the update label are the same as in
 * SimplifiedChineseMessages. The other texts use traditional characters.
 */
package jp.quatenex.common.android.versioninfo.message;

public final class TraditionalChineseMessages implements Messages {

    @Override
    public final String getUpdateAvailableMessage(String versionText) {
        return String.format("可以更新到最新版本%s。", versionText);
    }

    @Override
    public final String getUpdateLabel() {
        return "更新";
    }

    @Override
    public final String getLaterLabel() {
        return "以後查看";
    }

    @Override
    public final String getInstalledMessage(String versionText) {
        return String.format("現在使用的是最新版本%s。", versionText);
    }

    @Override
    public final String getCloseLabel() {
        return "關閉";
    }

    @Override
    public final String getErrorMessage() {
        return "獲取最新版本信息失敗。";
    }
}
