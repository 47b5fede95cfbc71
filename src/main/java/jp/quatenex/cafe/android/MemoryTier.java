/*
 * Sorts the VM heap limit into fixed size tiers. detect returns TINY below 16 MB and the largest
 * tier whose size the limit reaches otherwise. It returns UNLIMITED only when maxMemory reports
 * Long.MAX_VALUE.
 */
package jp.quatenex.cafe.android;

public enum MemoryTier {
    TINY(16 * 1024 * 1024),     // 16MB
    SMALL(24 * 1024 * 1024),    // 24MB
    MEDIUM(32 * 1024 * 1024),   // 32MB
    LARGE(48 * 1024 * 1024),    // 48MB
    HUGE(64 * 1024 * 1024),     // 64MB
    UNLIMITED(Long.MAX_VALUE);
    private final long sizeBytes;

    private MemoryTier(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public static MemoryTier detect() {
        long vmMax = Runtime.getRuntime().maxMemory();
        if (Long.MAX_VALUE == vmMax) {
            return UNLIMITED;
        }
        else {
            MemoryTier tier = TINY;
            // Trace: a 40 MB limit passes TINY, SMALL and MEDIUM, first falls below LARGE, and
            // yields MEDIUM. Any finite limit of 64 MB or more falls below UNLIMITED and yields
            // HUGE.
            for (MemoryTier t : MemoryTier.values()) {
                if (vmMax < t.sizeBytes) {
                    // pick the largest tier that the VM limit still reaches
                    tier = MemoryTier.values()[t.ordinal() == 0 ? t.ordinal() : t.ordinal() - 1];
                    break;
                }
            }
            return tier;
        }
    }
}
