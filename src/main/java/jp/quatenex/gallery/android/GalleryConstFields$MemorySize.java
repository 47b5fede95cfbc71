/*
 * Heap tiers in bytes; determine picks the tier that matches the runtime's maximum heap.
 */
package jp.quatenex.gallery.android;

public enum GalleryConstFields$MemorySize {
    TINY(16 * GalleryConstFields$Metrics.MEBIBYTE),
    SMALL(24 * GalleryConstFields$Metrics.MEBIBYTE),
    MEDIUM(32 * GalleryConstFields$Metrics.MEBIBYTE),
    LARGE(48 * GalleryConstFields$Metrics.MEBIBYTE),
    HUGE(64 * GalleryConstFields$Metrics.MEBIBYTE),
    LARGEHEAP_TINY(128 * GalleryConstFields$Metrics.MEBIBYTE),
    LARGEHEAP_SMALL(256 * GalleryConstFields$Metrics.MEBIBYTE),
    UNLIMITED(Long.MAX_VALUE);


    private final long capacity;

    private GalleryConstFields$MemorySize(long capacity) {
        this.capacity = capacity;
    }
    /**
     * @return the capacity
     */
    public final long getCapacity() {
        return capacity;
    }

    /**
     * Returns the largest tier whose capacity is not above maxMemory, or TINY when maxMemory is
     * below every tier. For 40 MiB the loop stops at LARGE (48 MiB, ordinal 3), and stepping back
     * gives MEDIUM. For 300 MiB it stops at UNLIMITED and gives LARGEHEAP_SMALL.
     */
    public static GalleryConstFields$MemorySize determine() {
        long maxMem = Runtime.getRuntime().maxMemory();
        int found = 0;//if can't found default is TINY
        if(UNLIMITED.getCapacity() == maxMem) {
            return UNLIMITED;
        } else {
            for(GalleryConstFields$MemorySize m : values()) {
                if(maxMem < m.getCapacity()) {
                    found = m.ordinal();
                    break;
                }
            }
            if(found != 0) {
                --found;
            }
            return values()[found];
        }
    }
}
