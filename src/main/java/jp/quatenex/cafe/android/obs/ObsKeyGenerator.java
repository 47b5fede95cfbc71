package jp.quatenex.cafe.android.obs;

import java.util.UUID;

/**
 * New object ids for uploads: 32 hex digits, unique per call.
 */
public final class ObsKeyGenerator {

    private ObsKeyGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String generateKey() {
        return generate();
    }
}
