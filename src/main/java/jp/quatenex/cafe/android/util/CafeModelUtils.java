/*
 * Assembles a CafeShareRequest from a cafe item, a user list and an invitation message, and
 * flattens a SearchListModel into the UserModel of each item, in item order. The two methods share
 * no state, but the list the second returns has the type the first expects for its users.
 */
package jp.quatenex.cafe.android.util;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeShareRequest;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.model.user.UserUIModel;

public final class CafeModelUtils {

    public static CafeShareRequest buildCafeGroup(CafeItemModel cafeItem,
            List<UserModel> modelList, String inviteMsg) {
        CafeShareRequest group = new CafeShareRequest();
        group.setCafe(cafeItem);
        group.setNaverUsers(modelList);
        group.setMessage(inviteMsg);
        return group;

    }

    public static List<UserModel> extractUsers(SearchListModel model) {
        List<UserModel> userList = new ArrayList<UserModel>();
        // A null model yields an empty list. A non-null model must return non-null items, and they
        // are read again on every pass.
        if (model != null) {
            for (int i = 0; i < model.getItems().size(); i++) {
                userList.add(model.getItems().get(i).getUser());
            }
        }        
        return userList;
    }
}
