/*
 * Where a photo came from, each constant carrying its own name as its string value.
 */
package jp.quatenex.cafe.android.enums;

public enum PhotoSource {
    LINEGALLERY("LINEGALLERY"),
    GALLERY("GALLERY"), // 갤러리에서 추가한 사진
    NOTSELECTED("NOTSELECTED"); // 지정하지 않음.

    private String value;

    private PhotoSource(String v) {
        this.value = v;
    }

    public final String getValue() {
        return this.value;
    }

}
