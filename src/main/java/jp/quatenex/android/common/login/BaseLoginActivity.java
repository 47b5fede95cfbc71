/*
 * Base for login screens that keeps up to four error TextViews and shares the ways to finish.
 * Subclasses call bindErrorViews once their layout is in place. Until then every errorViews slot
 * is null, so clearErrors and showErrors change nothing. finishOk and finishWithLineAuth both call
 * LoginManager.saveUdid, clear the errors and return RESULT_OK with the launching intent; the
 * second also puts the LineAuth under "lineAuth". The static helpers build the newline-separated
 * text that showErrors splits.
 */
package jp.quatenex.android.common.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.cafe.R;
import jp.quatenex.common.android.login.LoginManager;
import jp.quatenex.line.android.sdk.auth.LineAuth;

public class BaseLoginActivity extends Activity {
    
    final static TagLogger logger = LoginLogger.logger;
    
    /**
     * Slots 0 to 3 match error_text1 to error_text4, and the fourth slot also takes every line
     * past the fourth in showErrors.
     */
    TextView[] errorViews = new TextView[4];

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void bindErrorViews() {
        errorViews[0] = (TextView)findViewById(R.id.error_text1);
        errorViews[1] = (TextView)findViewById(R.id.error_text2);
        errorViews[2] = (TextView)findViewById(R.id.error_text3);
        errorViews[3] = (TextView)findViewById(R.id.error_text4);
    }

    public final void finishOk() {
        LoginManager.saveUdid();
        clearErrors();
        setResult(RESULT_OK, getIntent());
        finish();
    }
    
    public final void finishWithLineAuth(LineAuth lineAuth) {
        LoginManager.saveUdid();
        
        clearErrors();
        
        getIntent().putExtra("lineAuth", lineAuth);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public final void clearErrors() {
        for (TextView textView : errorViews) {
            if (textView != null) {
                textView.setVisibility(View.GONE);
                textView.setText("");
            }
        }
    }

    public final void showErrors(String errorText) {
        clearErrors();
        
        // Null or empty text only clears the views. Example: five lines a, b, c, d, e show a to d
        // in the four views, then e is appended to the fourth with no separator, so it reads "de".
        if (!StringUtils.isEmpty(errorText)) {
            String[] errors = errorText.split("\n");
            
            for (int i = 0; i < errors.length; i++) {
                if (i < 4) { // 4までは１対１に
                    TextView textView = errorViews[i];
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(errors[i]);
                    }
                }
                else { // ４以降は４行目に追加で書き込み
                    TextView textView = errorViews[3];
                    if (textView != null) {
                        textView.append(errors[i]);
                    }
                }
            }
        }
    }
    
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is taking text and some view has
        // focus; focus is checked first because its window token is needed.
        if (imm.isAcceptingText() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    
   /**
    * Adds errorMessage only when inputValue is empty, with a newline first if buf already holds
    * text; two empty fields in a row give both messages on separate lines.
    */
   public static void appendErrorLine(StringBuilder buf, String inputValue, String errorMessage) {
       if (StringUtils.isEmpty(inputValue)) {
           if (buf.length() > 0) {
               buf.append("\n");
           }
           buf.append(errorMessage);
       }
   }

   /**
    * The reverse test: s itself is appended when it is not empty, under the same newline rule.
    */
   public static void appendLine(StringBuilder buf, String s) {
       if (StringUtils.isNotEmpty(s)) {
           if (buf.length() > 0) {
               buf.append("\n");
           }
           buf.append(s);
       }
   }
 

}
