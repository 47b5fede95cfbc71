package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.ManagerType;

import a.a.a.g;
import a.a.a.k;

final class ManagerDetailParser implements ElementCallback {

    final ManagerDetailModel model;
    final g parser;

    ManagerDetailParser(ManagerDetailModel model, g parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        // Walks this element's fields until END_OBJECT and collects every managerType value in
        // order. Other scalar fields are ignored. Each managerType must match a ManagerType
        // constant name exactly.
        while (parser.a() != k.END_OBJECT) {
            String name = parser.d();
            parser.a();
            // nested objects and arrays are skipped
            if (parser.c() == k.START_OBJECT) {
                parser.b();
            } else if (parser.c() == k.START_ARRAY) {
                parser.b();
            } else if (name.equals("managerType")) {
                model.getManagerTypes().add(ManagerType.valueOf(parser.f()));
            }

        }

    }

}
