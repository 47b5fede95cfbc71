package jp.quatenex.cafe.android.enums;

import jp.quatenex.cafe.R;

/**
 * API 서버의 에러 코드와 그에 대응하는 메시지 리소스.
 */
public enum ErrorCode {
    // 카페의 관리자 수가 최대치인 경우.
    MAX_MANAGER_COUNT_OVER(90115, R.string.err_max_manager_count_over),

    // 회원에게 읽기 권한이 없을 경우
    AUTHORISATION_NO_READ_PRIVILEGES(60101, R.string.err_authorisation_no_privileges),
    // 회원에게 현재 글쓰기 권한이 없을 때
    AUTHORISATION_NO_WRITE_PRIVILEGES(60102, R.string.err_authorisation_no_privileges),
    // 이 회원에게는 현재 댓글을 달 권한이 없을 때
    AUTHORISATION_NO_COMMENT_PRIVILEGES(60103, R.string.err_authorisation_no_privileges),
    // 이 회원에게는 해당 게시물의 삭제 권한이 없을 때.
    AUTHORISATION_NO_DELETE_PRIVILEGES(60104, R.string.err_authorisation_no_privileges),
    // 사용자의 권한이 부족하여 작업을 수행할 수 없음.
    AUTHORISATION_NO_PRIVILEGES(60105, R.string.err_authorisation_no_privileges),
    // 게시판 생성 권한이 없을 때.
    BOARD_NO_CREATING_PRIVILEGES(40101, R.string.err_authorisation_no_privileges),
    // 선택된 게시판에 현재 삭제 권한이 없을 때.
    BOARD_NO_DELETE_PRIVILEGES(40104, R.string.err_authorisation_no_privileges),
    // 한 카페에 생성할 수 있는 최대 게시판 수(20개) 만큼 게시판을 생성했을때.
    BOARD_MORE_THAN_20(40103, R.string.l4_err_board_more_than_20),
    // 디폴트 게시판의 속성이 비공개로 바뀌려 할 때.
    BOARD_NO_PRIVATE_DEFAULT_BOARD(40107, R.string.err_board_no_private_default_board),
    // 생성하고자 하는 게시판의 이름이 다른 게시판과 중복될 때.
    BOARD_NAME_MUST_BE_UNIQUE(40413, R.string.l1_err_board_must_be_unique_name),
    // 삭제하고자 하는 게시판에 게시글들이 존재할 때.
    BOARD_UNABLE_TO_DELETE_HAS_POST(40408, R.string.l6_err_board_cannot_delete_child_posts),
    // 최소 하나의 게시판은 존재해야 할 때.
    BOARD_UNABLE_TO_DELETE_LAST_BOARD(40409, R.string.l7_err_board_at_least_one_board),
    // 게시판의 쓰기 권한을 변경할 수 없음.
    BOARD_UNABLE_TO_MODIFY_WRITE_AUTH(40410, R.string.err_board_write_authorisation_required),
    // 카페이름을 입력하지 않았을 때.
    CAFE_NO_CAFE_NAME(30100, R.string.err_cafe_no_cafe_name),
    // 카페이름의 길이를 넘겼을 때.
    CAFE_NAME_LONGER_THAN_25(30101, R.string.err_cafe_name_longer_than_25),
    // 허용되지 않는 문자가 포함되어 있음.
    CAFE_NAME_NOT_ALLOWED_CHARACTER(30103, R.string.h3_err_cafe_name_not_allowed_character),
    // 카페이름이 이미 사용중인 카페임.
    CAFE_NAME_ALREADY_EXIST(30102, R.string.h2_err_cafe_name_already_exist),
    // 카페 설명의 길이를 넘겼을 때.
    CAFE_DESCRIPTION_LONGER_THAN_1000(30130, R.string.err_cafe_description_longer_than_1000),
    // 카페가 존재하지 않음.
    CAFE_NOT_EXIST(30404, R.string.b2_err_temporary_problem_occured),
    // 카페가 삭제 되었음.
    CAFE_DELETED(30405, R.string.b2_err_temporary_problem_occured),
    // 카페가 폐쇄됨.
    CAFE_CLOSED(30414, R.string.err_cafe_closed),
    // 이미 삭제된 댓글에 답글을 달려 할 때.
    COMMENT_UNABLE_TO_REPLY_DELTETED_COMMENT(80102, R.string.f22_err_comment_unable_to_reply_deleted_comment),
    // 최대 답글 수를 넘겨 답글을 달려 할 때.
    COMMENT_EXCEED_MAXIMUM_REPLY_COUNT(80105, R.string.b2_err_temporary_problem_occured),
    // 이미 삭제된 댓글.
    COMMENT_ALREADY_DELETED(80403, R.string.err_comment_deleted),
    // 댓글이 존재하지 않음.
    COMMENT_NOT_EXIST(80404, R.string.err_comment_not_exist),
    // 댓글의 길이를 넘겼을 때.
    COMMENT_LONGER_THAN_1000(81404, R.string.err_comment_longer_than_1000),
    // INTERNAL_SERVER_ERROR
    HTTP_INTERNAL_SERVER_ERROR(500, R.string.b2_err_temporary_problem_occured),
    // NOT_IMPLEMENTED
    HTTP_NOT_IMPLEMENTED(501, R.string.b2_err_temporary_problem_occured),
    // BAD_GATEWAY
    HTTP_BAD_GATEWAY(502, R.string.b2_err_temporary_problem_occured),
    // SERVICE_UNAVAILABLE
    HTTP_SERVICE_UNAVAILABLE(503, R.string.b2_err_temporary_problem_occured),
    // GATEWAY_TIMEOUT
    HTTP_GATEWAY_TIMEOUT(504, R.string.b2_err_temporary_problem_occured),
    // 좋아요 대상을 찾을 수 없는 경우.
    LIKE_NOT_EXIST(150404, R.string.err_like_not_exist),
    // 이미 좋아요를 누른 경우.
    LIKE_ALREADY_LIKED(150405, R.string.err_like_already_liked),
    // 동영상 인코딩이 진행중일 때.
    MEDIA_VIDEO_ENCODE_IN_PROGRESS(50107, R.string.g4_msg_video_encoding_ing),
    // 회원이 아닌 경우.
    MEMBERSHIP_NOT_A_MEMBER_90104(90104, R.string.a5_err_membership_not_a_member_user),
    // 회원이 아닌 경우.
    MEMBERSHIP_NOT_A_MEMBER_USER(90400, R.string.a5_err_membership_not_a_member_user),
    // 카페에 회원이 있을 때.
    MEMBERSHIP_CAFE_HAS_MEMBERS(90401, R.string.c4_err_membership_cafe_has_members),
    // 차단된 회원일 때.
    MEMBERSHIP_BLOCKED_MEMBER(90107, R.string.a3_err_membership_blocked_member),
    // 이미 차단된 회원일 때.
    MEMBERSHIP_ALREADY_BLOCKED(90407, R.string.j5_err_membership_already_blocked),
    // 비공개 카페에 가입할 수 없는 경우.
    MEMBERSHIP_NOT_VALID_JOIN_TO_PRIVATE_CAFE(90109, R.string.c3_err_membership_not_valid_join_to_private_cafe),
    // 초대키가 틀린 경우.
    MEMBERSHIP_INVALID_INVITATION_KEY(110105, R.string.c2_err_membership_invalid_invitation_key),
    // 카페의 OWNER를 추방시킬 때.
    MEMBERSHIP_OWNER_CANNOT_BANNED(90110, R.string.j4_err_membership_owner_cannot_banned),
    // 카페 가입신청을 중복하는 경우.
    JOIN_ALREADY_REQUESTED(180104, R.string.c5_err_join_already_approval_requested),
    // 승인 요청에 대해 매니저가 존재하지 않음.
    JOIN_MANGER_NOT_EXIST(180106, R.string.c9_err_join_manager_not_exist),
    // 알림이 존재하지 않음.
    NOTIFICATION_NOT_EXIST(100404, R.string.b2_err_temporary_problem_occured),
    // 게시물이 존재하지 않음.
    POST_NOT_EXIST(20404, R.string.f21_err_post_not_exist),
    // 검색 서비스 내부 오류.
    SEARCH_INTERNAL_ERROR(800, R.string.b2_err_temporary_problem_occured),
    // 금칙어 일 경우.
    SEARCH_BANNED_WORD(210104, R.string.err_banned_word),
    // 검색서비스에 오류가 있어 해당 요청을 처리할 수 없는 경우.
    SEARCH_SERVER_ERROR(210103, R.string.err_search_server_is_gone),
    // 유저가 존재하지 않을 경우.
    USER_NOT_EXIST(70404, R.string.j3_err_user_not_exist),
    // 이미 블랙리스트에 등록된 회원 차단 시도.
    BLACKLIST_ALREADY_BLOCKED(70103, R.string.j5_err_membership_already_blocked),
    // 블랙리스트의 회원수가 초과하여 등록에 실패한 경우.
    BLACKLIST_BLACKLIST_SIZE_OVER(70102, R.string.err_blacklist_size_over),
    // 자기 자신을 차단 시도.
    BLACKLIST_SELF_BLOCK(70105, R.string.k4_err_owner_cannot_blocked),

