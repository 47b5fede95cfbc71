package jp.quatenex.common.android.popupnotice.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.quatenex.common.android.popupnotice.model.NoticeStatus;
import jp.quatenex.common.android.popupnotice.model.NoticeType;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.storage.NoticePref;
import jp.quatenex.common.android.popupnotice.storage.NoticePrefHelper;

/**
 * 공지 목록의 필터링과 읽음 처리.
 */
public final class PopupNoticeUtil {

	private static final long HOUR_MILLIS = 60L * 60L * 1000L;

	private PopupNoticeUtil() {
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 형식의 일시를 밀리초로 바꾼다. 비어 있거나 형식이 다르면 0 (제한 없음).
	 */
	public static long parseDateMillis(String date) {
		if (date == null || date.length() == 0) {
			return 0L;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			return 0L;
		}
	}

	/**
	 * 공지를 읽음으로 저장한다. interval 이 0 이하이면 다시 표시하지 않고, 그 외에는 interval 시간 후 다시 표시한다.
	 */
	public static void markNoticeRead(Context context, String seq, float interval) {
		new NoticePrefHelper(context).saveNotice(seq, System.currentTimeMillis(), interval);
	}

	public static ArrayList<PopupNoticeData> filterNotices(Context context, ArrayList<PopupNoticeData> notices) {
		return filterNotices(context, notices, null);
	}

	/**
	 * 지금 표시할 공지만 남긴다: 유형을 알고, 상태가 ON, 게시 기간 안, 대상 버전이 맞고, 업데이트 공지는 앱 버전이 더 낮을 때,
	 * 읽음 기록이 없거나 다시 표시할 시간이 지난 것. filter 가 있으면 그 조건도 적용한다.
	 */
	public static ArrayList<PopupNoticeData> filterNotices(Context context, ArrayList<PopupNoticeData> notices,
			NoticeFilter filter) {
		ArrayList<PopupNoticeData> result = new ArrayList<PopupNoticeData>();
		if (notices == null) {
			return result;
		}
		String appVersion = getAppVersion(context);
		long now = System.currentTimeMillis();
		NoticePrefHelper helper = new NoticePrefHelper(context);
		for (PopupNoticeData notice : notices) {
			if (notice.getType() == null || notice.getStatus() != NoticeStatus.ON) {
				continue;
			}
			if ((notice.getOpenTime() > 0 && now < notice.getOpenTime())
					|| (notice.getCloseTime() > 0 && now > notice.getCloseTime())) {
				continue;
			}
			if (!isEmpty(notice.getTargetVersion()) && !notice.getTargetVersion().equals(appVersion)) {
				continue;
			}
			if (notice.getType() == NoticeType.UPDATE && compareVersion(appVersion, notice.getUpdateVersion()) >= 0) {
				continue;
			}
			if (filter != null && !filter.accepts(notice)) {
				continue;
			}
			NoticePref pref = helper.loadNotice(notice.getSeq());
			if (pref != null && (pref.showInterval <= 0.0F || now < pref.timeStamp + (long) (pref.showInterval * HOUR_MILLIS))) {
				continue;
			}
			result.add(notice);
		}
		return result;
	}

	private static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * "1.2.10" 과 같은 점으로 나눈 버전을 숫자로 비교한다. 어느 쪽이 비어 있으면 0 (같음).
	 */
	static int compareVersion(String a, String b) {
		if (isEmpty(a) || isEmpty(b)) {
			return 0;
		}
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			int av = i < as.length ? toInt(as[i]) : 0;
			int bv = i < bs.length ? toInt(bs[i]) : 0;
			if (av != bv) {
				return av < bv ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
