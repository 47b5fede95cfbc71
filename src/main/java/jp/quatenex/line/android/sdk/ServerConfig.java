package jp.quatenex.line.android.sdk;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.core.PropertiesLoader;

/**
 * サーバー設定を保持するシングルトンです。
 */
public final class ServerConfig {

    /**
     * 設定が変更されたかを保持します。
     */
    private static volatile boolean modified = false;

    /**
     * デバッグモードです。
     * このモードを true にすると、詳細なログを出力します。開発中の問題解析用です。
     */
    private static volatile boolean debug = false;

    /**
     * 有効状態を保持します。
     * デフォルトでは true であり、SDK は起動時に有効状態です。
     * false にすると SDK を無効状態に変更します。
     */
    private static volatile boolean enabled = true;

    /**
     * 接続先のチャンネルサービスのホストを表します。
     */
    private static volatile String channelHost = host("LINE_CHANNEL_HOST", "https://channel.service.example");

    /**
     * 接続先の channel API のホストを表します。
     */
    private static volatile String apiHost = host("LINE_API_HOST", "https://channel-apis.service.example");

    /**
     * 接続先のチャンネルサービスのホストを返します。
     * @return ホスト名。
     */
    public static final String getChannelHost() {
        return channelHost;
    }

    /**
     * 接続先のチャンネルサービスのホストを変更します。
     * 先頭は http で始まる必要があります。末尾の "/" は取り除かれます。
     * @param host チャンネルサービスのホスト。
     */
    public static final void setChannelHost(final String host) {
        // The prefix check also accepts "https" and anything else starting with "http". Null or
        // empty input is rejected before any state changes.
        if (StringUtils.isEmpty(host) || !host.startsWith("http")) {
            throw new IllegalArgumentException("illegal host : " + host);
        }
        channelHost = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        markModified();
    }

    /**
     * 接続先の channel API のホストを返します。
     * @return ホスト名。
     */
    public static final String getApiHost() {
        return apiHost;
    }

    /**
     * 接続先の channel API のホストを変更します。
     * 先頭は http で始まる必要があります。末尾の "/" は取り除かれます。
     * @param host channel API のホスト。
     */
    public static final void setApiHost(final String host) {
        // The rule is the same as in setChannelHost: it must start with "http", and null or empty
        // is rejected.
        if (StringUtils.isEmpty(host) || !host.startsWith("http")) {
            throw new IllegalArgumentException("illegal host : " + host);
        }
        apiHost = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        markModified();
    }

    /**
     * デバッグモードを返します。
     * @return デバッグモードの場合は true 。
     */
    public static final boolean getDebug() {
        return debug;
    }

    /**
     * デバッグモードを変更します。
     * @param enabled デバッグモードを有効にする場合は true 。
     */
    public static final void setDebug(final boolean enabled) {
        debug = enabled;
        markModified();
    }

    /**
     * 有効状態を返します。
     * @return 有効状態の場合は true 。初期値は true です。
     */
    public static final boolean getEnabled() {
        return enabled;
    }

    /**
     * 有効状態を変更します。
     * @param enabled SDK を有効状態にする場合は true 。
     */
    public static final void setEnabled(final boolean enabled) {
        ServerConfig.enabled = enabled;
        markModified();
    }

    /**
     * デフォルトのサーバー設定から変更されたかを返します。
     * @return サーバー設定が変更された場合は true 。
     */
    public static final boolean isModified() {
        return modified;
    }

    /**
     * The flag only ever goes from false to true. Nothing here resets it, even when a setter
     * restores the default values.
     */
    private static final void markModified() {
        if (!modified) {
            modified = true;
        }
    }

    /**
     * サーバーステージ を設定します。
     * @param stage サーバーステージ。
     */
    public static final void setStage(final ServerStage stage) {
        // A null stage throws NullPointerException from the switch. REAL falls into the default
        // branch. Both hosts are replaced together, overwriting any values set through
        // setChannelHost or setApiHost.
        switch (stage) {
            case BETA:
                channelHost = host("LINE_CHANNEL_HOST_BETA", "https://channel-beta.service.example");
                apiHost = host("LINE_API_HOST_BETA", "https://channel-apis-beta.service.example");
                break;
            case RC:
                channelHost = host("LINE_CHANNEL_HOST_RC", "https://channel-rc.service.example");
                apiHost = host("LINE_API_HOST_RC", "https://channel-apis-rc.service.example");
                break;
            default:
                channelHost = host("LINE_CHANNEL_HOST", "https://channel.service.example");
                apiHost = host("LINE_API_HOST", "https://channel-apis.service.example");
        }
        markModified();
    }

    /**
     * The host that the setting (config.properties on the class path) names under the key, else
     * the fixed one.
     */
    private static String host(final String key, final String fixed) {
        return PropertiesLoader.load().getProperty(key, fixed);
    }
}
