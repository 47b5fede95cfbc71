package jp.quatenex.cafe.android.obs;

/**
 * The services that store objects in OBS; ObsClient.create builds the client for one.
 */
public enum ObsServiceType {
    CAFE
}
