/*
 * Mutable holder for one notice, filled field by field from the response. forceUpdate and
 * displayInterval accept raw strings and normalise them here, and PopupNoticeUtil.filterNotices
 * reads the fields to decide whether to show the notice.
 */
package jp.quatenex.common.android.popupnotice.model;

/**
 * 공지사항 한 건
 */
public final class PopupNoticeData {
	private String seq;
	private NoticeType type;
	private String title;
	private String content;
	private String link;
	private String updateVersion;
	private String targetVersion;
	private String osVersion;
	private boolean forceUpdate;
	private NoticeStatus status;
	/**
	 * Posting window in milliseconds; filterNotices treats 0 as no limit on that side.
	 */
	private long openTime;
	private long closeTime;
	/** 다시 표시할 때까지의 간격 (시간). 0 이면 한 번만 표시한다. */
	private float displayInterval;

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public NoticeType getType() {
		return type;
	}

	public void setType(NoticeType type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * "Y" 또는 "true" 이면 강제 업데이트.
	 */
	public void setForceUpdate(String forceUpdate) {
		// Any other value gives false, including null, "N" and "yes".
		this.forceUpdate = "Y".equalsIgnoreCase(forceUpdate) || "true".equalsIgnoreCase(forceUpdate);
	}

	public NoticeStatus getStatus() {
		return status;
	}

	public void setStatus(NoticeStatus status) {
		this.status = status;
	}

	public long getOpenTime() {
		return openTime;
	}

	public void setOpenTime(long openTime) {
		this.openTime = openTime;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public float getDisplayInterval() {
		return displayInterval;
	}

	/**
	 * 숫자가 아니면 0 (한 번만 표시).
	 */
	public void setDisplayInterval(String displayInterval) {
		try {
			// Example: "1.5" gives 1.5 hours and null gives 0. A negative number is kept as it is.
			this.displayInterval = displayInterval == null ? 0.0F : Float.parseFloat(displayInterval);
		} catch (NumberFormatException e) {
			// Text that is not a number, such as "abc", falls back to 0.
			this.displayInterval = 0.0F;
		}
	}
}
