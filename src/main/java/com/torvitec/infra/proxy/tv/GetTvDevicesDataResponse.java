/*
 * Turns the JSON list of TV devices into TvDevice objects, keeping only associated devices owned
 * by other users and linking each one to a contact. Owners missing from the contact cache get a
 * contact created there, and those contacts are collected so the caller can resolve them
 * afterwards. All of this work happens in the constructor, so the getters only return what it
 * built.
 */
package com.torvitec.infra.proxy.tv;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;
import com.torvitec.infra.contact.DirectoryContact;
import com.torvitec.infra.contact.IContactCacheMgr;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;
import com.torvitec.rainbowsdk.RainbowSdk;
import com.torvitec.util.StringsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GetTvDevicesDataResponse extends RestResponse {

  private static final String LOG_TAG = "GetTvDevicesDataResponse";
  private List<TvDevice> tvDevices;
  /**
   * Filled by getAssociatedContact for devices whose owner was not found in the cache;
   * getUnresolvedContacts returns this same list.
   */
  private final List<Contact> m_unresolvedContacts = new ArrayList<Contact>();
  private final IContactCacheMgr m_contactCacheMgr;

  /**
   * Throws JSONException if the body is not JSON or has no data array; an empty array yields an
   * empty device list.
   */
  GetTvDevicesDataResponse(String jsonContent) throws JSONException {

    tvDevices = new ArrayList<TvDevice>();

    if (RainbowContext.getPlatformServices().getApplicationData().isPrivateLogEnable()) {
      RBLog.trace(LOG_TAG, jsonContent);
    }
    m_contactCacheMgr = RainbowContext.getInfrastructure().getContactCacheMgr();

    JSONObject jobjectResult = new JSONObject(jsonContent);
    JSONArray data = jobjectResult.getJSONArray("data");

    for (int i = 0; i < data.length(); i++) {
      TvDevice tvDevice = new TvDevice();
      JSONObject tv = data.getJSONObject(i);
      // Every key is optional: a key absent from the entry leaves the matching TvDevice field
      // null.
      if (tv.has("id"))
        tvDevice.setId(tv.getString("id"));
      if (tv.has("name"))
        tvDevice.setName(tv.getString("name"));
      if (tv.has("location"))
        tvDevice.setLocation(tv.getString("location"));
      if (tv.has("locationDetail"))
        tvDevice.setLocationDetail(tv.getString("locationDetail"));
      if (tv.has("room"))
        tvDevice.setRoom(tv.getString("room"));
      if (tv.has("companyId"))
        tvDevice.setCompanyId(tv.getString("companyId"));
      if (tv.has("userId"))
        tvDevice.setUserId(tv.getString("userId"));
      if (tv.has("jid"))
        tvDevice.setJid(tv.getString("jid"));
      if (tv.has("activationCode"))
        tvDevice.setActivationCode(tv.getString("activationCode"));
      if (tv.has("codeUpdateDate"))
        tvDevice.setCodeUpdateDate(tv.getString("codeUpdateDate"));
      if (tv.has("status"))
        tvDevice.setStatus(tv.getString("status"));
      if (tv.has("statusUpdatedDate"))
        tvDevice.setStatusUpdatedDate(tv.getString("statusUpdatedDate"));

      // Keep only associated devices that do not belong to the connected user
      if ("associated".equals(tvDevice.getStatus()) && (!tvDevice.getUserId().equals(RainbowSdk.instance().myProfile().getConnectedUser().getCorporateId()))) {
        // Contact lookup runs only for kept devices, so skipped entries never add unresolved
        // contacts.
        tvDevice.setAssociatedContact(getAssociatedContact(tvDevice));
        tvDevices.add(tvDevice);
      }
    }
  }

  /**
   * Looks up the owner by corporate id; a miss, or a cached contact whose corporate id is null or
   * empty, is treated as unresolved.
   */
  private Contact getAssociatedContact(TvDevice tvDevice) {

    Contact associatedContact = m_contactCacheMgr.getContactFromCorporateId(tvDevice.getUserId());

    if ((associatedContact == null) || (StringsUtil.isNullOrEmpty(associatedContact.getCorporateId()))) {
      // Builds a TV-type placeholder from the device's user id and jid, then lets the cache create
      // or update its own contact; the instance the cache returns, not dc, is the one kept and
      // recorded.
      DirectoryContact dc = new DirectoryContact();
      dc.setCorporateId(tvDevice.getUserId());
      dc.setImJabberId(tvDevice.getJid());
      dc.setType(DirectoryContact.DirectoryContactType.TV);

      RBLog.info(LOG_TAG, "Contact " + dc.getDisplayName4Log("") + " is not resolved");
      associatedContact = m_contactCacheMgr.createContactIfNotExistOrUpdate(dc);
      this.m_unresolvedContacts.add(associatedContact);
    } else {
      RBLog.info(LOG_TAG, "Contact " + associatedContact.getDisplayName4Log("") + " is already known");
    }
    return associatedContact;
  }

  List<TvDevice> getTvDevices() {
    return tvDevices;
  }

  public List<Contact> getUnresolvedContacts() {
    return m_unresolvedContacts;
  }
}
