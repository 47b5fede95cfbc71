/*
 * Declaration order gives UPLOADER ordinal 0 and VIEWER ordinal 1.
 */
package jp.quatenex.cafe.android.activity.post;

/**
 * MediaUploadStatusViewerActivity の動作: 渡されたリストをアップロードして表示するか、進行中のアップロードを表示するだけか。
 */
enum UploadStatusMode {
    UPLOADER, VIEWER
}
