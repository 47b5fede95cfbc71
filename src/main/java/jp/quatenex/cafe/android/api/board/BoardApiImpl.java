package jp.quatenex.cafe.android.api.board;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.ApiRequest;
import jp.quatenex.cafe.android.api.http.BoolModelMapper;
import jp.quatenex.cafe.android.api.http.JsonRequest;
import jp.quatenex.cafe.android.api.model.board.AuthorizationModel;
import jp.quatenex.cafe.android.api.model.board.BoardDetail;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.board.ConfigurationModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.http2.ApiClient;
import jp.quatenex.cafe.android.enums.BoardStatus;
import jp.quatenex.cafe.android.util.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds requests for the board endpoints. Every call passes the cafe parameters from
 * getCafeParams, so the board's cafe id must be known first.
 */
public final class BoardApiImpl extends ApiClient implements BoardApi {

    @Override
    public boolean isBoardDeleted(long cafeId, long boardId) {
        ApiRequest client = ApiRequest.create();
        client.setMapper(new BoolModelMapper());
        client.setPath("/board/" + boardId);
        client.setParams(getCafeParams(cafeId));
        String statusString = (String) client.execute();
        // BoardStatus.valueOf throws IllegalArgumentException for an unknown status string and
        // NullPointerException for null, so an unexpected value fails here instead of reading as
        // false. Deletion by the user and by the cafe administrator both count as deleted.
        return BoardStatus.valueOf(statusString).equals(BoardStatus.DELETED) || BoardStatus.valueOf(statusString).equals(BoardStatus.DELETED_BY_CAFE_ADMINISTRATOR);
    }

    @Override
    public BoardModel createBoard(BoardDetail board) {
        try {
            JsonRequest client = new JsonRequest();
            JSONObject jObject = new JSONObject();
            jObject.put("name", board.getName());
            jObject.put("type", board.getType());

            ConfigurationModel configurationModel = board.getConfiguration();
            JSONObject jConfiguration = new JSONObject();
            jConfiguration.put("postDefault", configurationModel.getPostDefault());
            jConfiguration.put("onlyForApp", configurationModel.getOnlyForApp());
            jConfiguration.put("publicType", configurationModel.getPublicType());
            jConfiguration.put("commentable", configurationModel.getCommentable());
            jConfiguration.put("likeable", configurationModel.getLikeable());
            jConfiguration.put("pushable", configurationModel.getPushable());

            jConfiguration.put("titleUsable", configurationModel.getTitleUsable());
            jConfiguration.put("customOrderable", configurationModel.getCustomOrderable());
            jConfiguration.put("useType", configurationModel.getUseType());
            jConfiguration.put("activityType", configurationModel.getActivityType());

            jObject.put("configuration", jConfiguration);

            AuthorizationModel authorizationModel = board.getAuthorization();
            JSONObject jAuthorization = new JSONObject();
            jAuthorization.put("writableMembershipType", authorizationModel.getWritableMembershipType());
            jObject.put("authorization", jAuthorization);

            JSONObject jCafe = new JSONObject();
            CafeItemModel cafeModel = board.getCafe();
            jCafe.put("id", cafeModel.getId());
            jObject.put("cafe", jCafe);

            // Position is sent as the string "0", not a number. updateBoard sends the same value.
            jObject.put("position", "0");

            // The cafe id is sent twice: in the body's cafe object and as request parameters.
            client.setParams(getCafeParams(cafeModel.getId()));
            BoardModel row = BoardModel.fromJsonObject(ResponseUtils.extractResult(client.post("/board", jObject)));
            return row;

        } catch (JSONException e) {
            // JSONException is checked, so it is wrapped in ApiException and the methods need no
            // throws clause.
            throw new ApiException(e);
        }
    }

    @Override
    public BoardModel updateBoard(BoardDetail board) {

        try {
            JsonRequest client = new JsonRequest();
            JSONObject jObject = new JSONObject();
            jObject.put("name", board.getName());
            jObject.put("type", board.getType());
            // The body id and the path id come from the same getter, so they always match.
            jObject.put("id", board.getId());

            ConfigurationModel configurationModel = board.getConfiguration();
            JSONObject jConfiguration = new JSONObject();
            jConfiguration.put("postDefault", configurationModel.getPostDefault());
            jConfiguration.put("onlyForApp", configurationModel.getOnlyForApp());
            jConfiguration.put("publicType", configurationModel.getPublicType());
            jConfiguration.put("commentable", configurationModel.getCommentable());
            jConfiguration.put("likeable", configurationModel.getLikeable());
            jConfiguration.put("pushable", configurationModel.getPushable());

            jConfiguration.put("titleUsable", configurationModel.getTitleUsable());
            jConfiguration.put("customOrderable", configurationModel.getCustomOrderable());
            jConfiguration.put("useType", configurationModel.getUseType());
            jConfiguration.put("activityType", configurationModel.getActivityType());

            jObject.put("configuration", jConfiguration);

            AuthorizationModel authorizationModel = board.getAuthorization();
            JSONObject jAuthorization = new JSONObject();
            jAuthorization.put("writableMembershipType", authorizationModel.getWritableMembershipType());
            jObject.put("authorization", jAuthorization);

            JSONObject jCafe = new JSONObject();
            CafeItemModel cafeModel = board.getCafe();
            jCafe.put("id", cafeModel.getId());
            jObject.put("cafe", jCafe);

            jObject.put("position", "0");

            client.setParams(getCafeParams(cafeModel.getId()));
            BoardModel row = BoardModel.fromJsonObject(ResponseUtils.extractResult(client.put("/board/" + Long.toString(board.getId()), jObject)));
            return row;

        } catch (JSONException e) {
            throw new ApiException(e);
        }
    }

}
