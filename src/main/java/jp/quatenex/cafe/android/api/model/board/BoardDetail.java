/*
 * Holds one board's details together with its authorization, configuration and cafe submodels. The
 * constructor gives every field a non-null default, so a new instance has no null fields. Only the
 * name and board id have setters. The nested models are returned as the live instances held here,
 * so callers change them in place rather than through copies.
 */
package jp.quatenex.cafe.android.api.model.board;

import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.MediaFilterType;

public final class BoardDetail {

    private long boardId;

    private String name;

    private int sortOrder;

    private MediaFilterType listType;

    private long cafeId;

    private long modifiedAt;

    private AuthorizationModel authorization;

    private ConfigurationModel configuration;

    private CafeItemModel cafe;

    /**
     * Initializes a new instance of the {@code BoardDetail} class.
     */
    public BoardDetail() {
        this.boardId = 0;
        this.name = "";
        this.sortOrder = 0;
        // A new board lists mixed media, and no method in this class changes listType afterwards.
        this.listType = MediaFilterType.MIX;
        this.cafeId = 0;
        this.modifiedAt = 0;
        // Nested models start as fresh instances rather than null, so getAuthorization(),
        // getConfiguration() and getCafe() can be chained without null checks.
        this.authorization = new AuthorizationModel();
        this.configuration = new ConfigurationModel();
        this.cafe = new CafeItemModel();
    }

    /**
     * @param name
     *            The name to set.
     */
    public final void setName(final String name) {
        this.name = name;
    }

    /**
     * @return Returns the name.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * @param boardId the boardId to set
     */
    public final void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    /**
     * @return the boardId
     */
    public final long getBoardId() {
        return boardId;
    }

    public final MediaFilterType getListType() {
        return listType;
    }

    /**
     * @return the authorization
     */
    public final AuthorizationModel getAuthorization() {
        return authorization;
    }

    public final ConfigurationModel getConfiguration() {
        return configuration;
    }

    /**
     * @return the cafe
     */
    public final CafeItemModel getCafe() {
        return cafe;
    }

}
