/*
 * Checks ServerConfig's static host settings: every ServerStage resolves to the same local channel
 * and API hosts, a hand-set API host loses its trailing slash, and a non-HTTP host is refused with
 * IllegalArgumentException.
 */
package jp.quatenex.line.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

/**
 * Where the SDK's requests go: each stage through the setting, hosts set by hand checked.
 */
public class ServerConfigTest {

    @After
    public void restore() {
        // Setting a stage must also replace hosts set by hand, such as the /other API host, or
        // they would leak into later tests through the static settings.
        ServerConfig.setStage(ServerStage.REAL);
    }

    @Test
    public void everyStageReachesTheSetting() {
        for (ServerStage stage : ServerStage.values()) {
            ServerConfig.setStage(stage);
            assertEquals("http://127.0.0.1:18480/line/channel", ServerConfig.getChannelHost());
            assertEquals("http://127.0.0.1:18480/line/api", ServerConfig.getApiHost());
        }
    }

    @Test
    public void hostsMustBeHttpAndLoseTheirEndSlash() {
        ServerConfig.setApiHost("http://127.0.0.1:18480/other/");
        assertEquals("http://127.0.0.1:18480/other", ServerConfig.getApiHost());
        try {
            ServerConfig.setChannelHost("ftp://127.0.0.1");
            fail();
        } catch (IllegalArgumentException expected) {
            // The refused value must not replace the channel host that was set before.
            assertEquals("http://127.0.0.1:18480/line/channel", ServerConfig.getChannelHost());
        }
    }
}
