/*
 * Parses a companies answer into CompanyContact objects and accepts either an array or a single
 * object under "data".
 */
package com.torvitec.infra.proxy.company;

import com.torvitec.infra.invitation.CompanyContact;
import com.torvitec.infra.proxy.framework.RestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Companies of a REST answer: {"data": [{"id", "name", "lastBannerUpdateDate"}, ...]} or, for one
 * company, {"data": {...}}.
 */
public class GetCompanyResponse extends RestResponse {
    private final List<CompanyContact> m_companyList = new ArrayList<>();

    public GetCompanyResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        // optJSONArray gives null when "data" is an object, which selects the single-company
        // branch. getJSONObject then throws if "data" is missing or has another type.
        JSONArray companies = json.optJSONArray("data");
        if (companies == null) {
            add(json.getJSONObject("data"));
            return;
        }
        for (int i = 0; i < companies.length(); i++)
            add(companies.getJSONObject(i));
    }

    private void add(JSONObject company) throws Exception {
        // The id is required and throws when absent; name and lastBannerUpdateDate become null
        // when missing.
        m_companyList.add(new CompanyContact(company.getString("id"), company.optString("name", null),
                company.optString("lastBannerUpdateDate", null)));
    }

    public List<CompanyContact> getCompanyList() {
        return m_companyList;
    }
}
