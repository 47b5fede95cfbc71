/*
 * Japanese text for the version dialogs, chosen by MessageProvider for the ja language. The two
 * message methods insert versionText at %s with no surrounding space. The remaining methods return
 * fixed labels and the error text.
 */
package jp.quatenex.common.android.versioninfo.message;

public final class JapaneseMessages implements Messages {

    @Override
    public final String getUpdateAvailableMessage(String versionText) {
        return String.format("最新バージョン%sにアップデートできます。", versionText);
    }

    @Override
    public final String getUpdateLabel() {
        return "アップデート";
    }

    @Override
    public final String getLaterLabel() {
        return "後で見る";
    }

    @Override
    public final String getInstalledMessage(String versionText) {
        return String.format("現在最新バージョン%sを使用中です。", versionText);
    }

    @Override
    public final String getCloseLabel() {
        return "閉じる";
    }

    @Override
    public final String getErrorMessage() {
        return "最新バージョン情報の確認に失敗しました。";
    }
}
