/*
 * Broadcasts login-mode changes to registered listeners and reads the current mode from stored
 * user info. The listener list is synchronized, and add rejects duplicates. notifyModeChanged
 * iterates over a copy, so a listener can add or remove listeners during a callback without
 * affecting the current pass.
 */
package jp.quatenex.cafe.android.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import jp.quatenex.cafe.android.enums.LoginState;
import jp.quatenex.cafe.android.util.UserPreferences;

public final class ModeNotifier {

    private static ModeNotifier instance = new ModeNotifier();

    public static ModeNotifier getInstance() {
        return instance;
    }

    private ModeNotifier() {

    }

    private final List<ModeChangeListener> listeners = Collections.synchronizedList(new ArrayList<ModeChangeListener>());

    public final void addListener(ModeChangeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final void removeListener(ModeChangeListener listener) {
        if (listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public final void notifyModeChanged(LoginState oldMode, LoginState newMode) {

        try {
            List<ModeChangeListener> snapshot = new ArrayList<ModeChangeListener>(listeners);
            for (int i = 0; i < snapshot.size(); i++) {
                if (!(snapshot.get(i) instanceof ModeChangeListener)) {
                    continue;
                }
                ModeChangeListener listener = snapshot.get(i);
                listener.onModeChanged(oldMode, newMode);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back to MANUAL_VERY_SIMPLE_MODE when the stored state is none of auto, manual or
     * manual-simple. AppContextHolder must already hold a context.
     */
    public static LoginState getCurrentMode() {
        LoginState loginState = UserPreferences.loadMyInfo(AppContextHolder.getInstance().getContext()).getAppUserModeType();
        if (!loginState.isAutoMode() && !loginState.isManualMode() && !loginState.isManualSimpleMode()) {
            loginState = LoginState.MANUAL_VERY_SIMPLE_MODE;
        }
        return loginState;
    }

}
