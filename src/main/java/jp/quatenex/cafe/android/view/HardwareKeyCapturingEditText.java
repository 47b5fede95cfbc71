/*
 * An EditText that reports back-key events through a Runnable and selection changes through an
 * IntCallback. The back key is caught in dispatchKeyEventPreIme, which runs before the input
 * method handles the event. The event is still passed to super, so normal handling continues.
 */
package jp.quatenex.cafe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import jp.quatenex.cafe.android.listener.IntCallback;

/** 하드웨어 버튼 이벤트 캡쳐링 에디트 텍스트다.
 *  일반적으로 onKeyDown, onKeyUp, onKeyLongPressed 등으로 이벤트를 내보내지만
 *  하드버튼 중 하나인 BackKey의 경우 onKeyUp, Down까지 도달하지 않고 시스템 레벨에서 컨트롤 된다.
 *  즉 onKeyUp/Down보다 우선순위가 높은 dispatchKeyEventPreIme에서 메소드 콜백형태로 이벤트를 전달한다.
 *  */
public class HardwareKeyCapturingEditText extends EditText {

    private int motionEvent;

    public HardwareKeyCapturingEditText(Context context) {
        super(context);
    }

    public HardwareKeyCapturingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HardwareKeyCapturingEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private Runnable backKeyEventCallback;
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event){
        // The key action isn't checked, so the callback runs on every back-key event, both down
        // and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            executeIfNotNull(backKeyEventCallback);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void executeIfNotNull(Runnable target) {
        if(target != null) {
            target.run();
        }
    }

    private IntCallback selChangeListener;
    public void setOnSelectionChangedListener(IntCallback listener) {
        selChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if(selChangeListener != null) {
            // Only the selection start, which is the cursor position, is reported. selEnd is not
            // passed on.
            selChangeListener.onChanged(selStart);
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    public void setBackKeyEventCallback(Runnable runnable){backKeyEventCallback = runnable;}
    public Runnable getBackKeyEventCallback(){return backKeyEventCallback;}

    /**
     * Returns the current text as a String.
     */
    public String getNotNullableString() {
        String result = getText().toString();
        if(result == null) {
            result = "";
        }
        return result;
    }
}
