/*
 * Runs one free-text search across many sources (conversations, device and roster contacts,
 * groups, rooms, directory, other companies, channels, companies, Office 365, message text, PBX
 * phone book and company directory) and merges the hits into the result list of the base class.
 * init stores the text, the per-source flags and the listener; run then sends searchStarted and
 * moves the work to a new thread. That thread counts the enabled sources, sizes a CountDownLatch
 * to that count and starts each search. Each reserved slot is counted down once when its source
 * answers or fails. When the latch reaches zero, actionOnSearchFinished sends either
 * searchFinished or one searchError built from the collected failure messages.
 */
package com.torvitec.infra.searcher;

import android.content.Context;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.capabilities.ICapabilities;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.EmailAddress;
import com.torvitec.infra.contact.IContactSearchListener;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.invitation.CompanyContact;
import com.torvitec.infra.manager.ICompanyInvitationMgr;
import com.torvitec.infra.manager.channel.Channel;
import com.torvitec.infra.proxy.channel.IChannelProxy;
import com.torvitec.infra.proxy.company.ICompanyProxy;
import com.torvitec.infra.proxy.directory.IDirectoryProxy;
import com.torvitec.infra.proxy.office365.IOffice365;
import com.torvitec.infra.searcher.localContact.ILocalContactSearcher;
import com.torvitec.infra.searcher.localContact.LocalContactSearcher;
import com.torvitec.infra.searcher.phoneBook.PhoneBookSearcher;
import com.torvitec.infra.searcher.textSearch.ITextSearchInConversationListener;
import com.torvitec.infra.searcher.textSearch.TextSearchInConversation;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbowsdk.RainbowSdk;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Instances are reused. init overwrites the text, flags and listener and returns this, while the
 * company id, local contact filter and lazily built searchers stay between runs.
 */
public class SearchTextRunnable extends AbstractSearchText implements ISearchRunnable {

    private static final String LOG_TAG = "SearchTextRunnable";
    private String m_textToSearch;
    private IContactSearchListener m_searchListener;
    /**
     * Number of latch slots for the current run, recomputed by the worker thread at the start of
     * every run.
     */
    private int m_nbSearchToBeDone = 0;
    /**
     * Failure messages of the current run. Callbacks may add to it from other threads, and
     * CopyOnWriteArrayList lets actionOnSearchFinished iterate a stable snapshot. If it is not
     * empty, the run ends with searchError instead of searchFinished.
     */
    final List<String> m_searchActionErrorList = new CopyOnWriteArrayList<>();

    /**
     * Per-source switches, all replaced by init for each run.
     */
    private boolean m_searchDirectoryContacts;
    private boolean m_searchLocalContacts;
    private boolean m_searchConversations;
    private boolean m_searchGroups;
    private boolean m_searchChannels;
    private boolean m_searchCompanies;
    private boolean m_searchRooms;
    private boolean m_searchAzure;
    private boolean m_searchTextInConversations;
    private boolean m_searchPhoneBook;
    private boolean m_searchLocalByEmail;
    private boolean m_searchOtherCompaniesDirectoryContacts;
    /**
     * Empty means no company scope, and the directory search then skips its roster-by-company
     * pass. The value is also passed to both directory queries.
     */
    private String m_companyId;
    private SearchMgr.LocalContactFilter m_localContactFilter;
    private boolean m_searchCompanyDirectoryContacts;

    /**
     * Built lazily by the getters below and kept for the life of this object, so the same searcher
     * instances serve every run.
     */
    private ConversationSearcher m_conversationSearcher;
    private GroupSearcher m_groupSearcher;
    private PhoneBookSearcher m_phoneBookSearcher;
    private RoomSearcher m_roomSearcher;
    private IDirectoryProxy m_directory;
    private final IOffice365 m_office365Proxy;
    private final ICapabilities m_capabilities;
    private ILocalContactSearcher m_localContactSearcher;
    private ContactCacheSearcher m_contactCacheSearcher;

