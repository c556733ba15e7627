/*
 * Pairs a URL string with its kind; both are final and set once in the constructor.
 */
package com.torvitec.infra.contact;

/**
 * A web site of a contact and its kind.
 */
public class WebSite {
    public enum WebSiteType { WORK, HOME, OTHER }

    private final String m_url;
    private final WebSiteType m_type;

    public WebSite(String url, WebSiteType type) {
        m_url = url;
        m_type = type;
    }

    public String getUrl() {
        return m_url;
    }

    public WebSiteType getType() {
        return m_type;
    }
}
