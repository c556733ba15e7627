package com.torvitec.infra.searcher;

import android.net.Uri;

import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactSearchListener;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.manager.Conversation;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.proxy.directory.IDirectoryProxy;
import com.torvitec.infra.proxy.office365.IOffice365;
import com.torvitec.infra.searcher.textSearch.ITextSearchInConversationListener;
import com.torvitec.infra.searcher.textSearch.TextSearchInConversation;

import java.util.List;

/**
 * Entry point for contact, group, room and conversation searches.
 */
public interface ISearchMgr {
    void setLocalContactFilter(SearchMgr.LocalContactFilter localContactFilter);

    void registerChangeListener(IItemListChangeListener listener);

    void unregisterChangeListener(IItemListChangeListener listener);

    /**
     * Results are delivered through the listener rather than returned.
     */
    void searchByNameOrLocalEmailAddress(String textToSearch, boolean searchLocalByEmail, boolean includeComposingText, boolean searchLocalContacts, IContactSearchListener listener);

    void clearSearchedResults();

    void setSearchDirectoryCompanyId(String searchCompanyId);

    /**
     * Aborts a search that was scheduled with a delay.
     */
    void abortSearchDelayed();

    /**
     * Each boolean decides whether that source takes part in the search, so many
     * combinations of sources can be searched at once.
     */
    void searchByName(String textToSearch, boolean searchDirectoryContacts, boolean searchLocalContacts, boolean searchConversations, boolean searchGroups, boolean searchCompanies, boolean searchRooms, boolean searchAzure, boolean searchTextInConversations, boolean searchPhoneBook, boolean searchChannels, boolean searchLocalByEmail, boolean searchOtherCompaniesDirectoryContacts, boolean searchCompanyDirectoryContacts, IContactSearchListener listener);

    void searchByJid(String jid, IDirectoryProxy.IDirectoryListener listener);

    void searchNetwork(IDirectoryProxy.IDirectoryListener listener);

    /**
     * Looks up a contact among the results of the last search by its contact id.
     */
    Contact findInSearchResultById(String contactId);

    void searchTextInConversation(Conversation conversation, String textToSearch, IContactSearchListener listener);

    List<IDisplayable> searchAllLocalContactWithEmail();

    List<IDisplayable> searchLocalContactByUri(Uri uri);

    List<IDisplayable> searchLocalContactByPhoneNumber(String number);

    List<IDisplayable> searchLocalContactByEmail(String email);

    void searchOffice365Details(Contact contact, IOffice365.IOffice365Listener serviceListener);

    /**
     * The message gives the point to page from, and maxResults limits how many messages come
     * back.
     */
    void searchMessagesAfterInConversation(String searchId, IMMessage message, int maxResults, ITextSearchInConversationListener listener);

    void searchMessagesBeforeInConversation(String searchId, IMMessage message, int maxResults, ITextSearchInConversationListener listener);

    /**
     * Room paging is located by the room jid and the message timestamp instead of a message object.
     */
    void searchRoomMessagesAfterInConversation(String searchId, String roomJid, long lastMessageTimeStamp, int maxResults, ITextSearchInConversationListener listener);

    void searchRoomMessagesBeforeInConversation(String searchId, String roomJid, long lastMessageTimeStamp, int maxResults, ITextSearchInConversationListener listener);

    ArrayItemList<IDisplayable> getSearchTextInConversationResults();

    void clearSearchTextInConversationResults();

    ArrayItemList<IDisplayable> getSearchedResults();

    /**
     * The flag picks the in-conversation search results or the contact search results; both the
     * id and the peer jid must match.
     */
    TextSearchInConversation findTextSearchInConversation_InSearchResult_ById(String textSearchInConversationId, String peerJid, boolean inConversation);

    /**
     * The flag chooses between the text of the in-conversation search and that of the contact search.
     */
    String getTextSearchInConversationString(boolean inConversation);

}
