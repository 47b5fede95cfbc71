/*
 * Simplified Chinese text for the version dialogs, chosen by MessageProvider only for language zh
 * with country CN. The two message methods insert versionText at %s. The remaining methods return
 * fixed labels and the error text.
 */
package jp.quatenex.common.android.versioninfo.message;

public final class SimplifiedChineseMessages implements Messages {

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
        return "以后查看";
    }

    @Override
    public final String getInstalledMessage(String versionText) {
        return String.format("现在使用的是最新版本%s。", versionText);
    }

    @Override
    public final String getCloseLabel() {
        return "关闭";
    }

    @Override
    public final String getErrorMessage() {
        return "获取最新版本信息失败。";
    }
}
