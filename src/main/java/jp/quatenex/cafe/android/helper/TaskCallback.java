package jp.quatenex.cafe.android.helper;

import jp.quatenex.android.common.async.TaskListener;

/**
 * 非同期実行の結果通知用コールバック。処理は各TaskListener参照。
 * 利用側はこのインターフェースが持っているメソッドをoverrideします。
 *
 */
public interface TaskCallback extends TaskListener {
}
