package jp.quatenex.common.android.image;

public interface CacheKeyGenerator {

    /**
     * @return cache key
     */
    int getKeyHash();
}
