/*
 * Keeps a shared list of search results (contacts, conversations, rooms and other displayables)
 * free of repeats, and loads messages around each text-search hit in a conversation.
 * addDisplayablesInSearchList tests each incoming item against the current list through
 * isAlreadyInSearchList. When a repeated Contact arrives, its directory record is copied onto
 * matching listed contacts; new local or directory contacts are wrapped in a Contact before they
 * are appended. searchMessageBeforeAndAfterSearchResult sends one "before" and one "after" request
 * per hit through the search manager, and a CountDownLatch shared by all callbacks tells the
 * listener when every request has answered, whether it succeeded or failed. The counts of messages
 * fetched around each hit start from SearchMgr defaults and can be changed with
 * setNbMessageToSearchAround.
 */
package com.torvitec.infra.searcher;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.IContact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.Conversation;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.manager.room.Room;
import com.torvitec.infra.searcher.textSearch.ITextSearchInConversationListener;
import com.torvitec.infra.searcher.textSearch.TextSearchInConversation;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Declares no abstract method, so being abstract only stops direct instantiation; subclasses
 * inherit both the result list and the search around hits.
 */
public abstract class AbstractSearchText {

    private static final String LOG_TAG = "AbstractSearchText";
    /**
     * Number of messages asked for before each hit; it is read each time a request is sent, so a
     * change affects later searches only.
     */
    private int m_nbMessageBefore = SearchMgr.SEARCH_NB_MESSAGE_BEFORE;
    /**
     * Number of messages asked for after each hit, handled the same way as m_nbMessageBefore.
     */
    private int m_nbMessageAfter = SearchMgr.SEARCH_NB_MESSAGE_AFTER;


    /**
     * Important note : when a displayable already exists on list, it is not added again :
     * <ul>
     * <li>if it's a pbx contact, we try to add far end identifiers on local contact (but only if we have phone numbers in common)</li>
     * <li>otherwise, nothing is done.</li>
     * </ul>
     */
    private final ArrayItemList<IDisplayable> m_searchedDisplayable = new ArrayItemList<>();

    /**
     * Add a displayable (room or contact) in the searched displayable list. Contact already displayed are updated if they are a pbx contact
     */
    public void addDisplayablesInSearchList(List<IDisplayable> displayables) {
        RBLog.trace(LOG_TAG, ">addDisplayablesInSearchList");
        // New items are gathered here and appended together by a single addAll once the loop ends.
        List<IDisplayable> displayableListToAdd = new ArrayList<>();
        // The lock is held across both the checks and the append, so removals and clears, which
        // lock the same list, cannot interleave with them.
        synchronized (m_searchedDisplayable) {
            for (IDisplayable displayable : displayables) {

                if (isAlreadyInSearchList(displayable)) {
                    // A repeated item is never added again; only a Contact leads to any update,
                    // and other repeated types are dropped silently.
                    if (displayable instanceof Contact) {
                        displayPbxContactBeforeLocalContactInSearchList(
                                (Contact) displayable);
                    }
                } else {
                    RBLog.trace(LOG_TAG, " adding displayable ; " + StringsUtil.anonymizeString4Log(displayable.getDisplayName("")));
                    // The stored object may differ from the one passed in, because local and
                    // directory contacts are stored as Contact wrappers.
                    displayableListToAdd.add(addAsContactIfContact(displayable));
                }
            }
            // Skips addAll when every incoming item was already listed or the input was empty.
            if (displayableListToAdd.size() > 0) {
                m_searchedDisplayable.addAll(displayableListToAdd);
            }
        }
    }



    /**
     * Remove a displayable (room or contact) in the searched displayable list.
     */
    public void removeDisplayablesInSearchList(IDisplayable displayable) {
        RBLog.trace(LOG_TAG, ">removeDisplayablesInSearchList");
        synchronized (m_searchedDisplayable) {
            // Locks the same list object as the add and clear methods.
            m_searchedDisplayable.delete(displayable);
        }
    }

