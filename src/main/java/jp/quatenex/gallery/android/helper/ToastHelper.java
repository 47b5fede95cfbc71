/*
 * Shows toast messages through a Toast taken from the shared bean container, but only while
 * ProcessHelper reports the app as foreground. Both this class's context and ProcessHelper's
 * context must therefore be set before use.
 */
package jp.quatenex.gallery.android.helper;

import android.content.Context;
import android.widget.Toast;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;

public abstract class ToastHelper {
    static Context context;

    static BeanContainer container = BeanContainerImpl.getInstance();

    public static void setContext(Context context) {
        ToastHelper.context = context;
    }

    public static void showExceptionError(Exception exception) {
        if (exception != null) {
            // A null exception shows nothing. Otherwise the localized temporary-problem text is
            // followed by a new line and the exception's simple class name in parentheses, such as
            // "(NetworkException)".
            show(String.format("%s\n(%s)", context.getString(R.string.gallery_err_temporary_problem_occured),
                    exception.getClass().getSimpleName()));
        }
    }

    public static void show(int resId) {
        if (ProcessHelper.isForeground()) {
            container.getBean(Toast.class).setText(resId);
            container.getBean(Toast.class).show();
        }
    }

    public static void show(String message) {
        if (ProcessHelper.isForeground()) {
            container.getBean(Toast.class).setText(message);
            container.getBean(Toast.class).show();
        }
    }
}
