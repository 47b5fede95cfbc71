package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.ManagerType;

import a.a.a.g;

final class CafeManagerRemoveParser implements ElementCallback {
    final CafeManagerChangeInfoModel model;
    final g parser;

    CafeManagerRemoveParser(CafeManagerChangeInfoModel model, g parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        // The value must exactly match a ManagerType constant name, including case. Otherwise
        // valueOf throws IllegalArgumentException.
        ManagerType type = ManagerType.valueOf(parser.f());
        model.getRemovedManagers().add(type);
    }
}
