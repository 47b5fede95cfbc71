/*
 * Logs in with a user id and password through LoginHelper. executeExceptionSafely keeps the
 * LoginResponse. A success finishes the activity with finishOk, and a failure shows the response's
 * error message. The class and its methods are not final, so they can be overridden.
 */
package jp.quatenex.android.common.login;

import android.content.Context;

import jp.quatenex.android.common.async.TaskListener;
import jp.quatenex.android.common.login.flow.LoginHelper;
import jp.quatenex.android.common.login.model.LoginResponse;
import jp.quatenex.android.common.login.model.ResultCode;
import jp.quatenex.android.common.login.ui.ClearableEditText;
import jp.quatenex.cafe.R;

public class PasswordLoginTask implements TaskListener {

    public PasswordLoginTask(BaseLoginActivity activity, Context context, String userId, String password) {
        this.activity = activity;
        this.context = context;
        this.userId   = userId;
        this.password = password;
    }

    @Override
    public boolean executeExceptionSafely() {
        LoginHelper loginHelper = new LoginHelper();
        loginResult = loginHelper.loginWithEmail(context, userId, password);
        return loginResult.isSuccess();
    }

    @Override
    public void onSucceeded() {
        activity.finishOk();
    }

    @Override
    public void onFailed() {
        activity.showErrors(loginResult.errorMessage);
        // equals is called on getResult(), so the response must carry a non-null result code. Only
        // PASSWORD_INVALID and PASSWORD_MISMATCH clear the box; other failures keep the typed
        // password.
        if (loginResult.getResult().equals(ResultCode.PASSWORD_INVALID)
            || loginResult.getResult().equals(ResultCode.PASSWORD_MISMATCH)) { 
            // The view is looked up by id on the activity and cast; the null check lets layouts
            // without passwd_edit skip the clearing.
            ClearableEditText passEdit = (ClearableEditText) activity.findViewById(R.id.passwd_edit);
            // password가 잘못되었을 때는 입력칸을 clear한다.
            if (passEdit != null) {
                passEdit.setText(""); 
            }
        }
    }

    @Override
    public void onException(Exception ex, String errorMessage) {
        activity.showErrors(errorMessage);
    }
    
    final BaseLoginActivity activity;
    
    Context context;
    
    String userId;
    
    String password;

    LoginResponse loginResult;

}
