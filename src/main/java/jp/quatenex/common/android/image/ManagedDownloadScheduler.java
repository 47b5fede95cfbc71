/*
 * Marker subtype of DownloadScheduler that adds no methods.
 */
package jp.quatenex.common.android.image;

public interface ManagedDownloadScheduler extends DownloadScheduler {
}
