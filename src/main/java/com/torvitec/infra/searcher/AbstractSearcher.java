/*
 * Base of the name searchers, with the shared prefix test that ContactCacheSearcher and
 * ConversationSearcher call statically.
 */
package com.torvitec.infra.searcher;

import com.torvitec.util.StringsUtil;

import java.util.List;

/**
 * A search of one kind of item by name.
 */
public abstract class AbstractSearcher {
    public abstract List<IDisplayable> searchByName(String name);

    /** The item's name, or one of its words, starts with the query (case and accents ignored). */
    protected static boolean isMatchingQuery(IDisplayable displayable, String query) {
        if (displayable == null || StringsUtil.isNullOrEmpty(query))
            return false;
        String name = StringsUtil.normalize(displayable.getDisplayName("")).toLowerCase();
        String wanted = StringsUtil.normalize(query).toLowerCase().trim();
        if (name.startsWith(wanted))
            return true;
        // Example: the query "mar" does not match the start of "Anne Martin" but does match its
        // second word; the query is trimmed, so " mar " matches as well.
        for (String word : name.split("\\s+"))
            if (word.startsWith(wanted))
                return true;
        return false;
    }
}
