/*
 * Minimal identity and name accessors shared by contacts of any source.
 */
package com.torvitec.infra.contact;

/**
 * Any contact the SDK can show, whatever its source.
 */
public interface IContact {
    String getId();

    String getCorporateId();

    String getCompanyId();

    String getFirstName();

    String getLastName();
}
