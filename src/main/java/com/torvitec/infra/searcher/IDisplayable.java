/*
 * Common type for search results that supply a display name.
 */
package com.torvitec.infra.searcher;

public interface IDisplayable {
    public String getDisplayName(String label);
}
