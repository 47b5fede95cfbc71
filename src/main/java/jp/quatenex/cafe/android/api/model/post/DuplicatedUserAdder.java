/*
 * Parsing callback that reads one UserModel from a shared Jackson parser and appends it to a
 * DuplicatedUserModel's users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

final class DuplicatedUserAdder implements ElementCallback {
    final DuplicatedUserModel duplicatedUser;
    final JsonParser reader;

    DuplicatedUserAdder(DuplicatedUserModel duplicatedUser, JsonParser reader) {
        this.duplicatedUser = duplicatedUser;
        this.reader = reader;
    }

    /**
     * The parser object is shared with the caller, so reading a user here moves the caller's
     * position forward too; one user is added per call.
     */
    @Override
    public void onElement() throws IOException {
        duplicatedUser.getUsers().add(UserModel.fromParser(reader));
    }
}
