/*
 * Rebuilds the activity's header helper from its current sections list, clearing it first so the
 * header holds only the latest cafes.
 */
package jp.quatenex.cafe.android.activity.cafe;

final class HotCafeListRefreshRunnable implements Runnable {
    
    final HotCafeListLoadingCommand command;

    HotCafeListRefreshRunnable(HotCafeListLoadingCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.activity.headerHelper.clear();
        command.activity.headerHelper.setCafes(command.activity.sections);
    }
}
