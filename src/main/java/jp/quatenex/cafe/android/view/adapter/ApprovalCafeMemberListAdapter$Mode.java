package jp.quatenex.cafe.android.view.adapter;

/**
 * WAITING rows show the apply message; REJECTED rows use the approval history layout.
 */
public enum ApprovalCafeMemberListAdapter$Mode {
    WAITING,
    REJECTED;
}
