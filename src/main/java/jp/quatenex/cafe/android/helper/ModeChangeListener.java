/*
 * Callback that receives the previous and the new login state when the mode changes.
 */
package jp.quatenex.cafe.android.helper;

import jp.quatenex.cafe.android.enums.LoginState;

public interface ModeChangeListener {

    void onModeChanged(LoginState oldLoginState, LoginState newLoginState);

}
