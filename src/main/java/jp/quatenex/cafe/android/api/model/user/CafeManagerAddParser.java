/*
 * Fills the added-manager list of a CafeManagerChangeInfoModel from streamed JSON: each onElement
 * call takes the current token's text without advancing the parser, converts it with
 * ManagerType.valueOf and adds the result.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.ManagerType;

import org.codehaus.jackson.JsonParser;

final class CafeManagerAddParser implements ElementCallback {
    final CafeManagerChangeInfoModel model;
    final JsonParser parser;

    CafeManagerAddParser(CafeManagerChangeInfoModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        ManagerType type = ManagerType.valueOf(parser.getText());
        model.getAddedManagers().add(type);
    }
}
