/*
 * Reads the fields of one JSON object into a ManagerDetailModel, adding a ManagerType for each
 * top-level managerType value and passing over every other field.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.ManagerType;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

final class ManagerDetailParser implements ElementCallback {

    final ManagerDetailModel model;
    final JsonParser parser;

    ManagerDetailParser(ManagerDetailModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        // The loop ends at the object's END_OBJECT, so the parser is expected to start on its
        // START_OBJECT and is left on the closing brace.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();
            // nested objects and arrays are skipped
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                parser.skipChildren();
            } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                parser.skipChildren();
            } else if (name.equals("managerType")) {
                model.getManagerTypes().add(ManagerType.valueOf(parser.getText()));
            }

        }

    }

}
