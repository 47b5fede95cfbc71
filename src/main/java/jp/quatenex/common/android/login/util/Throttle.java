/*
 * Lets at most one tryAcquire through per interval of wall-clock milliseconds; the first call
 * passes because lastTime starts at 0.
 */
package jp.quatenex.common.android.login.util;

public final class Throttle
{
  private final long interval;

  private long lastTime;

  public Throttle(long interval)
  {
    this.interval = interval;
    this.lastTime = 0;
  }

  public final boolean tryAcquire()
  {
    boolean isThrough = false;
    long currentTime = System.currentTimeMillis();

    synchronized (this)
    {
      // The comparison is strict: with interval 1000 and the last pass at 5000, a call at 6000
      // fails and one at 6001 passes.
      if (interval < currentTime - lastTime)
      {
        lastTime = currentTime;
        isThrough = true;
      }
    }

    return isThrough;
  }

}
