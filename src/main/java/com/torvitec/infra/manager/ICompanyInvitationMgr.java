/*
 * Declares a company search by name, whose results reach the caller through the proxy's
 * company-data listener.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.proxy.company.ICompanyProxy;

/**
 * The companies the user may ask to join or invite from.
 */
public interface ICompanyInvitationMgr {
    void searchByName(String name, ICompanyProxy.IGetCompanyDataListener listener);
}
