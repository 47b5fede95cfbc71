/*
 * Names the three kinds of attachment that an attachment view can show.
 */
package jp.quatenex.cafe.android.ui;

public enum AttachmentViewType {
	PHOTO,
	VIDEO,
	LINK;
}
