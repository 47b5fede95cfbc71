/*
 * Process-wide registry backed by one ConcurrentHashMap and obtained through the lazily created
 * getInstance singleton. Class keys are the Class.toString() text, such as "class a.b.Foo", so
 * class and name registrations share one key space, and a name equal to that text reaches the same
 * entry. Get methods pass a missing entry to NullBeanException, while find methods return null.
 * Typed variants cast with Class.cast, which throws ClassCastException when the stored object is
 * of another type.
 */
package jp.quatenex.android.common.bean;

import java.util.concurrent.ConcurrentHashMap;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.AssertionException;

/**
 * 
 * BeanContainerの実装クラス
 * 　BeanContainerは依存性注入（DI）や依存性参照（DL）のための入れ物
 *  各動作の保証詳細はBeanContainerのコメントを参照のこと
 */
public final class BeanContainerImpl implements BeanContainer {
  // デフォルトはシングルトン利用
  static BeanContainerImpl instance;
  private static final TagLogger log = new TagLogger("BeanContainer");
  /**
   * ConcurrentHashMap rejects null keys and values, so putBean with a null bean throws
   * NullPointerException, and a null from get always means there is no entry.
   */
  ConcurrentHashMap<String, Object> beans;

  /**
   * poolの初期化をする。
   */
  private BeanContainerImpl() {
    beans = new ConcurrentHashMap<String, Object>();
  }

  /**
   * BeanContainerの取得
   */
  public static synchronized BeanContainer getInstance() {
    // Being synchronized, the check and the creation run only once, even when several threads make
    // their first call at the same time.
    if (null == instance) {
      instance = new BeanContainerImpl();
    }
    return instance;
  }

  /**
   * 名前をキーとしてBeanを登録する
   */
  @Override
  public final void putBean(final String name, final Object bean) {
    log.debug(String.format("registerBean (%s)", name));
    beans.put(name, bean);
  }

  /**
   * DLのnullチェック(I/Fを発行時点では必ず値が入っている期待）はnullPointerExceptionでは分かりづらい 明示的なRuntimeExceptionクラスとする
   * 
   */
  @Override
  public final Object getBean(final String name) {
    Object ret = beans.get(name);
    NullBeanException.checkNotNull(ret);
    return ret;
  }

  /**
   * クラス名をキーとしてBeanを登録する
   */
  @Override
  public final void putBean(final Class<?> c, final Object bean) {
    putBean(c.toString(), bean);
  }

  /**
   * NullPointerExceptionを抑制する getBean(…).xxx()でnullPointer発生するよりかはRuntimeExceptionをThrownする
   * 
   */
  @Override
  public final <T> T getBean(final Class<T> c) {
    // A missing entry throws NullBeanException before the cast is attempted.
    return c.cast(getBean(c.toString()));
  }

  /**
   * 取得する。未登録の場合は生成して登録する
   */
  @Override
  public final <T> T getOrCreateBean(final Class<T> c) {
    Object o = beans.get(c.toString());
    if (o == null) {
      try {
        // newInstance needs an accessible no-argument constructor; any failure, including an
        // exception thrown by that constructor, is rethrown as AssertionException.
        putBean(c, c.newInstance());
        o = beans.get(c.toString());
      } catch (Exception e) {
        throw new AssertionException(e);
      }
    }
    return c.cast(o);
  }

  /**
   * クラスがget結果がnullの場合putする
   */
  @Override
  public final void putBeanIfAbsent(final Class<?> c, final Object bean) {
    putBeanIfAbsent(c.toString(), bean);
  }

  /**
   * 文字列がget結果がnullの場合putする
   */
  @Override
  public final void putBeanIfAbsent(final String name, final Object bean) {
    // Nothing is stored when an entry already exists, so the earlier registration wins.
    if (null == beans.get(name)) {
      putBean(name, bean);
    }
  }

  /**
   * beansMapから名前検索する
   */
  @Override
  public final Object findBean(final String name) {
    return beans.get(name);
  }

  /**
   * Container内からの削除
   */
  @Override
  public final void removeBean(final String name) {
    log.debug(String.format("clearBean (%s)", name));
    beans.remove(name);
  }

  /**
   * クラスによる削除
   */
  @Override
  public final void removeBean(final Class<?> c) {
    removeBean(c.toString());
  }

  /**
   * NullPointerExceptionを抑制する getBean(…).xxx()でnullPointer発生するよりかはRuntimeExceptionをThrownする
   * 
   */
  @Override
  public final <T> T getBean(final String name, final Class<T> c) {
    return c.cast(getBean(name));
  }

  /**
   * null許容の場合のFind処理
   */
  @Override
  public final <T> T findBean(final Class<T> c) {
    return c.cast(beans.get(c.toString()));
  }

  /**
   * null許容の場合のFind処理
   */
  @Override
  public final <T> T findBean(final String name, final Class<T> c) {
    return c.cast(beans.get(name));
  }

  /**
   * newInstanceをした場合のクラス名登録
   */
  @Override
  public final void putNewBean(final Class<?> c) {
    try {
      putBean(c, c.newInstance());
    } catch (Exception e) {
      throw new AssertionException(e);
    }
  }
}
