package jp.quatenex.line.android.sdk;

/**
 * サーバーステージ
 */
public enum ServerStage {
    /** ベータサーバー */
    BETA,
    /** リリース候補サーバー */
    RC,
    /** 本番サーバー */
    REAL;
}