    /**
     * <p>Replace local and pbx contacts by a contact object; other displayables are returned unchanged.
     */
    private IDisplayable addAsContactIfContact(IDisplayable displayable) {

        IDisplayable result = displayable;

        Contact contactToDisplay = null;
        // A local contact always gets a fresh Contact wrapper, with no cache lookup.
        if (result instanceof LocalContact) {
            contactToDisplay = new Contact();
            contactToDisplay.setLocalContact((LocalContact) result);
            result = contactToDisplay;
        } else if (result instanceof DirectoryContact) {
            // For a directory contact the cached Contact with the same corporate id is preferred,
            // so the result reuses the object the cache already holds.
            IContactCacheMgr contactCacheMgr = RainbowContext.getInfrastructure().getContactCacheMgr();
            if (contactCacheMgr != null) {
                contactToDisplay = contactCacheMgr.getContactFromCorporateId(((DirectoryContact) result).getCorporateId());
            }
            // Reached when there is no cache manager or no cached match; a new Contact is built
            // around the directory entry, and its avatar download is asked for only when a cache
            // manager exists.
            if (contactToDisplay == null) {
                contactToDisplay = new Contact();
                contactToDisplay.setDirectoryContact((DirectoryContact) result);
                if(contactCacheMgr != null){
                    contactCacheMgr.downloadContactAvatar(contactToDisplay, false);
                }
            }
            result = contactToDisplay;
        }

        return result;
    }



    /**
     * Chooses a test by runtime type, tried in this order: Contact, other IContact, Conversation,
     * Room, then anything else. It reads a copy of the list, so callers must hold the list's lock
     * for the answer to stay valid until they act on it.
     */
    private boolean isAlreadyInSearchList(IDisplayable displayable) {
        if(displayable instanceof Contact){
            Contact contactToAdd = (Contact) displayable;
            // The user's own contact counts as already present, so it never enters the result
            // list.
            if (isUser(contactToAdd)) {
                return true;
            }
            for (IDisplayable displayableIterator : m_searchedDisplayable.getCopyOfDataList()) {
                if (displayableIterator instanceof Contact) {
                    Contact contactIterator = (Contact) displayableIterator;
                    // Two contacts count as the same person when their ids match or when they
                    // share at least one phone number. For example, a local contact and a
                    // directory contact with the same number leave only the first one in the list.
                    if (contactIterator.getContactId().equals(contactToAdd.getContactId())) {
                        return true;
                    } else if (contactIterator.hasOnePhoneNumberInCommon(contactToAdd)) {
                        return true;
                    }
                }
                if (displayableIterator instanceof Conversation) {
                    Conversation conversation = (Conversation) displayableIterator;
                    // Only one-to-one chat conversations that have a contact are compared; room
                    // conversations never match a contact.
                    if ((conversation.isChatType()) && (conversation.getContact() != null)) {
                        if (contactToAdd.getContactId().equals(conversation.getContact().getContactId())) {
                            return true;
                        } else if (contactToAdd.hasOnePhoneNumberInCommon(conversation.getContact())) {
                            return true;
                        }
                    }
                }
            }
        } else if(displayable instanceof IContact){
            IContact iContactToAdd = (IContact) displayable;
            if (isUser(iContactToAdd)) {
                return true;
            }
            for (IDisplayable displayableIterator : m_searchedDisplayable.getCopyOfDataList()) {
                // A plain IContact is matched by its getId against listed Contact ids and chat
                // partners; phone numbers are not compared here.
                if (displayableIterator instanceof Contact && ((Contact) displayableIterator).getContactId().equals(iContactToAdd.getId())) {
                    return true;
                }
                if (displayableIterator instanceof Conversation) {
                    Conversation conversation = (Conversation) displayableIterator;
                    if ((conversation.isChatType()) && (conversation.getContact() != null) && iContactToAdd.getId().equals(conversation.getContact().getContactId())) {
                        return true;
                    }
                }
            }
        } else if(displayable instanceof Conversation){
            Conversation conversationToAdd = (Conversation) displayable;
            // A conversation is a repeat only when it is a chat whose contact is already listed as
            // a Contact; it is not compared with conversations already in the list.
            if ((conversationToAdd.isChatType()) && (conversationToAdd.getContact() != null)) {
                for (IDisplayable displayableIterator : m_searchedDisplayable.getCopyOfDataList()) {
                    if (displayableIterator instanceof Contact && ((Contact) displayableIterator).getContactId().equals(conversationToAdd.getContact().getContactId())) {
                        return true;
                    }
                }
            }
        } else if(displayable instanceof Room){
            // A room is a repeat when a room-type conversation for the same room id is already
            // listed.
            Room roomToAdd = (Room) displayable;
            for (IDisplayable displayableIterator : m_searchedDisplayable.getCopyOfDataList()) {
                if (displayableIterator instanceof Conversation) {
                    Conversation conversation = (Conversation) displayableIterator;
                    if (conversation.isRoomType() && roomToAdd.getId().equals(conversation.getRoom().getId())) {
                        return true;
                    }
                }
            }
        } else{
            // Any other type falls back to the equality used by contains on a copy of the list.
            return m_searchedDisplayable.getCopyOfDataList().contains(displayable);
        }
        return false;
    }



