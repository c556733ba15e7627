/*
 * Routes all searches. The multi-source name search and the text search inside one conversation
 * are each carried by a runnable posted on a main-looper Handler with a 1000 ms delay, so a new
 * request made within that second removes the pending post and replaces it. Each name search
 * builds a fresh SearchTextRunnable, detaches and cancels the previous one, and relays changes in
 * its result list to the observers registered here through m_currentSearchResultListener. The
 * conversation text search reuses one SearchTextInConversationRunnable, re-initialised on each
 * call. Jid, Office 365, local-contact and before/after message lookups delegate straight to the
 * directory proxy, Office 365 proxy, local contact searcher or ConversationSearcher. Company id,
 * local contact filter and message counts are stored here and copied into a runnable when a search
 * is set up, so the setters only affect searches started afterwards.
 */
package com.torvitec.infra.searcher;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torvitec.infra.capabilities.ICapabilities;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.IContactSearchListener;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.list.IItemListChangeListener;
import com.torvitec.infra.manager.Conversation;
import com.torvitec.infra.manager.IMMessage;
import com.torvitec.infra.proxy.directory.IDirectoryProxy;
import com.torvitec.infra.proxy.office365.IOffice365;
import com.torvitec.infra.searcher.localContact.ILocalContactSearcher;
import com.torvitec.infra.searcher.localContact.LocalContactSearcher;
import com.torvitec.infra.searcher.textSearch.ITextSearchInConversationListener;
import com.torvitec.infra.searcher.textSearch.TextSearchInConversation;
import com.torvitec.rainbow.RBLog;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchMgr implements ISearchMgr {
    private static final String LOG_TAG = "SearcherMgr";

    /**
     * Directory, Office 365 and capability handles are handed to every new SearchTextRunnable; the
     * directory is also queried directly for jid and network searches.
     */
    private IDirectoryProxy m_directory;
    private final IOffice365    m_office365Proxy;
    private ICapabilities m_capabilities;

    private Context m_context;
    private ILocalContactSearcher m_localContactSearcher;
    /**
     * Used only for the before/after message paging calls below; SearchTextInConversationRunnable
     * creates its own ConversationSearcher for the search itself.
     */
    private ConversationSearcher m_conversationSearcher;

    /**
     * Filter copied into each new SearchTextRunnable to restrict which local contacts it returns.
     */
    public enum LocalContactFilter {
        HAVE_EMAIL("haveEmail"),
        ALL("all");

        private String value;

        LocalContactFilter(String pState) {
            value = pState;
        }

        /**
         * The method returns the String value instead of the enum name.
         * E.g. [all] instead of [ALL]
         * @return String enum value
         */
        @Override
        public String toString(){
            return value;
        }

        /**
         * Matches the lowercase-style string value, not the enum name, ignoring case: "HaveEmail"
         * gives HAVE_EMAIL, while null or an unknown value such as "none" falls back to ALL.
         */
        public static LocalContactFilter fromString(String pValue){
            if(pValue != null){
                for(LocalContactFilter iState : LocalContactFilter.values()){
                    if(pValue.equalsIgnoreCase(iState.value)){
                        return iState;
                    }
                }
            }
            return ALL;
        }
    }

    /**
     * Copied into each new SearchTextRunnable when it is created, so changing it does not alter a
     * search already posted.
     */
    private String m_companyId = "";

    /**
     * Posting on the main looper runs every search runnable's run() on the UI thread;
     * removeCallbacks only works because the same handler is used for every post.
     */
    private Handler m_handler = new Handler(Looper.getMainLooper());

    /**
     * Maximum number of messages requested by SearchTextInConversationRunnable from the chat or
     * room searcher.
     */
    static public final int NUMBER_OF_TEXT_SEARCH_MESSAGE = 100;
    /**
     * Minimum text length for a conversation text search: with "ab" the search thread reports
     * finished without querying.
     */
    public static final int START_TEXT_SEARCH_SIZE = 3;
    /**
     * Defaults for m_nbMessageBefore and m_nbMessageAfter, the number of messages fetched around a
     * text match.
     */
    public static final int SEARCH_NB_MESSAGE_BEFORE = 10;
    public static final int SEARCH_NB_MESSAGE_AFTER = 10;

    /**
     * Null until the first name search, and replaced by each later one, so the getters and clear
     * method below return null or do nothing before that.
     */
    private SearchTextRunnable m_searchTextRunnable;
    /**
     * Created once and reused for every conversation text search through init.
     */
    private SearchTextInConversationRunnable m_searchTextInConversationRunnable = new SearchTextInConversationRunnable();

    /**
     * Observers of the name-search results; they stay registered across searches because the relay
     * is re-attached to each new runnable's list.
     */
    private List<IItemListChangeListener> m_searchResultListener = new ArrayList<>();



    public SearchMgr(IDirectoryProxy directory, IOffice365 pOffice365Proxy,
                     ICapabilities capabilities, Context pContext){
        m_directory = directory;
        m_office365Proxy = pOffice365Proxy;
        m_capabilities = capabilities;

        m_context = pContext;

        m_conversationSearcher = new ConversationSearcher();

        m_localContactSearcher =  new LocalContactSearcher(pContext);
    }

    /**
     * Relay attached to the current runnable's result list; it is detached from the old runnable
     * before that one is replaced, so changes from a superseded search no longer reach the
     * observers.
     */
    private IItemListChangeListener m_currentSearchResultListener = new IItemListChangeListener() {
        @Override
        public void dataChanged() {
            RBLog.debug(LOG_TAG, "m_currentSearchResultListener");
            notifySearchResultListener();
        }
    };

    LocalContactFilter m_localContactFilter = LocalContactFilter.ALL;
    /**
     * get the searched results
     * @return array of IDisplayable or null
     */
    @Override
    public ArrayItemList<IDisplayable> getSearchedResults() {
        // Returns the latest runnable's list even while its delayed run is still pending, in which
        // case it holds no results of the new text yet.
        if(m_searchTextRunnable != null)
            return m_searchTextRunnable.getSearchedResults();
        return null;
    }

    /**
     * clear the searched results
     */
    @Override
    public void clearSearchedResults() {
        if(m_searchTextRunnable != null)
            m_searchTextRunnable.clearSearchedResults();
    }

    @Override
    public void abortSearchDelayed() {
       m_handler.removeCallbacks(m_searchTextRunnable);
    }

    /**
     * init searches with parameters
     * @param textToSearch
     * @param searchConversations
     */
    @Override
    public void searchByName(String textToSearch, boolean searchDirectoryContacts, boolean searchLocalContacts, boolean searchConversations, boolean searchGroups, boolean searchCompanies,
                             boolean searchRooms, boolean searchAzure, boolean searchTextInConversations, boolean searchPhoneBook,
                             boolean searchChannels, boolean searchLocalByEmail, boolean searchOtherCompaniesDirectoryContacts, boolean searchCompanyDirectoryContacts, IContactSearchListener listener) {

        RBLog.debug(LOG_TAG, "searchByName : " + textToSearch);

        // A null listener only clears the current results; no search is posted.
        if(listener == null){
            clearSearchedResults();
            return;
        }
        // Empty text clears results and reports finished at once rather than posting a search.
        if (StringsUtil.isNullOrEmpty(textToSearch)) {
            RBLog.warn(LOG_TAG, "No text given for search by name");
            clearSearchedResults();
            if(null != listener) {
                listener.searchFinished();
            }
            return;
        }

        // Removes the previous runnable's pending post; without this the superseded search would
        // still run after its delay.
        m_handler.removeCallbacks(m_searchTextRunnable);

        // Detaching the relay before cancelling keeps notifications from the old result list from
        // reaching this manager's observers.
        if(m_searchTextRunnable != null) {
            m_searchTextRunnable.getSearchedResults().unregisterChangeListener(m_currentSearchResultListener);
            m_searchTextRunnable.cancelCurrentSearch();
        }

        m_searchTextRunnable = new SearchTextRunnable(m_directory, m_office365Proxy, m_capabilities, m_context);
        m_searchTextRunnable.init(textToSearch, searchDirectoryContacts, searchLocalContacts, searchConversations, searchGroups, searchCompanies, searchRooms,
                searchAzure, searchTextInConversations, searchPhoneBook, searchChannels, searchLocalByEmail, searchOtherCompaniesDirectoryContacts, searchCompanyDirectoryContacts, listener);
        m_searchTextRunnable.setSearchDirectoryCompanyId(m_companyId);
        m_searchTextRunnable.setLocalContactFilter(m_localContactFilter);
        // The before count is fixed to 0 for name search, while the after count follows
        // setNbMessageToSearchAround.
        m_searchTextRunnable.setNbMessageToSearchAround(0, m_nbMessageAfter);
        // One-second debounce: typing "a", "ab", "abc" within a second leaves only the "abc"
        // runnable posted.
        m_handler.postDelayed(m_searchTextRunnable, 1000);

        // Attaches the relay to the new list so its changes are forwarded through
        // notifySearchResultListener.
        m_searchTextRunnable.getSearchedResults().registerChangeListener(m_currentSearchResultListener);
    }

    @Override
    public void searchOffice365Details(Contact contact, final IOffice365.IOffice365Listener listener) {
        m_office365Proxy.searchByOid(contact.getContactId(), listener);
    }

    /**
     * search rainbow contact on directory relative to its jid property
     * @param jidResearched
     * @param listener
     */
    @Override
    public void searchByJid(String jidResearched, IDirectoryProxy.IDirectoryListener listener) {
        m_directory.searchByJid(jidResearched, listener);
    }

    /**
     * search all local contacts having an email
     * @return contact list
     */
    @Override
    public List<IDisplayable> searchAllLocalContactWithEmail() {
        // Each local-contact lookup returns null when no local contact searcher is set, otherwise
        // the searcher's list.
        return (m_localContactSearcher != null ? m_localContactSearcher.searchAllWithEmail() : null);
    }

    /**
     * search local contacts having on of their email (work, home, other) equal to given email
     * @param email
     * @return contact list
     */
    @Override
    public List<IDisplayable> searchLocalContactByEmail(String email) {
        return (m_localContactSearcher != null ? m_localContactSearcher.searchLocalContactByEmail(email) : null);
    }

    /**
     * search local contacts having on of their phone numbers (work, home, other) equal to given phone number
     * @param phoneNumber
     * @return contact list
     */
    @Override
    public List<IDisplayable> searchLocalContactByPhoneNumber(String phoneNumber) {
        return (m_localContactSearcher != null ? m_localContactSearcher.searchLocalContactByPhoneNumber(phoneNumber) : null);
    }

    /**
     * search local contacts matching a query on a Uri
     * @param contactUri
     * @return contact list
     */
    @Override
    public List<IDisplayable> searchLocalContactByUri(Uri contactUri) {
        return (m_localContactSearcher != null ? m_localContactSearcher.searchContactsFromSelection(contactUri) : null);
    }

    /**
     * search in current match result for contact with given id
     * @return
     */
    @Override
    public Contact findInSearchResultById(String contactId) {
        // Scans a copy of the result list and returns the first Contact with an equal id; null
        // when no name search has run or nothing matches.
        List<IDisplayable> lDisplayableList = null;
        if (m_searchTextRunnable != null) {
            lDisplayableList = m_searchTextRunnable.getSearchedResults().getCopyOfDataList();
        }

        if (lDisplayableList != null) {
            for (IDisplayable iDisplayable : lDisplayableList) {
                if (iDisplayable instanceof Contact) {
                    Contact lContact = (Contact) iDisplayable;
                    if (lContact.getContactId().equals(contactId)) {
                        return lContact;
                    }
                }
            }
        }

        return null;
    }

    /**
     * search in current textSearched for a TextSearchInConversation with id
     * @param textSearchInConversationId
     */
    @Override
    public TextSearchInConversation findTextSearchInConversation_InSearchResult_ById(String textSearchInConversationId, String peerJid, boolean inConversation) {
        List<IDisplayable> lDisplayableList = null;
        // inConversation picks the conversation text-search runnable, otherwise the name-search
        // runnable.
        ISearchRunnable searchRunnable = getSearchRunnable(inConversation);

        if (searchRunnable != null) {
            lDisplayableList = searchRunnable.getSearchedResults().getCopyOfDataList();
        }

        if (lDisplayableList != null) {
            for (IDisplayable iDisplayable : lDisplayableList) {
                if (iDisplayable instanceof TextSearchInConversation) {
                    TextSearchInConversation lTextSearch = (TextSearchInConversation) iDisplayable;
                    // A record matches only if its id and its conversation's jid both equal the
                    // given values ignoring case; records with no conversation or jid are skipped.
                    if (lTextSearch.getId().equalsIgnoreCase(textSearchInConversationId)
                            && lTextSearch.getConversation() != null && lTextSearch.getConversation().getJid() != null
                            && lTextSearch.getConversation().getJid().equalsIgnoreCase(peerJid))
                        return lTextSearch;
                }
            }
        }

        return null;
    }

    @Override
    public String getTextSearchInConversationString(boolean inConversation) {
        ISearchRunnable searchRunnable = getSearchRunnable(inConversation);
        if (searchRunnable != null) {
            // Returns the text given to the chosen runnable's last init, or "" when no name search
            // has been started.
            return searchRunnable.getTextToSearch();
        }
        return "";
    }

    @Override
    public void searchMessagesBeforeInConversation(String searchId, IMMessage message, final int count, ITextSearchInConversationListener listener) {
        // Paging calls go to this manager's own ConversationSearcher, not to the one inside the
        // text-search runnable.
        m_conversationSearcher.searchMessagesBeforeInConversation(searchId, message, count, listener);
    }

    @Override
    public void searchMessagesAfterInConversation(String searchId, IMMessage message, final int count, ITextSearchInConversationListener listener) {
        m_conversationSearcher.searchMessagesAfterInConversation(searchId, message, count, listener);
    }

    @Override
    public void searchRoomMessagesBeforeInConversation(String searchId, String roomJid, long itemTime, final int count, ITextSearchInConversationListener listener) {
        m_conversationSearcher.searchRoomMessagesBeforeInConversation(searchId, roomJid, itemTime, count, listener);
    }

    @Override
    public void searchRoomMessagesAfterInConversation(String searchId, String roomJid, long itemTime, final int count, ITextSearchInConversationListener listener) {
        m_conversationSearcher.searchRoomMessagesAfterInConversation(searchId, roomJid, itemTime, count, listener);
    }

    @Override
    public void searchByNameOrLocalEmailAddress(String textToSearch, boolean searchLocalByEmail, boolean includeComposingText, boolean searchLocalContacts, IContactSearchListener listener) {
        RBLog.debug(LOG_TAG, ">searchByNameOrLocalEmailAddress; " + textToSearch + " date:" + new Date());

        // Same guards as searchByName: null listener clears only, empty text clears and reports
        // finished.
        if(listener == null){
            clearSearchedResults();
            return;
        }
        if (StringsUtil.isNullOrEmpty(textToSearch)) {
            RBLog.warn(LOG_TAG, "No text given for search by name or local email");
            clearSearchedResults();
            if(null != listener) {
                listener.searchFinished();
            }
            return;

        }

        //abort any pending search
        m_handler.removeCallbacks(m_searchTextRunnable);

        if(m_searchTextRunnable != null){
            m_searchTextRunnable.getSearchedResults().unregisterChangeListener(m_currentSearchResultListener);
            m_searchTextRunnable.cancelCurrentSearch();
        }

        m_searchTextRunnable = new SearchTextRunnable(m_directory, m_office365Proxy, m_capabilities, m_context);
        // Flags are passed in the order init declares them; reordering init's parameters silently
        // shifts their meaning here.
        m_searchTextRunnable.init(textToSearch, true, searchLocalContacts, false, false, false, false, false, false, false, false, searchLocalByEmail, false, false, listener);
        m_searchTextRunnable.setSearchDirectoryCompanyId(m_companyId);
        m_searchTextRunnable.setLocalContactFilter(m_localContactFilter);
        // Unlike searchByName, both the before and after counts are passed here.
        m_searchTextRunnable.setNbMessageToSearchAround(m_nbMessageBefore, m_nbMessageAfter);
        m_handler.postDelayed(m_searchTextRunnable, 1000);

        m_searchTextRunnable.getSearchedResults().registerChangeListener(m_currentSearchResultListener);

        // The composing text is added to the new runnable right after posting, so it is in place
        // before the delayed run starts.
        if(includeComposingText)
            m_searchTextRunnable.addComposingTextAsEmailContactToResult();
    }

    @Override
    public void searchNetwork(IDirectoryProxy.IDirectoryListener listener) {
        m_directory.searchNetwork(listener);
    }

    /**
     * init the text search in a single conversation
     * @param conversation
     * @param textToSearch
     * @param listener
     */
    @Override
    public void searchTextInConversation(Conversation conversation, String textToSearch, IContactSearchListener listener) {
        RBLog.debug(LOG_TAG, ">searchTextInConversation; " + textToSearch);

        // A null listener only clears the conversation results.
        if (listener == null) {
            clearSearchTextInConversationResults();
            return;
        }

        if (StringsUtil.isNullOrEmpty(textToSearch)) {
            RBLog.warn(LOG_TAG, "No text given for search in conversation");
            clearSearchTextInConversationResults();
            if(null != listener) {
                listener.searchFinished();
            }
            return;
        }

        // A null conversation clears results and reports finished rather than an error.
        if(conversation == null) {
            RBLog.warn(LOG_TAG, "No conversation id given for search in conversation");
            clearSearchTextInConversationResults();
            if(null != listener) {
                listener.searchFinished();
            }
            return;

        }

        //abort any pending search
        m_handler.removeCallbacks(m_searchTextInConversationRunnable);

        // Counts are re-applied on each call because the same runnable instance is reused.
        m_searchTextInConversationRunnable.setNbMessageToSearchAround(m_nbMessageBefore, m_nbMessageAfter);

        // init returns the runnable itself, so the shared instance is reinitialised and reposted;
        // a run already in progress is not stopped, but its late results are discarded by the
        // runnable's generation check.
        m_handler.postDelayed(m_searchTextInConversationRunnable.init(conversation, textToSearch, listener), 1000);
    }

    /**
     * get the text search in conversation results
     * @return array of TextSearchInConversation or null
     */
    @Override
    public ArrayItemList<IDisplayable> getSearchTextInConversationResults() {
        if(m_searchTextInConversationRunnable != null)
            return m_searchTextInConversationRunnable.getSearchedResults();
        return null;
    }

    /**
     * clear the text search results in conversation
     */
    @Override
    public void clearSearchTextInConversationResults() {
        if(m_searchTextInConversationRunnable != null)
            m_searchTextInConversationRunnable.clearSearchedResults();
    }

    private ISearchRunnable getSearchRunnable(boolean inConversation) {
        if(inConversation) {
            return m_searchTextInConversationRunnable;
        } else {
            return m_searchTextRunnable;
        }
    }

    @Override
    public void setSearchDirectoryCompanyId(String companyId) {
        m_companyId = companyId;
    }

    /**
     * attach observer for specific changes
     * */
    @Override
    public void registerChangeListener(IItemListChangeListener observer) {
        // Registering the same observer twice has no effect.
        if(!m_searchResultListener.contains(observer)) {
            m_searchResultListener.add(observer);
        }
    }

    /**
     * detach observer for specific changes
     *
     */
    @Override
    public void unregisterChangeListener(IItemListChangeListener observer) {
        if(m_searchResultListener.contains(observer)) {
            m_searchResultListener.remove(observer);
        }
    }

    /**
     * Called by the relay whenever the current name-search result list changes; observers are
     * notified in registration order.
     */
    private void notifySearchResultListener() {
        if(m_searchResultListener != null)
            for (IItemListChangeListener iItemListChangeListener : m_searchResultListener) {
                iItemListChangeListener.dataChanged();
            }
    }

    @Override
    public void setLocalContactFilter(LocalContactFilter localContactFilter) {
        // Applies to searches started after this call.
        m_localContactFilter = localContactFilter;
    }

    private int m_nbMessageBefore = SEARCH_NB_MESSAGE_BEFORE;
    private int m_nbMessageAfter = SEARCH_NB_MESSAGE_AFTER;

    /**
     * Applies only to searches started afterwards; name search uses only the after count.
     */
    public void setNbMessageToSearchAround(int nbMessageBefore, int nbMessageAfter) {
        m_nbMessageBefore = nbMessageBefore;
        m_nbMessageAfter = nbMessageAfter;
    }
}