    /**
     * Starts with every source enabled except text-in-conversations, other-companies and
     * company-directory searches, with an empty company id and the ALL local filter. Only the
     * local contact searcher is built here because it needs the Context; the others are created on
     * first use.
     */
    SearchTextRunnable(IDirectoryProxy directoryProxy, IOffice365 office365Proxy, ICapabilities capabilities, Context context) {
        m_textToSearch = "";
        m_searchDirectoryContacts = true;
        m_searchLocalContacts = true;
        m_searchConversations = true;
        m_searchGroups = true;
        m_searchChannels = true;
        m_searchCompanies = true;
        m_searchRooms = true;
        m_searchAzure = true;
        m_searchTextInConversations = false;
        m_searchPhoneBook = true;
        m_searchLocalByEmail = true;
        m_searchOtherCompaniesDirectoryContacts = false;
        m_companyId = "";
        m_localContactFilter = SearchMgr.LocalContactFilter.ALL;
        m_searchCompanyDirectoryContacts = false;
        this.m_directory = directoryProxy;
        this.m_office365Proxy = office365Proxy;
        this.m_capabilities = capabilities;
        m_localContactSearcher = new LocalContactSearcher(context);
    }

    /**
     * Replaces the text, the listener and all thirteen source flags for the next run, then returns
     * this object as the Runnable to execute. The company id and local contact filter keep their
     * current values.
     */
    public Runnable init(String textToSearch, boolean searchDirectoryContacts, boolean searchLocalContacts, boolean searchConversations, boolean searchGroups, boolean searchCompanies, boolean searchRooms, boolean searchAzure, boolean searchTextInConversations, boolean searchPhoneBook, boolean searchChannels, boolean searchLocalByEmail, boolean searchOtherCompaniesDirectoryContacts, boolean searchCompanyDirectoryContacts, IContactSearchListener contactSearchListener) {
        m_textToSearch = textToSearch;
        m_searchListener = contactSearchListener;
        m_searchDirectoryContacts = searchDirectoryContacts;
        m_searchLocalContacts = searchLocalContacts;
        m_searchConversations = searchConversations;
        m_searchGroups = searchGroups;
        m_searchCompanies = searchCompanies;
        m_searchRooms = searchRooms;
        m_searchAzure = searchAzure;
        m_searchTextInConversations = searchTextInConversations;
        m_searchPhoneBook = searchPhoneBook;
        m_searchChannels = searchChannels;
        m_searchLocalByEmail = searchLocalByEmail;
        m_searchOtherCompaniesDirectoryContacts = searchOtherCompaniesDirectoryContacts;
        m_searchCompanyDirectoryContacts = searchCompanyDirectoryContacts;
        return this;
    }