    /**
     * Add far end identifiers of a pbx contact on local contact object of searched list
     */
    private void displayPbxContactBeforeLocalContactInSearchList(Contact pbxContact) {
        // Does nothing unless the incoming contact carries a directory record to share.
        if ((pbxContact != null) && (pbxContact.getDirectoryContact() != null)) {

            for (IDisplayable displayableIterator : m_searchedDisplayable.getCopyOfDataList()) {
                if(displayableIterator instanceof Contact) {
                    Contact contactFromList = (Contact) displayableIterator;
                    // Only listed contacts that have no directory record yet receive one, so an
                    // existing record is never replaced.
                    if (contactFromList.getDirectoryContact() == null) {
                        // if we find a phone number in common, add user's far end identifiers
                        if (contactFromList.hasOnePhoneNumberInCommon(pbxContact)) {
                            contactFromList.setDirectoryContact(pbxContact.getDirectoryContact());
                        }
                    }
                }
            }
        }
    }


    /**
     * <p>Check if contact is user one, for displayable request.
     */
    private boolean isUser(IContact contact) {
        // True only when a cache manager, its user and the contact id all exist and the id equals
        // the user's jabber id.
        IContactCacheMgr contactCacheMgr = RainbowContext.getInfrastructure().getContactCacheMgr();
        return ((contactCacheMgr != null) && (contactCacheMgr.getUser() != null) && (contact.getId() != null) &&
                contact.getId().equals(contactCacheMgr.getUser().getImJabberId()));
    }

