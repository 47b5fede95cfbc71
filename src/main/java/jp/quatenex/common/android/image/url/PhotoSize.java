/*
 * Photo sizes with their path tokens. _568x960 and _568x960_v share a token, but SizedUrlBuilder
 * resolves them differently.
 */
package jp.quatenex.common.android.image.url;

public enum PhotoSize implements SizeSpec {
    _568x252("r.568x252"), //
    _568x960("r.568x960"), //
    _568x960_v("r.568x960"), //
    _1280x1280("r.1280x1280"), //
    _190x142("r.190x142"), //
    _568x170("r.568x170"), //
    ;

    private PhotoSize(String path) {
        this.path = path;
    }

    @Override
    public final String getPath() {
        return path;
    }

    String path;
}
