/*
 * Lays out the SDK's login screen without XML: a white, centred, vertical LinearLayout holding one
 * wrap-content button, labelled from StringResources, whose background switches between a normal
 * image and a pressed image.
 */
package jp.quatenex.line.android.sdk.auth.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.quatenex.line.android.sdk.auth.drawable.ButtonStateDrawable;
import jp.quatenex.line.android.sdk.auth.resource.StringResources;

/**
 * The SDK's login screen, built in code: one login button in the middle.
 */
@SuppressWarnings("deprecation")
public final class LoginView extends LinearLayout {

    /**
     * Public so that the screen showing this view can attach its own click handling.
     */
    public final Button loginButton;

    public LoginView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        loginButton = new Button(activity);
        loginButton.setText(StringResources.getString("linesdk_login"));
        loginButton.setTextColor(Color.WHITE);
        // setBackgroundDrawable is deprecated, which the class-level SuppressWarnings covers.
        loginButton.setBackgroundDrawable(new ButtonStateDrawable(activity,
                "linesdk/btn_login_normal.png", "linesdk/btn_login_pressed.png"));
        addView(loginButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }
}
