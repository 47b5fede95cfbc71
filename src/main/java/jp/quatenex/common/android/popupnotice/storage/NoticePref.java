package jp.quatenex.common.android.popupnotice.storage;

/**
 * 공지 설정 정보
 */
public final class NoticePref {

    /**
     * 읽은 notice id. read_seq
     */
    public String readSeq;

    /**
     * 타임스탬프. time_stamp
     */
    public long timeStamp;

    /**
     * 표시 간격. show_interval.
     */
    public float showInterval;

}
