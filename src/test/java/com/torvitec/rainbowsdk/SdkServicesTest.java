/*
 * Signs in one user against the in-memory test backend after seeding every map the services read,
 * then exercises favorites, calendar, company, conference and directory calls in sequence within a
 * single test. Callbacks are bridged with CompletableFutures; where the SDK updates state in the
 * background rather than through a callback, the test polls with a bounded loop. Favorites are
 * checked both from the service and from the local database cache. The deletion is verified in the
 * backend map as well as in the manager.
 */
package com.torvitec.rainbowsdk;

import android.app.Application;

import com.torvitec.TestBackend;
import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.calendar.CalendarAutomaticReply;
import com.torvitec.infra.calendar.CalendarPresence;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.invitation.CompanyContact;
import com.torvitec.infra.manager.favorites.FavoritesMgr;
import com.torvitec.infra.manager.favorites.IRainbowFavorite;
import com.torvitec.infra.manager.pgiconference.IPgiConferenceProxy;
import com.torvitec.infra.manager.pgiconference.PgiConference;
import com.torvitec.infra.proxy.pgiconference.PgiConferenceProxy;
import com.torvitec.infra.proxy.calendar.ICalendarProxy;
import com.torvitec.infra.proxy.calendar.ICalendarResponse;
import com.torvitec.infra.proxy.company.ICompanyProxy;
import com.torvitec.infra.proxy.favorites.FavoritesProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's REST services against the test backend: favorites (fetched with their contact, kept in
 * SQLite, deleted), the calendar state with an automatic reply, a company search, the user's
 * conferences, a directory search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServicesTest {

    @Test
    public void favoritesCalendarAndCompanies() throws Exception {
        TestBackend backend = new TestBackend();
        String rinaId = backend.addUser("rina@contoh.id", "sandi-rina", "Rina");
        String tonoId = backend.addUser("tono@contoh.id", "sandi-tono", "Tono");
        // The favorite points at the second user, sits at position 0 and belongs to the user who
        // signs in.
        backend.favorites.put("f-1", new JSONObject().put("id", "f-1").put("peerId", tonoId).put("type", "user").put("position", 0).put("userId", rinaId));
        // The calendar state and the automatic reply are both keyed by user id; the reply's
        // enabled flag is given as a string.
        backend.calendars.put(rinaId, new JSONObject().put("status", "busy").put("subject", "Rapat tim").put("until", "2026-12-14T10:00:00.000Z"));
        backend.autoReplies.put(rinaId, new JSONObject().put("enabled", "true").put("end", "2026-12-20T00:00:00.000Z"));
        backend.companies.put("c-9", new JSONObject().put("id", "c-9").put("name", "Koperasi Tani Makmur"));
        // A single active WebRTC conference owned by the user.
        backend.conferences.put("cf-1", new JSONObject().put("id", "cf-1").put("userId", rinaId).put("mediaType", "webrtc").put("active", true));
        backend.signin("rina@contoh.id", "sandi-rina");

        FavoritesMgr favoritesMgr = RainbowContext.getInfrastructure().getFavoritesMgr();
        // fetchFavorites returns before its data arrives; the loop waits up to about ten seconds
        // until the first favorite's contact resolves to a display name, and that name is longer
        // than the first name given to addUser, so it comes from the test backend's user record.
        favoritesMgr.fetchFavorites();
        for (int i = 0; i < 100 && !"Tono Uji".equals(firstFavoriteName(favoritesMgr)); i++)
            Thread.sleep(100);
        assertEquals("Tono Uji", firstFavoriteName(favoritesMgr));
        // Reloads the favorites from the local database, so the peer id checked next is the one
        // read back from storage.
        favoritesMgr.getFavoritesFromDBCache();
        assertEquals(tonoId, favoritesMgr.getFavorites().get(0).getPeerId());
        CompletableFuture<Boolean> deleted = new CompletableFuture<>();
        favoritesMgr.deleteFavorite(favoritesMgr.getFavorites().get(0), new FavoritesProxy.IFavoritesDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                deleted.complete(true);
            }

            @Override
            public void onDeleteFailed(RainbowServiceException e) {
                deleted.completeExceptionally(e);
            }
        });
        assertTrue(deleted.get(10, TimeUnit.SECONDS));
        // The deletion shows both in the manager's list and in the backend map.
        assertEquals(0, favoritesMgr.getFavorites().getCount());
        assertTrue(backend.favorites.isEmpty());

        // the calendar: busy in a meeting, then the automatic reply makes it out of office until its end
        CalendarPresence presence = (CalendarPresence) calendar(false, rinaId);
        // The calendar state alone gives busy, with the meeting subject.
        assertEquals(CalendarPresence.State.BUSY, presence.getStatus());
        assertEquals("Rapat tim", presence.getSubject());
        // Merging in the automatic-reply response turns the state to out of office and sets until
        // to the reply's end.
        presence.updateCalendarPresence(calendar(true, rinaId));
        assertEquals(CalendarPresence.State.OUT_OF_OFFICE, presence.getStatus());
        assertEquals(((CalendarAutomaticReply) presence.getCalendarAutomaticReply()).getEnd(), presence.getUntil());

        CompletableFuture<List<CompanyContact>> companies = new CompletableFuture<>();
        RainbowContext.getInfrastructure().getCompanyProxy().searchByName("tani", new ICompanyProxy.IGetCompanyDataListener() {
            @Override
            public void onSuccess(List<CompanyContact> companyList) {
                companies.complete(companyList);
            }

            @Override
            public void onFailure(RainbowServiceException exception) {
                companies.completeExceptionally(exception);
            }
        });
        // The lower-case term matches a capitalised word inside the company name.
        assertEquals("Koperasi Tani Makmur", companies.get(10, TimeUnit.SECONDS).get(0).getDisplayName(""));

        // the user's conferences: one WebRTC conference, running
        CompletableFuture<List<PgiConference>> conferences = new CompletableFuture<>();
        // The proxy is built directly on the shared REST request object instead of being taken
        // from the infrastructure.
        new PgiConferenceProxy(RainbowContext.getInfrastructure().getRestAsyncRequest()).getAllMyConferences(rinaId, new IPgiConferenceProxy.IGetAllConferencesListener() {
            @Override
            public void onGetAllConfSuccess(List<PgiConference> list) {
                conferences.complete(list);
            }

            @Override
            public void onGetAllConfFailed() {
                // Failure completes the future with null, which makes the get(0) below throw a
                // NullPointerException instead of waiting.
                conferences.complete(null);
            }
        });
        PgiConference conference = conferences.get(10, TimeUnit.SECONDS).get(0);
        assertTrue(conference.isWebRtc() && conference.isActive());

        // the search: the directory finds Tono by a part of his name, the conversations nothing
        assertEquals("Tono Uji", TestBackend.searchByName("ton", true, false).get(0));
        TestBackend.signout();
    }

    /**
     * Returns null while the list is empty or the first favorite's contact is not yet resolved,
     * which keeps the polling loop above running.
     */
    private static String firstFavoriteName(FavoritesMgr favoritesMgr) {
        List<IRainbowFavorite> favorites = favoritesMgr.getFavorites().getCopyOfDataList();
        return favorites.isEmpty() || favorites.get(0).getContact() == null ? null : favorites.get(0).getContact().getDisplayName("");
    }

    /**
     * Fetches either the automatic-reply status or the calendar state for a user; both arrive
     * through the same listener type, and the method waits ten seconds, rethrowing a failure
     * wrapped in an ExecutionException.
     */
    private static ICalendarResponse calendar(boolean automaticReply, String userId) throws Exception {
        CompletableFuture<ICalendarResponse> done = new CompletableFuture<>();
        ICalendarProxy.IGetCalendarListener listener = new ICalendarProxy.IGetCalendarListener() {
            @Override
            public void onSuccess(ICalendarResponse response) {
                done.complete(response);
            }

            @Override
            public void onFailure(RainbowServiceException exception) {
                done.completeExceptionally(exception);
            }
        };
        if (automaticReply)
            RainbowContext.getInfrastructure().getCalendarProxy().getUserAutomaticReplyStatus(userId, listener);
        else
            RainbowContext.getInfrastructure().getCalendarProxy().getCalendarState(userId, listener);
        return done.get(10, TimeUnit.SECONDS);
    }
}
