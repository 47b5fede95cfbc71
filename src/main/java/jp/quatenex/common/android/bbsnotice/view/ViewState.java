/*
 * The four body views NoticeListView.setState can show, one at a time.
 */
package jp.quatenex.common.android.bbsnotice.view;

public enum ViewState {

    LOADING, ERROR, EMPTY, LIST
    
}
