/*
 * Fixed list of URLs probed by the network test, each constant carrying its own URL;
 * NetworkTestResult creates one ProbeResult per constant.
 */
package jp.quatenex.common.android.safefilter.model;

/** 通信接続/SafeFilter判定テスト対象のURL */
public enum TestTarget {
    GOOGLE("http://google.co.jp"),
    NAVER("http://portal.example"),
    CAFE1("http://community.example"),
    CAFE2("http://api.community.example/cafe/2131465927102170125"),
    PICK1("http://curation.example"),
    PICK2("http://api.curation.example/posts/hotpick/hot?listSize=5&compareId=0");

    String url;

    TestTarget(final String url) {
        this.url = url;
    }

    /**
     * Returns the URL passed to the constant's constructor.
     */
    public final String getUrl() {
        return this.url;
    }
}
