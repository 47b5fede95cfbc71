/*
 * Common read view over a response item, implemented by ReplyItemModel. It covers id, owner, text,
 * linkable users, nickname, created value and status, plus a settable checked flag, and it is
 * Parcelable.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcelable;

import java.util.List;

import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.ContentStatus;

public interface RespondModel extends Parcelable {

    boolean isEmpty2();

    long getId();

    UserModel getOwner();

    String getText();

    boolean isHidden();

    List<UserModel> getLinkableUsers();

    boolean isChecked();

    void setChecked(boolean checked);

    String getNickname();

    long getCreated();

    ContentStatus getStatus();
}
