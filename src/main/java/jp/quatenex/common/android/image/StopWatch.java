package jp.quatenex.common.android.image;

/**
 * 작업시간을 잰다.
 * 
 * 이 StopWatch는 특정 시점에 경과된 시간을 알 수 있는 전용 객체이다.
 */
public final class StopWatch {
	private long startTime;

	private long elapsed;

	public StopWatch() {
		startTime = System.currentTimeMillis();
	}

	public final void restart() {
		startTime = System.currentTimeMillis();
	}

	public final StopWatch stop() {
		elapsed = System.currentTimeMillis() - startTime;
		return this;
	}

	/**
	 * Returns 0 until stop is called; restart does not clear it.
	 */
	public final long getElapsed() {
		return elapsed;
	}
}
