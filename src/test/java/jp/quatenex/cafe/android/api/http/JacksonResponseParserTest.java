package jp.quatenex.cafe.android.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.post.PostWriteModel;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.api.post.PostApiClient;
import jp.quatenex.cafe.android.api.sns.SnsApi;
import jp.quatenex.cafe.android.enums.ContentType;
import jp.quatenex.cafe.android.exception.NotModifiedException;
import jp.quatenex.common.share.service.SocialProvider;
import jp.quatenex.stubs.StubServer;

/**
 * Error answers of the cafe API stand-in (stubs/) reach the callers of the app's API classes as
 * their exceptions, through both the Jackson (read) and the JSON-body (write) clients; answers
 * that are no object or a scalar result are rejected.
 */
@RunWith(RobolectricTestRunner.class)
public class JacksonResponseParserTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    private static PostWriteModel post(long boardId, String text) {
        PostWriteModel write = new PostWriteModel();
        write.setBoardId(boardId);
        write.setType(ContentType.MIX);
        write.setText(text);
        return write;
    }

    @Test
    public void serverErrorsReachTheCallerAsTheirExceptions() {
        try {
            new PostApiClient().getPostFromModel(post(202, " "));
            fail();
        } catch (HttpStatusException e) {
            assertEquals(150400, e.statusCode);
            assertEquals("a post needs text or media", e.getMessage());
        }
        try {
            new PostApiClient().getPostDetail(1008, 104); // a post of a private cafe, read by a non-member
            fail();
        } catch (HttpStatusException e) {
            assertEquals(90104, e.statusCode); // not a member: the detail shows "This content is not shown."
        }
        try {
            new PostApiClient().getCommentList(104, 1008, 0); // its comments
            fail();
        } catch (NotModifiedException e) {
            assertEquals("150401", e.getMessage());
        }
        try {
            new SnsApi().listFriends(SocialProvider.TWITTER, "", null, 0, 0);
            fail();
        } catch (CancelledException e) {
            // the 401 answer: the caller asks for a login again
        }
        try {
            EtagApiClient<UserModel> client = new EtagApiClient<UserModel>(new PayloadJacksonParser<UserModel>(new UserModel()));
            client.setBasePath("/no/such/api");
            client.execute();
            fail();
        } catch (HttpStatusException e) {
            assertTrue(e.getMessage().contains("404"));
        }
    }

    @Test
    public void answersThatAreNoObjectOrScalarResultsAreRejected() {
        for (String json : new String[] {"[1]", "{\"result\":\"text\"}", "{\"result\":"}) {
            PayloadJacksonParser<UserModel> parser = new PayloadJacksonParser<UserModel>(new UserModel());
            parser.setJson(json);
            try {
                parser.parseResponse();
                fail(json);
            } catch (ApiException e) {
                // rejected
            }
        }
    }
}
