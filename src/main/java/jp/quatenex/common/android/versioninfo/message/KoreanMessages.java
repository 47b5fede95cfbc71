/*
 * Korean text for the version dialogs, chosen by MessageProvider for the ko language. The two
 * message methods insert versionText at %s directly after the word for version. The remaining
 * methods return fixed labels and the error text.
 */
package jp.quatenex.common.android.versioninfo.message;

public final class KoreanMessages implements Messages {

    @Override
    public final String getUpdateAvailableMessage(String versionText) {
        return String.format("최신 버전%s으로 업데이트하실 수 있습니다.", versionText);
    }

    @Override
    public final String getUpdateLabel() {
        return "업데이트";
    }

    @Override
    public final String getLaterLabel() {
        return "나중에";
    }

    @Override
    public final String getInstalledMessage(String versionText) {
        return String.format("현재 최신 버전%s을 사용하고 있습니다.", versionText);
    }

    @Override
    public final String getCloseLabel() {
        return "닫기";
    }

    @Override
    public final String getErrorMessage() {
        return "최신 버전 정보를 확인할 수 없습니다.";
    }
}
