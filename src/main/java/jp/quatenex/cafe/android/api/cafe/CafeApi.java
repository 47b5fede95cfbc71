/*
 * Declares the cafe operations: status, role and the open, closed, blocked, hidden and muted flags
 * of a cafe; cafe lists by popularity, recency, category, keyword or the user's own ties; and a
 * member's standing in a cafe. It also covers reading, adding and reordering boards, and creating,
 * updating and saving settings for a cafe. Inputs are ids, names, keywords, member keys or models.
 * Results are models, PriorityLevel values or booleans, and saveCafeSettings alone returns
 * nothing.
 */
package jp.quatenex.cafe.android.api.cafe;

import java.util.HashMap;
import java.util.List;

import jp.quatenex.cafe.android.api.model.board.BoardModel;
import jp.quatenex.cafe.android.api.model.board.BoardsModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeAndBoardListModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.api.model.cafe.CafeListModel;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;
import jp.quatenex.cafe.android.api.model.cafe.RepresentCafeListModel;
import jp.quatenex.cafe.android.api.model.post.CafePostSource;
import jp.quatenex.cafe.android.api.model.user.SearchListModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.enums.PriorityLevel;

public interface CafeApi {

    /**
     * getCafeStatus and getCafeRole both return a PriorityLevel.
     */
    PriorityLevel getCafeStatus(long cafeId);

    boolean isCafeNameAvailable(String cafeName);

    /**
     * The only method here returning a CategoryListModel.
     */
    CategoryListModel createHttpContext();

    CafeAndBoardListModel getCafeAndBoards(long cafeId);

    CafeAndBoardListModel getCafeAndBoardsByName(String cafeName);

    boolean isCafeOpen(long cafeId);

    boolean isCafeClosed(long cafeId);

    boolean isCafeBlocked(long cafeId);

    PriorityLevel getCafeRole(long cafeId);

    CafeListModel getCafeList();

    /**
     * Settings arrive as a map of string keys to string values, with no typed model.
     */
    void saveCafeSettings(HashMap<String, String> param);

    CafeListModel getPopularCafeList(long categoryId);

    CafeListModel getNewCafeList();

    CafeListModel getRecentCafeList(long categoryId);

    /**
     * Unlike the other category-keyed lists, this one takes its category id as an int rather than
     * a long.
     */
    RepresentCafeListModel getRepresentCafeList(int categoryId);

    CafeListModel getFavoriteCafeList();

    CafeListModel getRecommendedCafeList();

    CafeListModel getMyCafeList();

    /**
     * The only CafeListModel method taking a start index and a count.
     */
    CafeListModel getJoinedCafeList(long startIndex, long count);

    CafeItemModel getCafeById(long cafeId);

    CafeItemModel getCafeByName(String cafeName);

    CafeListModel getCafeListByKeyword(String keyword);

    CafeListModel getCafeListByCategory(long listType);

    UserModel getCafeUser(long cafeId, String memberKey);

    boolean isCafeHidden(long cafeId);

    boolean isCafeMuted(long cafeId);

    boolean reorderBoards(List<BoardModel> boards, long cafeId);

    /**
     * Takes startIndex and count with sortType as a long, in addition to the cafe id and member
     * key.
     */
    SearchListModel searchCafeMembers(long cafeId, long startIndex, String memberKey, int count, long sortType);

    boolean sendInvite(CafePostSource cafePostSource);

    boolean hasMembership(long cafeId, String memberKey);

    boolean hasPendingJoin(long cafeId, String memberKey);

    boolean isCafeAdmin(long cafeId, String memberKey);

    BoardsModel getBoards(long cafeId);

    BoardsModel getBoardsForMenu(long cafeId);

    CafeItemModel addBoardToCafe(CafeItemModel cafe, BoardModel boardModel);

    /**
     * The only method taking a cafe's full setup as separate arguments; cafeLang is one language,
     * while langs lists several.
     */
    CafeItemModel createCafe(String title, String subTitle, CafeOpenType openType, long cotegoryId,
            JoinType joinConditionType, String profileImage, String bannerImage, CafeLanguageType cafeLang, List<CafeLanguageType> langs);

    boolean isJoinRequested(long cafeId, String memberKey);

    CafeItemModel updateCafe(CafeItemModel cafe);

}
