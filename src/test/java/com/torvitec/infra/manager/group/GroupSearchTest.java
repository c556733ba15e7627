/*
 * Checks that a group seeded in the backend and a group created through the group manager end up
 * in one searchable set. The seeded group is put in place before sign-in, and the test waits for
 * the manager to load it. A second group is then created through a REST request, and a name search
 * is expected to return both names in the order shown.
 */
package com.torvitec.infra.manager.group;

import android.app.Application;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Group;
import com.torvitec.infra.proxy.group.IGroupProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The user's groups of contacts: read from the service at sign-in, one made through the groups' manager
 * joins them, and the search finds both by a word of their names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupSearchTest {
    @Test
    public void groupSearchFindsTheUsersGroups() throws Exception {
        TestBackend backend = new TestBackend();
        String rinaId = backend.addUser("rina@contoh.id", "sandi-rina", "Rina");
        // The seeded group is owned by the user who signs in, has an empty comment and has no
        // members.
        backend.groups.put("g0", new JSONObject().put("id", "g0").put("name", "Tim Pemasaran").put("comment", "")
                .put("owner", rinaId).put("users", new JSONArray()));
        backend.signin("rina@contoh.id", "sandi-rina");
        IGroupMgr groupMgr = RainbowContext.getInfrastructure().getGroupMgr();
        // Polls for about ten seconds until the seeded group has been loaded after sign-in.
        for (int i = 0; i < 100 && groupMgr.getGroups().getCount() == 0; i++)
            Thread.sleep(100);

        CompletableFuture<Group> created = new CompletableFuture<>();
        groupMgr.createGroupApiRequest("Arisan Pemuda", "bulanan", new IGroupProxy.IGroupCreationListener() {
            @Override
            public void onCreationSuccess(Group group) {
                created.complete(group);
            }

            @Override
            public void onCreationFailed() {
                // Failure completes the future with null, so a failed creation shows up as a
                // NullPointerException at getComment rather than as a timeout.
                created.complete(null);
            }
        });
        assertEquals("bulanan", created.get(10, TimeUnit.SECONDS).getComment());

        // The lower-case term matches a capitalised word inside each name, so the match ignores
        // case and is not limited to the start of the name.
        assertEquals("[Arisan Pemuda, Tim Pemasaran]", TestBackend.searchByName("pem", false, true).toString());
        TestBackend.signout();
    }
}
