/*
 * Sends requests through Logic's singleton to the StubServer that ServerTestBase starts, then
 * checks what reaches the callback or the server. Each test hands over a Result and lets await
 * spin the main looper until that Result reports either outcome. The three tests cover a GET with
 * a canned answer, a form POST, and a route the server has no answer for.
 */
package com.huawei.android.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.common.PublicHttpCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The request path: Logic -> HttpManager -> HttpRequestAdapter -> MPHttpManager -> the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogicRequestTest extends ServerTestBase {

    /**
     * Stores whichever callback fires; both set done, so a wait on done ends on success and on
     * error alike.
     */
    private static class Result implements PublicHttpCallBack<String> {
        String body;
        Integer error;
        boolean done;

        @Override
        public void onResponse(String result) {
            body = result;
            done = true;
        }

        @Override
        public void onError(int code) {
            error = code;
            done = true;
        }

        /**
         * Wraps the flag as a Callable, so ServerTestBase.await can poll it between idles of the
         * main looper.
         */
        Callable<Boolean> done() {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            };
        }
    }

    @Test
    public void getBodyReachesTheCallback() throws Exception {
        // The route comes from getCardList's arguments: role "-1" and language "cn" give
        // ".../role/-1/cn". The user id is not part of this route.
        server.putAnswer("gateway/services/appDataSupportService/findCardList/role/-1/cn", "{\"items\":[]}");
        Result result = new Result();
        Logic.getInstance().getCardList("t00000001", "cn", "-1", result);
        await(result.done());
        assertNull(result.error);
        assertEquals("{\"items\":[]}", result.body);
    }

    @Test
    public void postFormFieldsReachTheServer() throws Exception {
        Map<String, String> param = new HashMap<>();
        param.put("gid", "42");
        // The space and the ampersand check form encoding: reading back "a b&c" whole shows the
        // ampersand was not taken as a field separator.
        param.put("reason", "a b&c");
        Result result = new Result();
        Logic.getInstance().PostCommunityGroom(result, param);
        await(result.done());
        // get(0) takes the first recorded request, so this call must be the only one sent.
        StubServer.RecordedRequest sent = server.getRequests().get(0);
        assertEquals("POST", sent.method);
        assertEquals("gateway/rest/mgroup/group/apply", sent.route);
        assertEquals("42", sent.form().get("gid"));
        assertEquals("a b&c", sent.form().get("reason"));
    }

    @Test
    public void unknownRouteReachesOnErrorAsHttpNotOk() throws Exception {
        Result result = new Result();
        // With "no-such-role" the route has no answer put, and the callback is expected to get
        // onError with 260.
        Logic.getInstance().getCardList("t00000001", "cn", "no-such-role", result);
        await(result.done());
        assertEquals(Integer.valueOf(260), result.error);
    }
}
