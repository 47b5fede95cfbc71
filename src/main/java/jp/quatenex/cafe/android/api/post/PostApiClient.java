/*
 * Implements PostApi by building a fresh client for every call, so no client is reused between
 * calls. Reads use EtagApiClient with a Jackson payload parser and a PathParams object from this
 * package. Writes use JsonApiClient with a JSON body, and single-value checks use QueryApiClient
 * with a boolean or string parser. Each method sets a base path and the headers from createHeaders
 * before executing. The one field, headers, comes from setHeaders; the board and cafe-wide
 * post-list calls pass it as the ETag cache. A JSONException from a write is rethrown as
 * ApiException.
 */
package jp.quatenex.cafe.android.api.post;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.cafe.android.api.http.BooleanJsonParser;
import jp.quatenex.cafe.android.api.http.EtagApiClient;
import jp.quatenex.cafe.android.api.http.JsonApiClient;
import jp.quatenex.cafe.android.api.http.PathParams;
import jp.quatenex.cafe.android.api.http.PayloadJacksonParser;
import jp.quatenex.cafe.android.api.http.QueryApiClient;
import jp.quatenex.cafe.android.api.http.StringJsonParser;
import jp.quatenex.cafe.android.api.model.post.CommentItemModel;
import jp.quatenex.cafe.android.api.model.post.CommentListModel;
import jp.quatenex.cafe.android.api.model.post.CommentWriteModel;
import jp.quatenex.cafe.android.api.model.post.LikeListModel;
import jp.quatenex.cafe.android.api.model.post.NavigablePostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostItemModel;
import jp.quatenex.cafe.android.api.model.post.PostListModel;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.model.post.ReplyItemModel;
import jp.quatenex.cafe.android.api.model.post.ReplyListModel;
import jp.quatenex.cafe.android.api.model.post.ReplyWriteModel;
import jp.quatenex.cafe.android.api.request.UrlGetRequest;
import jp.quatenex.cafe.android.api.http.ApiClient;
import jp.quatenex.cafe.android.enums.ContentStatus;
import jp.quatenex.cafe.android.enums.FeedTabType;
import jp.quatenex.cafe.android.enums.PostFilterType;
import jp.quatenex.cafe.android.enums.Polarity;
import jp.quatenex.cafe.android.util.JsonUtils;
import jp.quatenex.cafe.android.util.QueryStringBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostApiClient extends ApiClient implements PostApi {

	/**
	 * Holds the caller's map itself, not a copy. It stays null until setHeaders is called, and
	 * only getPostList and getPostListByType read it.
	 */
	private HashMap<String, String> headers;


    /**
     * Gets the first page of a board's posts by delegating to getPostList with cursor 0.
     */
    @Override
    public final PostListModel getPostListPage(long cafeId, long boardId, PostFilterType filterType, String startDate) {
    	return getPostList(cafeId, boardId, 0L, filterType, startDate);
    }

    @Override
    public final PostListModel getPostList(long cafeId, long boardId, long cursor, PostFilterType filterType, String startDate) {
    	EtagApiClient<PostListModel> client = new EtagApiClient<PostListModel>(
    			new PayloadJacksonParser<PostListModel>(
    					new PostListModel()
    			)
    	);
    	
    	// PostListQuery adds sortType for NEWCOMMENT or NEWPOST, or startDate for PAST; POPULAR
    	// changes only the base path chosen below.
    	PathParams params = new PostListQuery(this, filterType, startDate, cursor);

    	// For example, boardId 42 with POPULAR requests /42/hot/posts, and any other filter
    	// requests /42/posts.
    	if(filterType == PostFilterType.POPULAR) {
        	client.setBasePath("/" + boardId + "/hot/posts");
    	} else {
        	client.setBasePath("/" + boardId + "/posts");
    	}
    	// Passes the field exactly as it stands, including null if setHeaders has not been called.
    	client.setEtagCache(headers);
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	return client.execute(params);
    }


	/**
	 * Gets the slide view filtered by user. The tab code becomes the last path segment, and
	 * PostSlideByUserQuery carries userHash, cafeId and the comment cursor; cursor 0 selects the
	 * form without includeCursor.
	 */
	@Override
	public final NavigablePostItemModel getNavigablePostBySort(long cafeId,
			long postId, String userHash, long commentCursor, FeedTabType tab) {
		EtagApiClient<NavigablePostItemModel> client = new EtagApiClient<NavigablePostItemModel>(
				new PayloadJacksonParser<NavigablePostItemModel>(
						new NavigablePostItemModel()
				)
		);
    	
    	PathParams params = new PostSlideByUserQuery(this, commentCursor, userHash, cafeId);
    	
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	client.setBasePath("/post/" + postId + "/slide/" + tab.getCode());
    	
    	return client.execute(params);
	}


	/**
	 * Uses the same path scheme as getNavigablePostBySort but with PostSlideQuery, so cafeId
	 * reaches only the headers, not the query.
	 */
	@Override
	public final NavigablePostItemModel getNavigablePostByType(long cafeId,
			long postId, FeedTabType tab, long commentCursor) {
		EtagApiClient<NavigablePostItemModel> client = new EtagApiClient<NavigablePostItemModel>(
				new PayloadJacksonParser<NavigablePostItemModel>(
						new NavigablePostItemModel()
				)
		);
    	
    	PathParams params = new PostSlideQuery(this, commentCursor);
    	
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	client.setBasePath("/post/" + postId + "/slide/" + tab.getCode());
    	
    	return client.execute(params);
	}


	/**
	 * Always requests the NOTIFICATION tab path, whatever notificationType is; notificationType
	 * goes only into the NotificationSlideQuery parameters.
	 */
	@Override
	public final NavigablePostItemModel getNavigablePost(long cafeId,
			long postId, char notificationType, long commentCursor) {
		EtagApiClient<NavigablePostItemModel> client = new EtagApiClient<NavigablePostItemModel>(
				new PayloadJacksonParser<NavigablePostItemModel>(
						new NavigablePostItemModel()
				)
		);
    	
    	PathParams params = new NotificationSlideQuery(this, commentCursor, notificationType);
    	
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	client.setBasePath("/post/" + postId + "/slide/" + FeedTabType.NOTIFICATION.getCode());
    	
    	return client.execute(params);
	}


	/**
	 * Requests /post/{postId}/blind through the no-argument execute, so no query string is
	 * attached.
	 */
	@Override
	public final PostItemModel getPost(long cafeId, long postId) {
		EtagApiClient<PostItemModel> client = new EtagApiClient<PostItemModel>(
				new PayloadJacksonParser<PostItemModel>(
						new PostItemModel()
				)
		);
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	client.setBasePath("/post/" + postId + "/blind");
    	return client.execute();
	}


	/**
	 * Requests /comment/{commentId}/blind with no query string, in the same way as getPost.
	 */
	@Override
	public final CommentItemModel getCommentDetail(long cafeId, long commentId) {
		EtagApiClient<CommentItemModel> client = new EtagApiClient<CommentItemModel>(
				new PayloadJacksonParser<CommentItemModel>(
						new CommentItemModel()
				)
		);
		client.setExtraHeaders(this.createHeaders(cafeId));
		client.setBasePath("/comment/" + commentId + "/blind");
		return client.execute();
	}


	/**
	 * The parameters are in the order (postId, cafeId), the reverse of getPost. FirstPostPageQuery
	 * gives ?commentCount=20&replyCount=20&likeCount=7.
	 */
	@Override
	public final PostItemModel getPostDetail(long postId, long cafeId) {
		EtagApiClient<PostItemModel> client = new EtagApiClient<PostItemModel>(
				new PayloadJacksonParser<PostItemModel>(
						new PostItemModel()
				)
		);
    	PathParams params = new FirstPostPageQuery(this);
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	client.setBasePath("/post/" + postId);
    	return client.execute(params);
	}


	/**
	 * Uses the same /{boardId}/posts path as a non-POPULAR getPostList, but with the
	 * NoticeViewQuery parameters and no ETag cache.
	 */
	@Override
	public final PostListModel getUserPosts(long cafeId, long boardId) {
		EtagApiClient<PostListModel> client = new EtagApiClient<PostListModel>(
				new PayloadJacksonParser<PostListModel>(
						new PostListModel()
				)
		);
    	PathParams params = new NoticeViewQuery(this);
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	client.setBasePath("/" + boardId + "/posts");
    	return client.execute(params);
	}



    /**
     * Gets the first cafe-wide page by delegating to getPostListByType with cursor 0.
     */
    @Override
    public final PostListModel getPostListByFilter(long cafeId, PostFilterType filterType, String startDate) {
    	return getPostListByType(cafeId, 0L, filterType, startDate);
    }

    @Override
    public final PostListModel getPostListByType(long cafeId, long cursor, PostFilterType filterType, String startDate) {
    	EtagApiClient<PostListModel> client = new EtagApiClient<PostListModel>(
    			new PayloadJacksonParser<PostListModel>(
    					new PostListModel()
    			)
    	);
    	
    	// PostAllListQuery follows the same filter rules as PostListQuery, but the path is keyed
    	// by cafeId: for example, cafeId 7 with POPULAR requests /7/hot/posts/all.
    	PathParams params = new PostAllListQuery(this, filterType, startDate, cursor);

    	client.setExtraHeaders(this.createHeaders(cafeId));
    	if(filterType == PostFilterType.POPULAR) {
        	client.setBasePath("/" + cafeId + "/hot/posts/all");
    	} else {
        	client.setBasePath("/" + cafeId + "/posts/all");
    	}
    	client.setEtagCache(headers);
    	client.setExtraHeaders(this.createHeaders(cafeId));
    	return client.execute(params);
    }


    
    /**
     * Posts post.toJson() to /post and builds a PostItemModel from the object that
     * JsonUtils.parseResultObject extracts. The method declares no throws clause, so ApiException
     * is unchecked and reaches callers without a catch.
     */
    @Override
    public final PostItemModel getPostFromModel(PostWriteModel post) {
    	JsonApiClient jsonClient = new JsonApiClient();

    	try {
    		jsonClient.setHeaders(createHeaders(post.getId()));
			return PostItemModel.fromJson(
					JsonUtils.parseResultObject(
							jsonClient.postJson("/post", post.toJson())
					)
			);
		} catch (JSONException e) {
			throw new ApiException(e);
		}
    }

    
    @Override
    public final PostItemModel getPostAt(PostWriteModel post, long postId) {
    	JsonApiClient jsonClient = new JsonApiClient();
    	try {
    		// put replaces any "id" already in toJson's output, so the body's id always matches
    		// the postId in the path.
    		JSONObject body = post.toJson();
    		body.put("id", postId);
    		jsonClient.setHeaders(createHeaders(post.getId()));
			return PostItemModel.fromJson(
					JsonUtils.parseResultObject(
							jsonClient.putJson("/post/" + Long.toString(postId),
									body
							)
					)
			); 
		} catch (JSONException e) {
			throw new ApiException(e);
		}
    }

    /**
     * Posts comment.toJson() to /comment and parses the result object into a CommentItemModel, the
     * same way getPostFromModel does for posts.
     */
    @Override
    public final CommentItemModel getComment(CommentWriteModel comment) {
    	JsonApiClient jsonClient = new JsonApiClient();
    	try {
    		jsonClient.setHeaders(createHeaders(comment.getId()));
    		return CommentItemModel.fromJson(
    				JsonUtils.parseResultObject(
    						jsonClient.postJson("/comment", comment.toJson())
    				)
    		);
		} catch (JSONException e) {
			throw new ApiException(e);
		}
    }


  
    /**
     * For example, commentId 9 with cursor 100 requests
     * /9/replies?replyCount=20&cursor=100&fetchSize=20&directionType= followed by the POSITIVE
     * code.
     */
    @Override
    public final ReplyListModel getReplies(long cafeId, long commentId, long cursor) {
    	EtagApiClient<ReplyListModel> client = new EtagApiClient<ReplyListModel>(
    			new PayloadJacksonParser<ReplyListModel>(
    					new ReplyListModel()
    			)
    	);
    	PathParams params = new ReplyListQuery(this, cursor);
    	
    	client.setBasePath("/" + Long.toString(commentId) + "/replies");
    	client.setExtraHeaders( this.createHeaders(cafeId));
    	return client.execute(params);
    }

    /**
     * Posts the body from reply.toReplyJson(), not toJson, to /reply and parses the result object
     * into a ReplyItemModel.
     */
    @Override
    public final ReplyItemModel getReply(ReplyWriteModel reply) {
		JsonApiClient jsonClient = new JsonApiClient();
		try {
			jsonClient.setHeaders(createHeaders(reply.getId()));
			return ReplyItemModel.fromJson(
					JsonUtils.parseResultObject(
							jsonClient.postJson("/reply", reply.toReplyJson())
					)
			);
		} catch (JSONException e) {
			throw new ApiException(e);
		}
    }


  
    /**
     * Passes cursor and fetchSize to LikeListQuery unchanged; the path is keyed by postId.
     */
    @Override
    public final LikeListModel getLikes(long cafeId, long postId, long cursor, int fetchSize) {
    	EtagApiClient<LikeListModel> client = new EtagApiClient<LikeListModel>(
    			new PayloadJacksonParser<LikeListModel>(
    					new LikeListModel()
    			)
    	);
    	PathParams params = new LikeListQuery(this, cursor, fetchSize);
    	
    	client.setBasePath("/" + Long.toString(postId) + "/likes");
    	client.setExtraHeaders( this.createHeaders(cafeId));
    	return client.execute(params);
    }


   
    /**
     * Pages a post's comments through CommentListQuery, which fixes the page size at 20 and the
     * direction at POSITIVE.
     */
    @Override
    public final CommentListModel getCommentList(long cafeId, long postId, long cursor) {
    	EtagApiClient<CommentListModel> client = new EtagApiClient<CommentListModel>(
    			new PayloadJacksonParser<CommentListModel>(
    					new CommentListModel()
    			)
    	);
    	PathParams params = new CommentListQuery(this, cursor);
    	
    	client.setExtraHeaders( this.createHeaders(cafeId));
    	client.setBasePath("/" + Long.toString(postId) + "/comments");
    	return client.execute(params);
    }


    
    /**
     * Posts an empty JSON object to /{postId}/like and returns the boolean that
     * JsonUtils.parseResultBoolean reads from the response.
     */
    @Override
    public final boolean hasLiked(long cafeId, long postId) {
    	JsonApiClient jsonClient = new JsonApiClient();

    	try {
    		JSONObject body = new JSONObject();
    		jsonClient.setHeaders(createHeaders(cafeId));
    		return JsonUtils.parseResultBoolean(
    				jsonClient.postJson("/" + postId + "/like", body)
    		);
		} catch (JSONException e) {
			throw new ApiException(e);
		}

    }
    
    /**
     * Queries the same /{postId}/like path as hasLiked, but through QueryApiClient. The result is
     * cast to Boolean and unboxed, so a null result throws NullPointerException.
     */
    @Override
    public final boolean hasRead(long cafeId, long postId) {
    	QueryApiClient queryClient = QueryApiClient.create();
    	queryClient.setParser(new BooleanJsonParser());
    	queryClient.setBasePath("/" + postId + "/like");
    	queryClient.setExtraHeaders(this.createHeaders(cafeId));
    	return (Boolean) queryClient.execute();
    }

    /**
     * The string result must exactly match a ContentStatus constant name. valueOf throws
     * IllegalArgumentException for any other text and NullPointerException for null.
     */
    @Override
    public final boolean isNotice(long cafeId, long postId) {
    	QueryApiClient queryClient = QueryApiClient.create();
    	queryClient.setParser(new StringJsonParser());
    	queryClient.setBasePath("/post/" + postId);
    	queryClient.setExtraHeaders(this.createHeaders(cafeId));
    	String status = (String) queryClient.execute();
    	// true when the post was removed by its author or by the cafe administrator
    	return ContentStatus.valueOf(status).equals(ContentStatus.DELETED) 
    			|| ContentStatus.valueOf(status).equals(ContentStatus.DELETED_BY_CAFE_ADMINISTRATOR);
    }

    /**
     * Wraps the URL in a UrlGetRequest and returns whatever the inherited fetchBitmap produces.
     */
    @Override
    public final Bitmap loadImage(String url) {
    	UrlGetRequest req = new UrlGetRequest(url);
    	return this.fetchBitmap(req);
    }

    /**
     * Returns the boolean parsed from /comment/{commentId}; the unboxing rule from hasRead
     * applies.
     */
    @Override
    public final boolean isBlocked(long cafeId, long commentId) {
    	QueryApiClient queryClient = QueryApiClient.create();
    	queryClient.setParser(new BooleanJsonParser());
    	queryClient.setBasePath("/comment/" + commentId);
    	queryClient.setExtraHeaders(this.createHeaders(cafeId));
    	return (Boolean) queryClient.execute();
    }
    
    /**
     * Returns the boolean parsed from /reply/{replyId}; the unboxing rule from hasRead applies.
     */
    @Override
    public final boolean canEdit(long cafeId, long replyId) {
    	QueryApiClient queryClient = QueryApiClient.create();
    	queryClient.setParser(new BooleanJsonParser());
    	queryClient.setBasePath("/reply/" + replyId);
    	queryClient.setExtraHeaders(this.createHeaders(cafeId));
    	return (Boolean) queryClient.execute();
    }

    /**
     * Gets the artist-wide comment list with the fixed ArtistCommentListQuery; this call sets no
     * extra headers and no ETag cache.
     */
    @Override
    public final CommentListModel getComments(long artistId, String userId) {
    	EtagApiClient<CommentListModel> client = new EtagApiClient<CommentListModel>(
    			new PayloadJacksonParser<CommentListModel>(
    					new CommentListModel()
    			)
    	);
    	PathParams params = new ArtistCommentListQuery(this);
    	
    	client.setBasePath("/artist/" + Long.toString(artistId) + "/comments_replies/" + userId);
    	return client.execute( params);
    }


    /**
     * Builds its query from name-value pairs instead of a dedicated PathParams class, then hands
     * the finished string to QueryStringHolder.
     */
    @Override
    public final CommentListModel getCommentsPage(long artistId, String userId, long cursor, boolean isHead) {
    	// Default page size; it rises to Integer.MAX_VALUE only in the backward branch below.
    	int commentSize = 20;
  
        List<NameValuePair> qparamList = new ArrayList<NameValuePair>();
        // A cursor of 0 or less sends no cursor or direction parameters, so only fetchSize=20 and
        // replyCount=20 remain.
        if (0 < cursor) {
        	qparamList.add(new BasicNameValuePair("cursor", Long.toString(cursor)));
        	// For example, cursor 55 with isHead gives cursor=55, directionType POSITIVE,
        	// fetchSize=20 and replyCount=20. Without isHead it gives cursor=55, includeCursor=1,
        	// directionType NEGATIVE and fetchSize=2147483647.
        	if (isHead) {
        		qparamList.add(new BasicNameValuePair("directionType", Polarity.POSITIVE.getCode()));
        	} else {
        		// going back from the cursor: fetch everything up to and including it
        		commentSize = Integer.MAX_VALUE;
        		qparamList.add(new BasicNameValuePair("includeCursor", Integer.toString(1)));
        		qparamList.add(new BasicNameValuePair("directionType", Polarity.NEGATIVE.getCode()));
        	}
        }
    	qparamList.add(new BasicNameValuePair("fetchSize", Integer.toString(commentSize)));
    	qparamList.add(new BasicNameValuePair("replyCount", Integer.toString(20)));
    	// QueryStringBuilder turns the list into the string that QueryStringHolder.getPath returns
    	// unchanged.
    	String query = QueryStringBuilder.build(qparamList);

    	EtagApiClient<CommentListModel> client = new EtagApiClient<CommentListModel>(
    			new PayloadJacksonParser<CommentListModel>(
    					new CommentListModel()
    			)
    	);
    	PathParams params = new QueryStringHolder(this, query);
    	
    	client.setBasePath("/artist/" + Long.toString(artistId) + "/comments/" + userId);
    	CommentListModel list =  client.execute(params);

        // Clears the previous cursor only for the backward, includeCursor case; this runs after
        // execute because it acts on the parsed list.
        if ( 0 < cursor && !isHead) {
        	list.invalidatePreviousCursor();
        }
        return list;
    }

	
	/**
	 * Posts cafeId and postId, both as decimal strings, to /declaration and returns the parsed
	 * boolean result.
	 */
	@Override
	public final boolean canDelete(long cafeId, long postId) {
		JsonApiClient jsonClient = new JsonApiClient();
    	try {
    		JSONObject json = new JSONObject();
    		jsonClient.setHeaders(createHeaders(cafeId));
    		json.put("cafeId", String.valueOf(cafeId));
    		json.put("postId", String.valueOf(postId));
    		return JsonUtils.parseResultBoolean(jsonClient.postJson("/declaration", json));
    	} catch (JSONException e) {
    		throw new ApiException(e);
    	}

    }

	/**
	 * Stores the caller's map by reference, so later changes the caller makes to that map are seen
	 * by later list calls.
	 */
	@Override
	public final void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

}