    // LINE. LINE 연동 관련 에러코드.
    LINE_CONNECTION_ALREADY_EXISTS(200104, 0),
    /**
     * The LINE codes, including the one just above, carry 0 instead of a message resource. Android
     * never assigns 0 to a resource, so check for 0 before passing this value to getString or
     * similar, which would throw Resources.NotFoundException.
     */
    ACCOUNT_INVALID_LINE_TOKEN(200103, 0),
    LINE_CONNECTION_NOT_EXISTS(200102, 0),
    USER_LINE_CONFIGURATION_FALSE(200101, 0),

    // socialError
    SOCIAL_UNMATCH_USER_ERROR(260105, R.string.alert_cafe_inform_failed),
    /**
     * Every social code shows the same generic failure message except SOCIAL_API_NOT_AUTHORIZED,
     * which has its own.
     */
    SOCIAL_API_GENERAL_ERROR(270101, R.string.alert_cafe_inform_failed),
    SOCIAL_API_NOT_AUTHORIZED(270102, R.string.alert_cafe_inform_failed_cannot_register),
    SOCIAL_API_RATE_LIMIT_EXCEEDED(270103, R.string.alert_cafe_inform_failed),
    SOCIAL_API_DUPLICATE_STATUS(270104, R.string.alert_cafe_inform_failed),
    SOCIAL_API_SERVER_ERROR(270105, R.string.alert_cafe_inform_failed),

    /**
     * Fallback that fromCode returns for any code not listed here, so callers always get a
     * constant and never null.
     */
    UNDEFINED(0, R.string.b2_err_temporary_problem_occured);

    /**
     * Codes share one int space: HTTP statuses 500 to 504, the search code 800, and five- or
     * six-digit API codes. They must stay unique, because fromCode returns the first matching
     * constant in declaration order, so a later duplicate could never be found.
     */
    private final int code;
    /**
     * Many constants point to the same message resource, so only the code tells them apart.
     */
    private final int messageResId;

    private ErrorCode(int code, int messageResId) {
        this.code = code;
        this.messageResId = messageResId;
    }

    /**
     * Linear scan over values(), which returns a fresh copy of the constant array on each call. An
     * unknown or negative code maps to UNDEFINED, and so does 0.
     */
    public static ErrorCode fromCode(int value) {
        ErrorCode[] types = values();
        for (ErrorCode type : types) {
            if (type.code == value) {
                return type;
            }
        }
        return UNDEFINED;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Returns 0 for the LINE codes, which have no message resource.
     */
    public final int getMessageResId() {
        return messageResId;
    }

}
