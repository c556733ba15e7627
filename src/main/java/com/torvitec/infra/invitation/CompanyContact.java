/*
 * Immutable record of a directory company. getDisplayName shows the company name and falls back to
 * the given label when the name is null.
 */
package com.torvitec.infra.invitation;

import com.torvitec.infra.searcher.IDisplayable;

/**
 * A company of the server's directory: its id, name and the date its banner last changed.
 */
public class CompanyContact implements IDisplayable {
    private final String m_id;
    private final String m_name;
    /**
     * Kept as the server's text, not parsed into a date.
     */
    private final String m_lastBannerUpdateDate;

    public CompanyContact(String id, String name, String lastBannerUpdateDate) {
        m_id = id;
        m_name = name;
        m_lastBannerUpdateDate = lastBannerUpdateDate;
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getLastBannerUpdateDate() {
        return m_lastBannerUpdateDate;
    }

    @Override
    public String getDisplayName(String label) {
        return m_name != null ? m_name : label;
    }
}
