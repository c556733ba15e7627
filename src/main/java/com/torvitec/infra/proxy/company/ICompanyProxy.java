/*
 * Declares asynchronous company lookups by listing, name or id, plus a banner download, each
 * reporting through a listener instead of a return value.
 */
package com.torvitec.infra.proxy.company;

import com.torvitec.infra.http.adapter.concurrent.RainbowServiceException;
import com.torvitec.infra.invitation.CompanyContact;
import com.torvitec.infra.proxy.avatar.IAvatarProxy;

import java.util.List;

public interface ICompanyProxy {

    public void getAllCompanies(IGetCompanyDataListener listener);

    public void searchByName(String companyName, IGetCompanyDataListener listener);

    public void getCompany(String companyId, IGetCompanyDataListener listener);

    public void getCompanyBanner(String companyId, String updateKey, int bannerSize, IAvatarProxy.IAvatarListener listener);

    /**
     * Receives the outcome of the three data lookups: a parsed company list or a
     * RainbowServiceException.
     */
    public interface IGetCompanyDataListener {
        public void onSuccess(List<CompanyContact> companyList);

        public void onFailure(RainbowServiceException exception);
    }

}
