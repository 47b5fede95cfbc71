/*
 * Each constant carries the size segment that ImageUrlUtils appends to an image URL, such as
 * "r.200x0" for _200x0.
 */
package jp.quatenex.cafe.android.util;

public enum ImageSize {

    _120x120("r.120x120"), _140x140("r.140x140"), _160x160("r.140x140"), _120x90(
            "r.120x90"), _200x0("r.200x0"), _592x0("r.592x0"), _300x0("r.300x0"), _580x170(
            "r.580x170");

    private String urlParam;

    private ImageSize(String urlParam) {
        this.urlParam = urlParam;
    }

    public String getUrlParam() {
        return urlParam;
    }
}
