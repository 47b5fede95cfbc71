package jp.quatenex.common.android.popupnotice.storage;

import android.provider.BaseColumns;

/**
 * 공지 설정 column 정의
 */
final class NoticePrefColumns implements BaseColumns {
    /**
     * 읽은 notice id. read_seq
     */
    protected static final String READ_SEQ = "read_seq";

    /**
     * 타임스탬프. time_stamp
     */
    protected static final String TIME_STAMP = "time_stamp";

    /**
     * 다이얼로그 표시 간격. show_interval
     */
    protected static final String SHOW_INTERVAL = "show_interval";

    /**
     * loadNotice projects these columns but looks them up by name, so their order does not matter.
     * Each name must exist in the table that NoticePrefHelper creates.
     */
    public static final String[] COLUMNS = { _ID, READ_SEQ, TIME_STAMP, SHOW_INTERVAL };
}
