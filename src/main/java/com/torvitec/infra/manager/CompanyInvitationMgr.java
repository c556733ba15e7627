/*
 * Forwards company name searches unchanged to the companies proxy, whose listener receives the
 * results; the manager keeps no state of its own.
 */
package com.torvitec.infra.manager;

import com.torvitec.infra.proxy.company.ICompanyProxy;

/**
 * ICompanyInvitationMgr over the companies service.
 */
public class CompanyInvitationMgr implements ICompanyInvitationMgr {
    private final ICompanyProxy m_companyProxy;

    public CompanyInvitationMgr(ICompanyProxy companyProxy) {
        m_companyProxy = companyProxy;
    }

    @Override
    public void searchByName(String name, ICompanyProxy.IGetCompanyDataListener listener) {
        m_companyProxy.searchByName(name, listener);
    }
}
