/*
 * Lookup registry keyed either by name or by class. Get methods throw when nothing is registered,
 * find methods return null, and the creating variants build an instance through its no-argument
 * constructor.
 */
package jp.quatenex.android.common.bean;

/**
 * 
 *  Dependency Lookup(DL) 方式のインタフェース
 *  DLサポートクラス：BeanContainerImpl
 *  1.以下の2種類の登録方法がある
 *  - 型で登録 
 *  - 名前(テキスト)で登録
 *  2.関連インターフェイス：
 *  
 *  putBean : Beanを汎用的な形で保持する
 *  getBean : putBeanでした値を取得する。put漏れはRuntimeExceptionをthrowする
 *  findBean : putBeanでした値を取得する。put漏れはnullを返す
 */
public interface BeanContainer {
  public void removeBean(String name);

  public void removeBean(Class<?> c);

  public void putBean(String name, Object bean);

  public void putBean(Class<?> c, Object bean);

  public void putNewBean(Class<?> c);

  public void putBeanIfAbsent(String name, Object bean);

  public void putBeanIfAbsent(Class<?> c, Object bean);

  public Object findBean(String name);

  public <T> T findBean(String name, Class<T> c);

  public <T> T findBean(Class<T> c);

  public Object getBean(String name);

  public <T> T getBean(String name, Class<T> c);

  public <T> T getBean(Class<T> c);

  /**
   * Returns the registered instance, or creates, registers and returns a new one.
   */
  public <T> T getOrCreateBean(Class<T> c);
}
