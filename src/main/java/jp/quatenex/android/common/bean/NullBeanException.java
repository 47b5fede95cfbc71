/*
 * Unchecked exception raised by BeanContainerImpl when a get lookup finds no entry; checkNotNull
 * throws it with the message "bean is null" and otherwise returns quietly.
 */
package jp.quatenex.android.common.bean;

/**
 * 
 * DLのnullチェック(I/Fを発行時点では必ず値が入っている期待) {"例:Locator(非null値).getSVC()"}はnullPointerExceptionでは分かりづらいため
 * 
 * 明示的なRuntimeExceptionクラスとする
 * 
 */
public final class NullBeanException extends RuntimeException {
  private NullBeanException(final String msg) {
    super(msg);
  }

  public NullBeanException() {
  }

  public static void checkNotNull(final Object o) {
    if (o == null) {
      throw new NullBeanException("bean is null");
    }
  }
}
