/*
 * Runnable that resumes the like list only while the activity's paused flag is set. Otherwise,
 * running it does nothing.
 */
package jp.quatenex.cafe.android.activity.post;

/**
 * {@link LikeUserActivity#paused}が立っている場合に一覧の処理を再開する。
 */
final class LikeUserResumeRunnable implements Runnable {

    final LikeUserActivity activity;

    LikeUserResumeRunnable(LikeUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.paused) {
            LikeUserActivity.resumeLikeUsers(activity);
        }
    }
}
