package jp.quatenex.common.share.service;

import jp.quatenex.cafe.R;

/**
 * providerName is the text form of each constant, and fromProviderName maps it back. labelResId is
 * a string resource id.
 */
public enum SocialProvider {

    /**
     *  twitter 
     */
    TWITTER("TWITTER", R.string.twitter),
    /**
     *  facebook 
     */
    FACEBOOK("FACEBOOK", R.string.facebook);

    /**
     * provider명
     */
    String providerName;
    /**
     * provider에 대한 label
     */
    int labelResId;

    SocialProvider(String providerName, int labelResId) {
        this.providerName = providerName;
        this.labelResId = labelResId;
    }

    /**
     * provider명으로 SocialProvider객체를 얻어 오는 메소드
     * 
     * 
     * @param providerName provider명
     * @return SocialProvider
     */
    public static SocialProvider fromProviderName(String providerName) {
        // Exact, case-sensitive match. Unknown names and null both return null.
        for (SocialProvider provider : values()) {
            if (provider.providerName.equals(providerName)) {
                return provider;
            }
        }
        return null;
    }

    /**
     * provider명을 리턴하는 메소드
     * 
     * @return String provider명
     */
    public final String getProviderName() {
        return providerName;
    }

    /**
     * provider에 대한 label을 얻어오는 메소드
     * 
     * 
     * @return int labelResId
     */
    public final int getLabelResId() {
        return labelResId;
    }
}
