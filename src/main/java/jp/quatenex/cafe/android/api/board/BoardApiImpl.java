/*
 * Implements BoardApi on top of ApiClient, building a new request client inside each call, so no
 * client is shared between calls. isBoardDeleted reads a status string and maps it through
 * BoardStatus. createBoard and updateBoard serialize the same BoardDetail fields into a JSON body
 * and send it with postJson or putJson. The reply goes through JsonUtils.parseResultObject and
 * BoardModel.fromJsonObject. Every request carries headers built by the inherited createHeaders
 * from a cafe id, and JSON construction errors are rethrown as ApiException.
 */
package jp.quatenex.cafe.android.api.board;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.StringJsonParser;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.model.board.AuthorizationModel;
import jp.quatenex.cafe.android.api.model.board.BoardDetail;
import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.board.ConfigurationModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.enums.BoardStatus;
import jp.quatenex.cafe.android.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so every call starts from a fresh client.
 */
public final class BoardApiImpl extends ApiClient implements BoardApi {

    @Override
    public boolean isBoardDeleted(long cafeId, long boardId) {
        // QueryApiClient sends DELETE; the server answers the board's status after it
        jp.quatenex.cafe.android.api.http.QueryApiClient client = jp.quatenex.cafe.android.api.http.QueryApiClient.create();
        // The cast below expects execute to return a String; any other result type would fail with
        // ClassCastException.
        client.setParser(new StringJsonParser());
        // Only the board id goes into the path, so boardId 7 gives /board/7; cafeId is used only
        // for the headers.
        client.setBasePath("/board/" + boardId);
        client.setExtraHeaders(createHeaders(cafeId));
        String statusString = (String) client.execute();
        // valueOf needs the exact constant name: an unknown string throws IllegalArgumentException
        // and null throws NullPointerException. Only DELETED and DELETED_BY_CAFE_ADMINISTRATOR
        // yield true, and every other status counts as not deleted.
        return BoardStatus.valueOf(statusString).equals(BoardStatus.DELETED) || BoardStatus.valueOf(statusString).equals(BoardStatus.DELETED_BY_CAFE_ADMINISTRATOR);
    }

    @Override
    public BoardModel createBoard(BoardDetail board) {
        // Only JSONException is caught; unchecked exceptions from the client or the parsing
        // helpers pass through unchanged.
        try {
            JsonApiClient client = new JsonApiClient();
            JSONObject jObject = new JSONObject();
            jObject.put("name", board.getName());
            jObject.put("type", board.getListType());

            // The board's configuration, authorization and cafe must all be non-null, since a null
            // one throws NullPointerException while the body is built, before any request is sent.
            ConfigurationModel configurationModel = board.getConfiguration();
            JSONObject jConfiguration = new JSONObject();
            jConfiguration.put("postDefault", configurationModel.isPostDefault());
            jConfiguration.put("onlyForApp", configurationModel.isOnlyForApp());
            jConfiguration.put("publicType", configurationModel.getPublicType());
            jConfiguration.put("commentable", configurationModel.isCommentable());
            jConfiguration.put("likeable", configurationModel.isLikeable());
            jConfiguration.put("pushable", configurationModel.isPushable());

            jConfiguration.put("titleUsable", configurationModel.isTitleUsable());
            jConfiguration.put("customOrderable", configurationModel.isCustomOrderable());
            jConfiguration.put("useType", configurationModel.getUseType());
            jConfiguration.put("activityType", configurationModel.getActivityType());

            jObject.put("configuration", jConfiguration);

            AuthorizationModel authorizationModel = board.getAuthorization();
            JSONObject jAuthorization = new JSONObject();
            jAuthorization.put("writableMembershipType", authorizationModel.getWritableType());
            jObject.put("authorization", jAuthorization);

            JSONObject jCafe = new JSONObject();
            CafeItemModel cafeModel = board.getCafe();
            jCafe.put("id", cafeModel.getId());
            jObject.put("cafe", jCafe);

            // position is sent as the string "0" rather than a number, so every created board is
            // submitted with position 0.
            jObject.put("position", "0");

            // The cafe id comes from the board's own cafe, so the board must carry its cafe before
            // this call.
            client.setHeaders(createHeaders(cafeModel.getId()));
            return BoardModel.fromJsonObject(JsonUtils.parseResultObject(client.postJson("/board", jObject)));

        } catch (JSONException e) {
            // ApiException is thrown without a throws clause, so it is unchecked, and callers of
            // the interface deal with a single unchecked type.
            throw new ApiException(e);
        }
    }

    @Override
    public BoardModel updateBoard(BoardDetail board) {

        try {
            JsonApiClient client = new JsonApiClient();
            JSONObject jObject = new JSONObject();
            jObject.put("name", board.getName());
            jObject.put("type", board.getListType());
            // Unlike createBoard, the body also carries the board id, which is also used in the
            // URL below.
            jObject.put("id", board.getBoardId());

            ConfigurationModel configurationModel = board.getConfiguration();
            JSONObject jConfiguration = new JSONObject();
            jConfiguration.put("postDefault", configurationModel.isPostDefault());
            jConfiguration.put("onlyForApp", configurationModel.isOnlyForApp());
            jConfiguration.put("publicType", configurationModel.getPublicType());
            jConfiguration.put("commentable", configurationModel.isCommentable());
            jConfiguration.put("likeable", configurationModel.isLikeable());
            jConfiguration.put("pushable", configurationModel.isPushable());

            jConfiguration.put("titleUsable", configurationModel.isTitleUsable());
            jConfiguration.put("customOrderable", configurationModel.isCustomOrderable());
            jConfiguration.put("useType", configurationModel.getUseType());
            jConfiguration.put("activityType", configurationModel.getActivityType());

            jObject.put("configuration", jConfiguration);

            AuthorizationModel authorizationModel = board.getAuthorization();
            JSONObject jAuthorization = new JSONObject();
            jAuthorization.put("writableMembershipType", authorizationModel.getWritableType());
            jObject.put("authorization", jAuthorization);

            JSONObject jCafe = new JSONObject();
            CafeItemModel cafeModel = board.getCafe();
            jCafe.put("id", cafeModel.getId());
            jObject.put("cafe", jCafe);

            // The same fixed position string as in createBoard, so an update always sends position
            // "0" whatever the board's current place.
            jObject.put("position", "0");

            client.setHeaders(createHeaders(cafeModel.getId()));
            // Long.toString builds the path, so boardId 42 gives /board/42, and the body is sent
            // through putJson.
            return BoardModel.fromJsonObject(JsonUtils.parseResultObject(client.putJson("/board/" + Long.toString(board.getBoardId()), jObject)));

        } catch (JSONException e) {
            // Wrapped the same way as in createBoard.
            throw new ApiException(e);
        }
    }

}
