package jp.quatenex.common.android.popupnotice;

/**
 * Text 내용을 제공.
 */
interface TextProvider {
    /**
     * Text 문자열을 반환한다.
     * @return Text 문자열
     */
    String getText();
}
