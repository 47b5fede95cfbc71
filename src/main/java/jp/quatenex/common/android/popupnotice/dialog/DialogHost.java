/*
 * Common set of calls for building a notice dialog: title, message, cancelability, up to three
 * buttons and a cancel listener, followed by getDialog to obtain the dialog to show.
 */
package jp.quatenex.common.android.popupnotice.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 공지 다이얼로그를 구성하기 위한 공통 interface.
 */
public interface DialogHost {
    void setTitle(String title);
    void setMessage(String message);
    void setCancelable(boolean cancelable);
    
    void setPositiveButton(String text, DialogInterface.OnClickListener listener);
    void setNeutralButton(String text, DialogInterface.OnClickListener listener);
    void setNegativeButton(String text, DialogInterface.OnClickListener listener);
    
    void setOnCancelListener(DialogInterface.OnCancelListener listener);
    
    Dialog getDialog();
}
