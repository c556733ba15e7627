/*
 * Wraps the contact services of the infrastructure and forwards update and presence events for
 * each contact to the application listeners. Each application listener gets one
 * Contact.ContactListener adapter, kept in m_listeners, which reposts events on the main thread.
 * When the roster list object differs from the one being followed and listeners exist, the roster
 * change listener moves to the new list and every adapter is registered on every current roster
 * contact; later roster changes run that registration again. Search, invitation and removal calls
 * go to the user proxy or the XMPP contact manager and report through their listeners.
 */
package com.torvitec.rainbowsdk;

import android.os.Handler;
import android.os.Looper;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContact;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.contact.RainbowPresence;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.manager.XmppContactMgr;
import com.torvitec.infra.proxy.users.IUserProxy;
import com.torvitec.listener.IRainbowContactsListener;
import com.torvitec.listener.IRainbowContactsSearchListener;
import com.torvitec.listener.IRainbowSentInvitationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Facade for the user's contacts: the roster, directory search, invitations and user data.
 */
public class Contacts {
    /**
     * Shared empty list returned before sign-in; it is also the first value of m_roster, so the
     * first followRoster has a list to unregister from.
     */
    private static final ArrayItemList<IRainbowContact> NO_CONTACTS = new ArrayItemList<>();
    /**
     * Maps each application listener to its adapter so that unregisterListener can find the exact
     * adapter objects it registered on contacts.
     */
    private final Map<IRainbowContactsListener, Contact.ContactListener> m_listeners = new ConcurrentHashMap<>();
    private final IItemListChangeListener m_rosterListener = this::followRosterContacts;
    /**
     * Volatile so the unsynchronized identity check in getRainbowContacts reads the latest list
     * written under followRoster's lock.
     */
    private volatile ArrayItemList<IRainbowContact> m_roster = NO_CONTACTS;

    private static XmppContactMgr xmppContactMgr() {
        return RainbowContext.getInfrastructure().getXmppConnection() == null ? null
                : RainbowContext.getInfrastructure().getXmppConnection().getXmppContactMgr();
    }

    /** The roster's contacts; empty before sign-in. */
    public ArrayItemList<IRainbowContact> getRainbowContacts() {
        // Before sign-in the shared empty list is returned, so callers never get null.
        ArrayItemList<IRainbowContact> roster = xmppContactMgr() == null ? NO_CONTACTS : xmppContactMgr().getRosterContacts();
        // The identity comparison detects a different roster list object; following is skipped
        // while no listener wants events.
        if (roster != m_roster && !m_listeners.isEmpty())
            followRoster(roster);
        return roster;
    }

    private synchronized void followRoster(ArrayItemList<IRainbowContact> roster) {
        // Detaches from the previous list first so its changes no longer trigger re-registration
        // of the adapters.
        m_roster.unregisterChangeListener(m_rosterListener);
        m_roster = roster;
        roster.registerChangeListener(m_rosterListener);
        // Registers the adapters on the contacts already in the new list, which the change
        // listener alone would not cover.
        followRosterContacts();
    }

    public IRainbowContact getContactFromJabberId(String jid) {
        return jid == null ? null : RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromJid(jid);
    }

    public String getAvatarUrl(String corporateId) {
        return RainbowContext.getPlatformServices().getApplicationData().getServerUrlForCDN() + "/api/avatar/" + corporateId + "?size=256";
    }

    public void getUserDataFromId(String corporateId, IUserProxy.IGetUserDataListener listener) {
        RainbowContext.getInfrastructure().getUserProxy().getUserData(corporateId, listener);
    }

