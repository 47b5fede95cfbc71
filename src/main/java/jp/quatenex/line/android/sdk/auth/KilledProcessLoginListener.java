package jp.quatenex.line.android.sdk.auth;

/**
 * @see LoginListener
 */
public interface KilledProcessLoginListener extends LoginListener {

    /**
     * 処理中にプロセスが殺されて復帰した場合にコールされます.
     * @param activity LINEアプリから遷移して最初に起動されるActivity.
     */
    void onProcessRestarted(LineAuthCompleteActivity activity);
}
