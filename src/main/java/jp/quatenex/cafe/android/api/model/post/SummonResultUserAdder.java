/*
 * Parsing callback that reads one UserModel from a shared Jackson parser and appends it to a
 * summon result's failed users.
 */
package jp.quatenex.cafe.android.api.model.post;

import org.codehaus.jackson.JsonParser;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.api.model.user.UserModel;

final class SummonResultUserAdder implements ElementCallback {
    final SummonResultModel summonResult;
    final JsonParser reader;

    SummonResultUserAdder(SummonResultModel summonResult, JsonParser reader) {
        this.summonResult = summonResult;
        this.reader = reader;
    }

    /**
     * Each call adds exactly one user at the end of getFailUsers(), so list order follows call
     * order.
     */
    @Override
    public void onElement() throws IOException {
        summonResult.getFailUsers().add(UserModel.fromParser(reader));
    }
}
