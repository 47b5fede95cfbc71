/*
 * Two screen modes, one for viewing and one for uploading, with no data attached.
 */
package jp.quatenex.cafe.android.activity.post;

enum ViewMode {
    VIEWER,
    UPLOADER,
    ;
}