    /**
     * Blank, null or all-space text ends at once with searchFinished and never sends
     * searchStarted. Otherwise searchStarted is sent on the caller's thread and all work runs on a
     * new thread, so run returns without waiting for any result.
     */
    @Override
    public void run() {
        RBLog.debug(LOG_TAG, ">SearchTextRunnable :" + m_textToSearch);
        if (StringsUtil.isNullOrEmptyOrSpaces(m_textToSearch)) {
            if (m_searchListener != null) m_searchListener.searchFinished();
            return;
        } else {
            if (m_searchListener != null) m_searchListener.searchStarted();

            new Thread(() -> {
                RBLog.debug(LOG_TAG, "size of the text search in conversation + " + m_textToSearch.length());
                // Reset per run because the object is reused. Errors left from an earlier run
                // would otherwise turn this run into a searchError.
                m_nbSearchToBeDone = 0;
                m_searchActionErrorList.clear();

                // Text shorter than two characters searches nothing and goes straight to
                // actionOnSearchFinished. That reports searchFinished because the error list was
                // just cleared. Spaces count toward the length, so " a" passes.
                if (m_textToSearch.length() >= 2) {
                    // Each condition here must match the condition guarding its search below,
                    // including the capability checks for Office 365 and phone book. An extra
                    // count leaves the latch above zero forever; a missing one ends the run before
                    // a source has answered.
                    if (m_searchDirectoryContacts) m_nbSearchToBeDone++;
                    if (m_searchLocalContacts) m_nbSearchToBeDone++;
                    if (m_searchConversations) m_nbSearchToBeDone++;
                    if (m_searchGroups) m_nbSearchToBeDone++;
                    if (m_searchCompanies) m_nbSearchToBeDone++;
                    if (m_searchRooms) m_nbSearchToBeDone++;
                    if (m_searchAzure && m_capabilities.isAzureSearchAllowed()) m_nbSearchToBeDone++;
                    // Text search takes two slots, one for conversations and one for rooms, each
                    // freed by its own callback. For example, with only groups and text search
                    // enabled and a long enough text, the latch starts at 3.
                    if (m_searchTextInConversations && m_textToSearch.length() >= SearchMgr.START_TEXT_SEARCH_SIZE)
                        m_nbSearchToBeDone += 2;
                    if (m_searchPhoneBook && m_capabilities.isPbxPhoneBookAllowed())
                        m_nbSearchToBeDone++;
                    if (m_searchChannels) m_nbSearchToBeDone++;
                    if (m_searchLocalByEmail) m_nbSearchToBeDone++;
                    if (m_searchOtherCompaniesDirectoryContacts) m_nbSearchToBeDone++;
                    if (m_searchCompanyDirectoryContacts) m_nbSearchToBeDone++;

                    // With every source off nothing would ever count a latch down, so the run is
                    // finished here directly.
                    if (m_nbSearchToBeDone == 0) {
                        actionOnSearchFinished();
                        return;
                    }

                    // The latch belongs to this run only. Callbacks capture it, so late answers
                    // from an earlier run count down their own latch and not this one.
                    CountDownLatch searchCountDownLatch = new CountDownLatch(m_nbSearchToBeDone);
                    RBLog.debug(LOG_TAG, ">search searchCountDownLatch init:" + searchCountDownLatch.getCount());
                    RBLog.info(LOG_TAG, "Number of search :" + m_nbSearchToBeDone);
                    // Conversation, device contact, email, group and room searches return their
                    // hits directly. They add results and free their slots on this worker thread
                    // before any remote search is started.
                    if (m_searchConversations) {
                        List<IDisplayable> searchResults;
                        searchResults = getConversationSearcher().searchByName(m_textToSearch, true);
                        addDisplayablesInSearchList(searchResults);
                        decrementAndFinish(searchCountDownLatch);
                    }

                    // Device contacts, filtered by m_localContactFilter, and roster contacts
                    // without a company restriction share a single slot.
                    if (m_searchLocalContacts) {
                        List<IDisplayable> searchResults;
                        searchResults = getLocalContactSearcher().searchByName(m_textToSearch, m_localContactFilter);
                        addDisplayablesInSearchList(searchResults);

                        searchResults = getContactCacheSearcher().searchByNameOnRoster(m_textToSearch, null);
                        addDisplayablesInSearchList(searchResults);
                        decrementAndFinish(searchCountDownLatch);
                    }

                    // Email lookup in both device contacts and roster, again with one slot for the
                    // two searches.
                    if (m_searchLocalByEmail) {
                        List<IDisplayable> searchResults;
                        searchResults = getLocalContactSearcher().searchLocalContactByEmail(m_textToSearch);
                        addDisplayablesInSearchList(searchResults);

                        searchResults = getContactCacheSearcher().searchByEmailOnRoster(m_textToSearch);
                        addDisplayablesInSearchList(searchResults);
                        decrementAndFinish(searchCountDownLatch);
                    }

                    if (m_searchGroups) {
                        List<IDisplayable> searchResults;
                        searchResults = getGroupSearcher().searchByName(m_textToSearch);
                        addDisplayablesInSearchList(searchResults);
                        decrementAndFinish(searchCountDownLatch);
                    }

                    if (m_searchRooms) {
                        addDisplayablesInSearchList(getRoomSearcher().searchByName(m_textToSearch));
                        decrementAndFinish(searchCountDownLatch);
                    }

                    // With a company id set, roster contacts of that company are added first and
                    // synchronously. The directory request answers later through
                    // myDirectorySearchCB, which frees the slot on success and on failure.
                    if (m_searchDirectoryContacts) {
                        if (!StringsUtil.isNullOrEmpty(m_companyId)) {
                            List<IDisplayable> searchResults = getContactCacheSearcher().searchByNameOnRoster(m_textToSearch, m_companyId);
                            addDisplayablesInSearchList(searchResults);
                        }

                        IDirectoryProxy.IDirectoryListener myDirectorySearchCB = new IDirectoryProxy.IDirectoryListener() {
                            @Override
                            public void onCorporateSearchSuccess(List<DirectoryContact> contacts) {
                                RBLog.trace(LOG_TAG, ">searchDelayedByFullName; onCorporateSearchSuccess");
                                List<IDisplayable> searchResults = new ArrayList<>(contacts);
                                addDisplayablesInSearchList(searchResults);
                                decrementAndFinish(searchCountDownLatch);
                            }

                            @Override
                            public void onFailure(RainbowServiceException exception) {
                                RBLog.warn(LOG_TAG, ">searchDelayedByFullName; onCorporateSearchFailure");
                                m_searchActionErrorList.add("Error during searchDirectoryContacts");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        };
                        // Tag-capable accounts use the multi-criteria query and others the plain
                        // name query. Both receive the company id as second argument and an empty
                        // third argument.
                        if (m_capabilities.isSearchByTagAllowed()) {
                            m_directory.searchByMultiCriteria(m_textToSearch, m_companyId, "", myDirectorySearchCB);
                            RBLog.info(LOG_TAG, ">searchDelayedByFullName; isSearchByTagAllowed allowed");
                        } else {
                            m_directory.searchByName(m_textToSearch, m_companyId, "", myDirectorySearchCB);
                        }
                    }

                    // Same as the directory search, but the company id moves to the third argument
                    // and the second is empty. A failure adds the same message text as the
                    // directory search.
                    if (m_searchOtherCompaniesDirectoryContacts) {
                        IDirectoryProxy.IDirectoryListener otherCompaniesSearchCB = new IDirectoryProxy.IDirectoryListener() {
                            @Override
                            public void onCorporateSearchSuccess(List<DirectoryContact> directoryContacts) {
                                RBLog.trace(LOG_TAG, ">m_searchOtherCompaniesDirectoryContacts searchDelayedByFullName; onCorporateSearchSuccess");
                                List<IDisplayable> searchResults = new ArrayList<>(directoryContacts);
                                addDisplayablesInSearchList(searchResults);
                                decrementAndFinish(searchCountDownLatch);
                            }

                            @Override
                            public void onFailure(RainbowServiceException exception) {
                                RBLog.warn(LOG_TAG, ">m_searchOtherCompaniesDirectoryContacts searchDelayedByFullName; onCorporateSearchFailure");
                                m_searchActionErrorList.add("Error during searchDirectoryContacts");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        };

                        if (m_capabilities.isSearchByTagAllowed()) {
                            m_directory.searchByMultiCriteria(m_textToSearch, "", m_companyId, otherCompaniesSearchCB);
                        } else {
                            m_directory.searchByName(m_textToSearch, "", m_companyId, otherCompaniesSearchCB);
                        }
                    }

                    // Channels are fetched through the SDK singleton instead of an injected proxy.
                    // Both outcomes free the slot.
                    if (m_searchChannels) {
                        RainbowSdk.instance().channels().fetchChannelsByName(m_textToSearch, new IChannelProxy.IChannelFetchListener() {
                            @Override
                            public void onFetchSuccess(List<Channel> channels) {
                                List<IDisplayable> searchResults = new ArrayList<>(channels);
                                addDisplayablesInSearchList(searchResults);
                                decrementAndFinish(searchCountDownLatch);
                            }

                            @Override
                            public void onFetchFailed(RainbowServiceException exception) {
                                m_searchActionErrorList.add("Error during searchChannels");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        });
                    }

                    // If the company invitation manager is null, no search runs and the slot
                    // reserved above is counted down at once.
                    if (m_searchCompanies) {
                        ICompanyInvitationMgr companyInvitationMgr = RainbowContext.getInfrastructure().getCompanyInvitationMgr();
                        if (companyInvitationMgr != null) {
                            companyInvitationMgr.searchByName(m_textToSearch, new ICompanyProxy.IGetCompanyDataListener() {
                                @Override
                                public void onSuccess(List<CompanyContact> companyContactList) {
                                    List<IDisplayable> searchResults = new ArrayList<>(companyContactList);
                                    addDisplayablesInSearchList(searchResults);
                                    decrementAndFinish(searchCountDownLatch);
                                }

                                @Override
                                public void onFailure(RainbowServiceException exception) {
                                    RBLog.error(LOG_TAG, ">searchDelayedByFullName; search Companies failed");
                                    m_searchActionErrorList.add("Error during searchCompanies");
                                    decrementAndFinish(searchCountDownLatch);
                                }
                            });
                        } else {
                            decrementAndFinish(searchCountDownLatch);
                        }
                    }

                    // Uses the same capability check as the counting step, so the slot exists only
                    // when this request is actually sent.
                    if (m_searchAzure && m_capabilities.isAzureSearchAllowed()) {
                        m_office365Proxy.searchByName(m_textToSearch, new IOffice365.IOffice365Listener() {
                            @Override
                            public void onSuccess(List<Contact> contacts) {
                                // Each Office 365 hit is replaced by the cached contact with the
                                // same first email address when one exists, so a person already
                                // known appears once as that contact. Unmatched hits are added as
                                // returned.
                                List<IDisplayable> searchResults = new ArrayList<>();
                                for (Contact contact : contacts) {
                                    Contact rainbowContact = RainbowContext.getInfrastructure().getContactCacheMgr().getContactFromEmail(contact.getFirstEmailAddress());
                                    if (rainbowContact == null) {
                                        searchResults.add(contact);
                                    } else {
                                        searchResults.add(rainbowContact);
                                    }
                                }
                                addDisplayablesInSearchList(searchResults);
                                decrementAndFinish(searchCountDownLatch);
                            }

                            @Override
                            public void onFailure() {
                                RBLog.error(LOG_TAG, ">searchDelayedByFullName; search Azure failed");
                                m_searchActionErrorList.add("Error during searchAzure");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        });
                    }

                    // Checks the same length threshold as the counting step, so the two slots
                    // reserved there are used only by the two searches below.
                    if (m_searchTextInConversations && m_textToSearch.length() >= SearchMgr.START_TEXT_SEARCH_SIZE) {
                        //!\\ must clear search result before calling multiple searchTextInConversations in theory
                        getConversationSearcher().clearSearchTextInConversationResult();
                        // The conversation slot is freed only after every hit has finished its
                        // before/after message lookup, or at once when there are no hits. For
                        // example, 3 hits create an inner latch of 3; the third callback, success
                        // or failure, brings it to 0 and frees the outer slot once.
                        getConversationSearcher().searchConversationsContainingText(m_textToSearch, SearchMgr.NUMBER_OF_TEXT_SEARCH_MESSAGE, new ConversationSearcher.ITextSearchInConversationResultListListener() {
                            @Override
                            public void onResultReceived(List<IDisplayable> searchResults) {
                                if (searchResults.size() > 0) {
                                    // Hits are shown before their surrounding messages are loaded.
                                    // Each is cast to TextSearchInConversation, so this result
                                    // list must hold only that type.
                                    addDisplayablesInSearchList(searchResults);

                                    CountDownLatch searchPeerBeforeAfterCountDownLatch = new CountDownLatch(searchResults.size());
                                    RBLog.debug(LOG_TAG, ">getConversationSearcher searchPeerBeforeAfterCountDownLatch init:" + searchPeerBeforeAfterCountDownLatch.getCount());

                                    for (IDisplayable result : searchResults) {
                                        searchMessageBeforeAndAfterSearchResult((TextSearchInConversation) result, new ITextSearchInConversationListener() {
                                            @Override
                                            public void onTextSearchInConversationUpdated() {
                                                searchPeerBeforeAfterCountDownLatch.countDown();
                                                // After the update, a hit whose count for the search
                                                // text is now zero is dropped from the shown
                                                // results. The same happens when the lookup fails.
                                                removeConversationIfTextSearchCountIsEmpty(result);
                                                if (searchPeerBeforeAfterCountDownLatch.getCount() == 0)
                                                    decrementAndFinish(searchCountDownLatch);
                                            }

                                            @Override
                                            public void onFailure() {
                                                searchPeerBeforeAfterCountDownLatch.countDown();
                                                removeConversationIfTextSearchCountIsEmpty(result);
                                                if (searchPeerBeforeAfterCountDownLatch.getCount() == 0)
                                                    decrementAndFinish(searchCountDownLatch);
                                            }
                                        });
                                    }
                                } else {
                                    decrementAndFinish(searchCountDownLatch);
                                }
                            }

                            @Override
                            public void onFailure() {
                                m_searchActionErrorList.add("Error during searchTextInConversations");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        });

                        // Mirror of the conversation text search for rooms, using the second of
                        // the two text-search slots.
                        getConversationSearcher().searchRoomContainingText(m_textToSearch, SearchMgr.NUMBER_OF_TEXT_SEARCH_MESSAGE, new ConversationSearcher.ITextSearchInConversationResultListListener() {
                            @Override
                            public void onResultReceived(List<IDisplayable> searchResults) {
                                if (searchResults.size() > 0) {
                                    addDisplayablesInSearchList(searchResults);

                                    CountDownLatch searchRoomBeforeAfterCountDownLatch = new CountDownLatch(searchResults.size());
                                    RBLog.debug(LOG_TAG, ">getConversationSearcher searchRoomBeforeAfterCountDownLatch init:" + searchRoomBeforeAfterCountDownLatch.getCount());

                                    for (IDisplayable result : searchResults) {
                                        searchMessageBeforeAndAfterSearchResult((TextSearchInConversation) result, new ITextSearchInConversationListener() {
                                            @Override
                                            public void onTextSearchInConversationUpdated() {
                                                searchRoomBeforeAfterCountDownLatch.countDown();
                                                removeConversationIfTextSearchCountIsEmpty(result);
                                                if (searchRoomBeforeAfterCountDownLatch.getCount() == 0) {
                                                    decrementAndFinish(searchCountDownLatch);
                                                }
                                            }

                                            @Override
                                            public void onFailure() {
                                                searchRoomBeforeAfterCountDownLatch.countDown();
                                                removeConversationIfTextSearchCountIsEmpty(result);
                                                if (searchRoomBeforeAfterCountDownLatch.getCount() == 0) {
                                                    decrementAndFinish(searchCountDownLatch);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    decrementAndFinish(searchCountDownLatch);
                                }
                            }

                            @Override
                            public void onFailure() {
                                m_searchActionErrorList.add("Error during searchTextInRooms");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        });
                    }

                    // PBX phone book search, guarded by the same capability check as the counting
                    // step.
                    if (m_searchPhoneBook && m_capabilities.isPbxPhoneBookAllowed()) {
                        getPhoneBookSearcher().searchByNameOnPbx(m_textToSearch, new PhoneBookSearcher.IPhoneBookSearchResultListListener() {
                            @Override
                            public void onResultReceived(List<IDisplayable> searchResults) {
                                addDisplayablesInSearchList(searchResults);
                                decrementAndFinish(searchCountDownLatch);
                            }

                            @Override
                            public void onFailure() {
                                m_searchActionErrorList.add("Error during phoneBookSearcher");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        });
                    }

                    // Company directory search with an empty second argument. It returns local
                    // contacts, and either callback frees its slot.
                    if (m_searchCompanyDirectoryContacts) {
                        m_directory.searchByNameOnCompanyDirectory(m_textToSearch, "", new IDirectoryProxy.ICompanyDirectoryListener() {
                            @Override
                            public void onCorporateSearchSuccess(List<LocalContact> localContactList) {
                                List<IDisplayable> searchResults = new ArrayList<>(localContactList);
                                addDisplayablesInSearchList(searchResults);
                                decrementAndFinish(searchCountDownLatch);
                            }

                            @Override
                            public void onFailure(RainbowServiceException exception) {
                                RBLog.warn(LOG_TAG, ">searchDelayedByFullName; searchCompanyDirectoryContacts onCorporateSearchFailure");
                                m_searchActionErrorList.add("Error during searchCompanyDirectoryContacts");
                                decrementAndFinish(searchCountDownLatch);
                            }
                        });
                    }
                } else {
                    actionOnSearchFinished();
                }
            }).start();
        }
    }

    /**
     * Frees one slot and, once the count reaches zero, reports the end of the run. It is called on
     * the worker thread for the direct searches and on whichever thread delivers each remote
     * callback.
     */
    final void decrementAndFinish(CountDownLatch searchCountDownLatch) {
        searchCountDownLatch.countDown();
        RBLog.debug(LOG_TAG, ">isActionFinished :" + searchCountDownLatch.getCount());
        if (searchCountDownLatch.getCount() == 0) {
            RBLog.debug(LOG_TAG, ">isActionFinished all responded");
            actionOnSearchFinished();
        }
    }

    /**
     * Ends a run. Any collected error makes the whole run a searchError, even if other sources
     * succeeded. Messages are joined with a newline after each, so channel and Azure failures give
     * "Error during searchChannels\nError during searchAzure\n".
     */
    private void actionOnSearchFinished() {
        RBLog.info(LOG_TAG, "actionOnActionFinished");

        if (m_searchActionErrorList.size() > 0) {
            String errors = "";
            for (String err : m_searchActionErrorList) {
                errors += err + "\n";
            }

            // The listener is read once into a local, so a cancelCurrentSearch that nulls the
            // field between the check and the call cannot cause a null dereference.
            IContactSearchListener listener = m_searchListener;
            if (listener != null) listener.searchError(new RainbowServiceException(errors));
            else RBLog.info(LOG_TAG, "listener is null");

        } else {
            IContactSearchListener listener = m_searchListener;
            if (listener != null) listener.searchFinished();
            else RBLog.info(LOG_TAG, "listener is null");
        }
    }

    @Override
    public String getTextToSearch() {
        return m_textToSearch;
    }

    /**
     * Also clears the error list, so a cleared search cannot report failures from before the
     * clear.
     */
    @Override
    public void clearSearchedResults() {
        super.clearSearchedResults();
        m_searchActionErrorList.clear();
    }

    private ILocalContactSearcher getLocalContactSearcher() {
        return m_localContactSearcher;
    }

    /**
     * Each lazy getter builds its searcher on first use and returns the same instance for every
     * later run of this object.
     */
    private ContactCacheSearcher getContactCacheSearcher() {
        if (m_contactCacheSearcher == null) m_contactCacheSearcher = new ContactCacheSearcher();
        return m_contactCacheSearcher;
    }

    private ConversationSearcher getConversationSearcher() {
        if (m_conversationSearcher == null) m_conversationSearcher = new ConversationSearcher();
        return m_conversationSearcher;
    }

    private GroupSearcher getGroupSearcher() {
        if (m_groupSearcher == null) m_groupSearcher = new GroupSearcher();
        return m_groupSearcher;
    }

    private PhoneBookSearcher getPhoneBookSearcher() {
        if (m_phoneBookSearcher == null) m_phoneBookSearcher = new PhoneBookSearcher();
        return m_phoneBookSearcher;
    }

    private RoomSearcher getRoomSearcher() {
        if (m_roomSearcher == null) m_roomSearcher = new RoomSearcher();
        return m_roomSearcher;
    }

    /**
     * Sets the company scope for the directory and roster searches. It takes effect at the next
     * run and stays until changed.
     */
    public void setSearchDirectoryCompanyId(String companyId) {
        m_companyId = companyId;
    }

    /**
     * Adds one extra result built from the current search text.
     */
    public void addComposingTextAsEmailContactToResult() {
        addDisplayablesInSearchList(getComposingTextAsEmailContact());
    }

    /**
     * Wraps the search text as an email address of type OTHER on a fresh LocalContact, inside a
     * one-element list.
     */
    private List<IDisplayable> getComposingTextAsEmailContact() {
        List<IDisplayable> list = new ArrayList<>();
        LocalContact localContact = new LocalContact();
        localContact.addEmailAddress(m_textToSearch, EmailAddress.EmailType.OTHER);
        // The first Contact argument is null; the contact is built only from the local contact.
        list.add(new Contact(null, localContact));
        return list;
    }

    /**
     * Drops the listener, so the finish or error of the running search is only logged, then clears
     * results and errors. Requests already sent are not stopped, and their callbacks still run.
     */
    public void cancelCurrentSearch() {
        RBLog.debug(LOG_TAG, ">cancelCurrentSearch");
        m_searchListener = null;
        clearSearchedResults();
    }

    /**
     * Used by the device-contact name search. Like the company id, it persists across runs.
     */
    public void setLocalContactFilter(SearchMgr.LocalContactFilter localContactFilter) {
        m_localContactFilter = localContactFilter;
    }

    /**
     * Ignores anything that is not a TextSearchInConversation. Otherwise it removes the entry when
     * the current search text occurs zero times in it, which is checked after its before/after
     * messages were loaded.
     */
    final void removeConversationIfTextSearchCountIsEmpty(IDisplayable displayable) {
        if (displayable instanceof TextSearchInConversation) {
            TextSearchInConversation tsic = (TextSearchInConversation) displayable;
            if (tsic.getSearchedStringCount(m_textToSearch) == 0) {
                RBLog.debug(LOG_TAG, ">removeConversationIfTextSearchCountIsEmpty :" + tsic.getConversation().getName());
                removeDisplayablesInSearchList(displayable);
            }
        }
    }
}
