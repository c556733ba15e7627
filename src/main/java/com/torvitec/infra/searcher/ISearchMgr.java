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
    void searchByNameOrLocalEmailAddress(String namePrefix, boolean showInternalDirectoryContacts, boolean showLocalAdressBookContacts, boolean showOnlyLocalAdressBookContactsWithEmail, IContactSearchListener listener);

    void clearSearchedResults();

    void setSearchDirectoryCompanyId(String searchCompanyId);

    /**
     * Aborts a search that was scheduled with a delay.
     */
    void abortSearchDelayed();

    /**
     * Each boolean decides whether that field or source takes part in the search, so many
     * combinations of sources can be searched at once.
     */
    void searchByName(String namePrefix, boolean showLocalAdressBookContacts, boolean showFirstName, boolean showLastName, boolean showNickName, boolean showEmail, boolean showPhoneNumber, boolean showCompany, boolean showTitle, boolean showGroups, boolean showRooms, boolean showNetworkDirectoryContacts, boolean showOffice365Contacts, boolean showExactMatch, IContactSearchListener listener);

    void searchByJid(String jid, IDirectoryProxy.IDirectoryListener listener);

    void searchNetwork(IDirectoryProxy.IDirectoryListener listener);

    /**
     * Looks up a contact among the results of the last search by its jid.
     */
    Contact findInSearchResultById(String jid);

    void searchTextInConversation(Conversation conversation, String textToSearch, IContactSearchListener listener);

    List<IDisplayable> searchAllLocalContactWithEmail();

    List<IDisplayable> searchLocalContactByUri(Uri uri);

    List<IDisplayable> searchLocalContactByPhoneNumber(String number);

    List<IDisplayable> searchLocalContactByEmail(String email);

    void searchOffice365Details(Contact contact, IOffice365.IOffice365Listener serviceListener);

    /**
     * The message ids give the point to page from, and maxResults limits how many messages come
     * back.
     */
    void searchMessagesAfterInConversation(String conversationId, IMMessage messageId, int maxResults, ITextSearchInConversationListener listener);

    void searchMessagesBeforeInConversation(String conversationId, IMMessage messageId, int maxResults, ITextSearchInConversationListener listener);

    /**
     * Room paging is located by the last message id and its timestamp instead of a message object.
     */
    void searchRoomMessagesAfterInConversation(String conversationId, String lastMessageId, long lastMessageTimeStamp, int maxResults, ITextSearchInConversationListener listener);

    void searchRoomMessagesBeforeInConversation(String conversationId, String lastMessageId, long lastMessageTimeStamp, int maxResults, ITextSearchInConversationListener listener);

    ArrayItemList<IDisplayable> getSearchTextInConversationResults();

    void clearSearchTextInConversationResults();

    ArrayItemList<IDisplayable> getSearchedResults();

    /**
     * The flag decides whether the id is compared as a message id.
     */
    TextSearchInConversation findTextSearchInConversation_InSearchResult_ById(String conversationId, String id, boolean isMessageId);

    /**
     * The flag chooses between the searched text for display and the text for other use.
     */
    String getTextSearchInConversationString(boolean forDisplay);

}
