package jp.quatenex.cafe.android.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quatenex.android.common.exception.ApiException;
import jp.quatenex.android.common.exception.CancelledException;
import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.android.api.model.user.UserModel;
import jp.quatenex.cafe.android.exception.NotModifiedException;

/**
 * The Jackson answer parser every model call goes through: the "result" object reaches the model,
 * an error answer reaches the caller as its exception.
 */
@RunWith(RobolectricTestRunner.class)
public class JacksonResponseParserTest {

    private static RuntimeException parseError(String json) {
        PayloadJacksonParser<UserModel> parser = new PayloadJacksonParser<UserModel>(new UserModel());
        parser.setJson(json);
        try {
            parser.parseResponse();
        } catch (RuntimeException e) {
            return e;
        }
        fail("no exception for " + json);
        return null;
    }

    @Test
    public void resultObjectIsParsedIntoThePayload() {
        PayloadJacksonParser<UserModel> parser = new PayloadJacksonParser<UserModel>(new UserModel());
        parser.setJson("{\"result\":{\"userHash\":\"u-hana\",\"name\":\"Hana\",\"joined\":true,"
                + "\"configuration\":{\"x\":[1,2]},\"memberships\":\"M\"}}");
        parser.parseResponse();
        UserModel user = parser.getResult();
        assertEquals("u-hana", user.getUserHash());
        assertEquals("Hana", user.getUserId());
        assertTrue(user.isJoined());
    }

    @Test
    public void errorAnswersBecomeTheirExceptions() {
        assertTrue(parseError("{\"errorCode\":401,\"errorMessage\":\"login\"}") instanceof CancelledException);
        assertTrue(parseError("{\"errorCode\":150101,\"errorMessage\":\"gone\"}") instanceof NotModifiedException);
        assertTrue(parseError("{\"errorCode\":\"150401\",\"errorMessage\":\"denied\"}") instanceof NotModifiedException);
        RuntimeException e = parseError("{\"errorCode\":90106,\"errorMessage\":\"bad\"}");
        assertEquals(90106, ((HttpStatusException) e).statusCode);
        assertEquals("bad", e.getMessage());
    }

    @Test
    public void answersThatAreNoObjectOrScalarResultsAreRejected() {
        assertTrue(parseError("[1]") instanceof ApiException);
        assertTrue(parseError("{\"result\":\"text\"}") instanceof ApiException);
        assertTrue(parseError("{\"result\":") instanceof ApiException);
    }
}