    /** Listens to updates and presence of every roster contact, on the main thread (the screens redraw their rows). */
    public void registerListener(final IRainbowContactsListener listener) {
        m_listeners.put(listener, new Contact.ContactListener() {
            @Override
            public void contactUpdated(Contact contact) {
                // A new Handler on the main looper posts each event, so the application listener
                // always runs on the main thread, whatever thread raised the update.
                new Handler(Looper.getMainLooper()).post(() -> listener.onContactUpdated(contact));
            }

            @Override
            public void onPresenceChanged(Contact contact, RainbowPresence presence) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onPresenceChanged(contact, presence));
            }

            @Override
            public void onActionInProgress(boolean clickActionInProgress) {
            }
        });
        // Called even when the roster list has not changed, so the new adapter is registered on
        // every current contact at once.
        followRoster(getRainbowContacts());
    }

    public void unregisterListener(IRainbowContactsListener listener) {
        Contact.ContactListener contactListener = m_listeners.remove(listener);
        for (IRainbowContact contact : getRainbowContacts().getCopyOfDataList())
            ((Contact) contact).unregisterChangeListener(contactListener);
        // With no listener left, roster changes no longer need to trigger re-registration.
        if (m_listeners.isEmpty())
            m_roster.unregisterChangeListener(m_rosterListener);
    }

    private void followRosterContacts() {
        // Iterates over a copy of the contacts and registers every adapter on every contact; for
        // example, 2 listeners and 3 contacts make 6 registration calls.
        for (IRainbowContact contact : getRainbowContacts().getCopyOfDataList())
            for (Contact.ContactListener listener : m_listeners.values())
                ((Contact) contact).registerChangeListener(listener);
    }

    public void searchByName(String name, final IRainbowContactsSearchListener listener) {
        // Reported before the request is sent, so the caller always sees searchStarted before
        // either result callback.
        listener.searchStarted();
        RainbowContext.getInfrastructure().getUserProxy().searchByName(name, new IUserProxy.IGetUsersListener() {
            @Override
            public void onSuccess(List<Contact> contacts) {
                // Copied into a list typed as IContact, the element type searchFinished takes.
                listener.searchFinished(new ArrayList<IContact>(contacts));
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                listener.searchError(error);
            }
        });
    }

    /** The user of this XMPP id, as a one-contact search result. */
    public void searchByJid(String jid, final IRainbowContactsSearchListener listener) {
        listener.searchStarted();
        RainbowContext.getInfrastructure().getUserProxy().getUserDataFromJid(jid, new IUserProxy.IGetUserDataListener() {
            @Override
            public void onSuccess(Contact contact) {
                // Wraps the single contact so both searches report through the same list-based
                // callback.
                listener.searchFinished(Collections.<IContact>singletonList(contact));
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                listener.searchError(error);
            }
        });
    }

    /** Invites the user of this id to the roster; both become contacts of each other once accepted. */
    public void addRainbowContactToRoster(String corporateId, final IRainbowSentInvitationListener listener) {
        // Fails at once, with no request sent, when there is no id or no XMPP session.
        if (corporateId == null || xmppContactMgr() == null) {
            listener.onInvitationError();
            return;
        }
        getUserDataFromId(corporateId, new IUserProxy.IGetUserDataListener() {
            @Override
            public void onSuccess(Contact contact) {
                // The roster add uses the jabber id taken from the fetched user data.
                if (xmppContactMgr().addToRoster(contact.getImJabberId()))
                    listener.onInvitationSentSuccess();
                else
                    listener.onInvitationError();
            }

            @Override
            public void onFailure(RainbowServiceException error) {
                // A failed user lookup reports the service error; a failed roster add reports
                // onInvitationError, which carries no error.
                listener.onInvitationSentError(error);
            }
        });
    }

    /** Removes the contact of this id from the roster, ending the presence subscriptions both ways. */
    public void removeContactFromRoster(String contactId, IUserProxy.IContactRemovedFromRosterListener listener) {
        // Looks only in the local contact cache, so an id that is not cached fails the same way as
        // a contact that is not in the roster.
        Contact contact = contactId == null ? null : RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromCorporateId(contactId);
        if (contact == null || xmppContactMgr() == null || !xmppContactMgr().removeFromRoster(contact.getImJabberId()))
            listener.onFailure(new RainbowServiceException("The contact is not in the roster"));
        else
            listener.onSuccess();
    }
}
