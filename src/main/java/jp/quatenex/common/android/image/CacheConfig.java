/*
 * Says where the disk cache lives: the directory kind, the subdirectory name and the storage type.
 */
package jp.quatenex.common.android.image;

final class CacheConfig {
    public DirectoryType cacheType = DirectoryType.CACHE;
    public String cacheDirName;
    public StorageType storageType = StorageType.EXTERNAL;
}
