/*
 * A click asks the activity held by the given command to load its cafes again; the command is kept
 * only to reach that activity.
 */
package jp.quatenex.cafe.android.activity.square;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final CategoryCafeListLoadingCommand command;

    RetryClickListener(CategoryCafeListLoadingCommand command) {
        this.command = command;
    }
    
    @Override
    public final void onClick(View view) {
        command.activity.loadCafes();
    }

}