    /**
     * <p>Check if contact is user one, for displayable request.
     */
    private boolean isUser(Contact contact) {
        // Same test as the IContact version, but it reads the contact's jabber id instead of
        // getId.
        IContactCacheMgr contactCacheMgr = RainbowContext.getInfrastructure().getContactCacheMgr();
        if ((contactCacheMgr != null) && (contactCacheMgr.getUser() != null)) {
            // Compares jabber ids; a contact without a jabber id is not treated as the user.
            return ((contact.getImJabberId() != null) && contact.getImJabberId().equals(contactCacheMgr.getUser().getImJabberId()));
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, and it is also the lock object the methods of this class
     * synchronize on.
     */
    public ArrayItemList<IDisplayable> getSearchedResults() {
        return m_searchedDisplayable;
    }

    /**
     * Clear searched displayable list
     */
    public void clearSearchedResults() {
        // Locks so a clear cannot run in the middle of an add batch.
        synchronized (m_searchedDisplayable) {
            m_searchedDisplayable.clear();
        }
    }

    public void searchMessageBeforeAndAfterSearchResult(TextSearchInConversation searchInConversation, final ITextSearchInConversationListener listener) {
        // A missing search input is reported as a failure at once, without any request being sent.
        if(searchInConversation == null){
            if(listener != null){
                listener.onFailure();
            }
            return;
        }
        // When no search manager is available, the method ends with onFailure further down.
        ISearchMgr searchMgr = RainbowContext.getInfrastructure().getSearchMgr();
        if (searchMgr != null) {

            // The latch starts at two counts per initial result message, one for the "before"
            // request and one for the "after" request. Example: 3 result messages give a count of
            // 6. With an empty result list the count starts at 0 and no request is sent, so the
            // listener is notified at once.
            final CountDownLatch loadBeforeAfterCountDownLatch = new CountDownLatch(searchInConversation.getInitialSearchResultMessageList().size() * 2);
            RBLog.debug(LOG_TAG, ">searchMessageBeforeAndAfterSearchResult loadBeforeAfterCountDownLatch init:" + loadBeforeAfterCountDownLatch.getCount());
            if (loadBeforeAfterCountDownLatch.getCount() == 0) {
                actionLoadBeforeAfterFinished(listener);
                return;
            }

            // Each hit sends two requests, which matches the two latch counts reserved for it.
            for (final IMMessage message : searchInConversation.getInitialSearchResultMessageList()) {

                // Room conversations are queried by room jid and the hit's timestamp, while the
                // other conversations pass the hit message itself.
                if(searchInConversation.getConversation() != null && searchInConversation.getConversation().isRoomType()){
                    searchMgr.searchRoomMessagesBeforeInConversation(searchInConversation.getId(),
                            searchInConversation.getConversation().getRoom().getJid(),
                            message.getTimeStamp(), m_nbMessageBefore, new ITextSearchInConversationListener() {
                                @Override
                                public void onTextSearchInConversationUpdated() {
                                    // Success and failure both count down, so a failed request
                                    // cannot keep the listener waiting; the listener still gets
                                    // onTextSearchInConversationUpdated even when every request
                                    // failed.
                                    decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                                }

                                @Override
                                public void onFailure() {
                                    decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                                }
                            });

                    searchMgr.searchRoomMessagesAfterInConversation(searchInConversation.getId(),
                            searchInConversation.getConversation().getRoom().getJid(),
                            message.getTimeStamp(), m_nbMessageAfter, new ITextSearchInConversationListener() {
                        @Override
                        public void onTextSearchInConversationUpdated() {
                            decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                        }

                        @Override
                        public void onFailure() {
                            decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                        }
                    });
                }else {
                    searchMgr.searchMessagesBeforeInConversation(searchInConversation.getId(), message,
                            m_nbMessageBefore, new ITextSearchInConversationListener() {
                                @Override
                                public void onTextSearchInConversationUpdated() {
                                    decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                                }

                                @Override
                                public void onFailure() {
                                    decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                                }
                            });

                    searchMgr.searchMessagesAfterInConversation(searchInConversation.getId(), message,
                            m_nbMessageAfter, new ITextSearchInConversationListener() {
                                @Override
                                public void onTextSearchInConversationUpdated() {
                                    decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                                }

                                @Override
                                public void onFailure() {
                                    decrementAndCheckIfFinished(loadBeforeAfterCountDownLatch, listener);
                                }
                            });
                }

            }

        } else if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Counts down, then tests for zero; the callback that brings the count to zero triggers the
     * final notification, and a countDown at zero leaves the count at zero.
     */
    private void decrementAndCheckIfFinished(final CountDownLatch allMsgBeforeAfterLoaded, final ITextSearchInConversationListener listener){
        allMsgBeforeAfterLoaded.countDown();
        RBLog.debug(LOG_TAG, ">decrementAndCheckIfFinished loadBeforeAfterCountDownLatch :" + allMsgBeforeAfterLoaded.getCount());
        if (allMsgBeforeAfterLoaded.getCount() == 0) {
            actionLoadBeforeAfterFinished(listener);
        }
    }

    /**
     * A null listener is allowed; the load then simply finishes with nothing notified.
     */
    private void actionLoadBeforeAfterFinished(ITextSearchInConversationListener listener){
        RBLog.debug(LOG_TAG, ">actionLoadBeforeAfterFinished");
        if (listener != null) {
            listener.onTextSearchInConversationUpdated();
        }
    }

    /**
     * Values are stored without any range check and take effect at the next call to
     * searchMessageBeforeAndAfterSearchResult.
     */
    public void setNbMessageToSearchAround(int before, int after){
        m_nbMessageBefore = before;
        m_nbMessageAfter = after;
    }
}
