/*
 * Checks WebApiImpl's calls against the mock server after a guest login. Each call posts its own
 * fields plus a common set to its path. A nonzero errorCode becomes a ServiceException carrying
 * the code and message, and an unreachable server gives the shared ServiceException.CONNECT.
 */
package weldefen.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import weldefen.android.WeldefenTestBase;
import weldefen.android.sdk.HConstant;

public class WebApiImplTest extends WeldefenTestBase {

    @Test
    public void callsPostTheirFieldsAndKeepTheServerCode() throws Exception {
        guestLogin(startShell(), "");
        WebApiImpl api = WebApiImpl.instance();
        ok("\"roleName\":\"Hero\"");
        assertEquals("Hero", api.getUserRoleInfo("s1").getString("roleName"));
        Map<String, String> form = take("/game/get_role");
        assertEquals("s1", form.get("accessToken"));
        // Fields every call is expected to carry, checked here on the get_role request; time must
        // also parse as a positive number.
        String[][] common = {{"site", "test"}, {"gameCode", "manga"}, {"channel", "official"}, {"area", "3"},
                {"appVersion", "1"}, {"gameVersion", "1.0"}, {"uniqueKey", "manga-android"},
                {"platform", "android"}, {"sdkVersion", "1.08.008"}, {"mode", "release"}};
        for (String[] field : common) {
            assertEquals(field[0], field[1], form.get(field[0]));
        }
        assertTrue(Long.parseLong(form.get("time")) > 0);

        ok("");
        api.checkRoleName("s1", "Hero A", "r1");
        form = take("/game/check_role_name");
        // take decodes the form once, so the + shows that the space in Hero A reached the server
        // encoded twice.
        assertEquals("Hero+A", form.get("roleName"));
        assertEquals("r1", form.get("roleId"));

        ok("");
        api.shareSuccess();
        form = take("/game/share");
        // shareSuccess takes no arguments, so its accessToken and roleId are the guest user's tok
        // and r7.
        assertEquals("tok", form.get("accessToken"));
        assertEquals("r7", form.get("roleId"));

        ok("");
        api.chargeFromGame("r1", "Gem pack", "tok", "gem");
        form = take("/bill/charge");
        assertEquals("r1", form.get("roleId"));
        assertEquals("Gem pack", form.get("payDesc"));
        assertEquals("gem", form.get("productId"));

        reply("pipe answer");
        // serverPipeline returns the decoded reply body as a plain string, and sends the logged-in
        // userId and roleId.
        assertEquals("pipe answer", api.serverPipeline("/game/pipeline"));
        form = take("/game/pipeline");
        assertEquals("7", form.get("userId"));
        assertEquals("r7", form.get("roleId"));

        refuse(301, "No role");
        try {
            api.getUserRoleInfo("s1");
            fail();
        } catch (ServiceException e) {
            assertEquals(301, e.getValue());
            assertEquals("No role", e.getName());
        }
        // Points the client at a local port nothing here listens on, so the call must fail with
        // the CONNECT instance itself.
        HConstant.URL = "http://127.0.0.1:1";
        try {
            api.shareSuccess();
            fail();
        } catch (ServiceException e) {
            assertSame(ServiceException.CONNECT, e);
        }
    }
}
