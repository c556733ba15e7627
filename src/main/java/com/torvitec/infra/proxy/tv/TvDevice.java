/*
 * Holds one TV device as the server describes it, plus the contact of the user it is associated
 * with. Every field is a plain string set one at a time during parsing, and any field may stay
 * null when its key was absent.
 */
package com.torvitec.infra.proxy.tv;

import com.torvitec.infra.contact.Contact;

public class TvDevice {

  private String m_id;
  private String m_jid;
  private String m_name;
  private String m_location;
  private String m_locationDetail;
  private String m_room;
  private String m_companyId;
  private String m_userId;
  private String m_activationCode;
  private String m_status;
  private String m_codeUpdateDate;
  private String m_statusUpdatedDate;
  /**
   * Set by the list parser rather than from JSON; it is either a cached contact or one just
   * created from the device's user id and jid.
   */
  private Contact m_associatedContact;

  public String getId() {
    return m_id;
  }

  public void setId(String id) {
    this.m_id = id;
  }

  public String getJid() {
    return m_jid;
  }

  public void setJid(String m_jid) {
    this.m_jid = m_jid;
  }

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }

  public String getLocation() {
    return m_location;
  }

  public void setLocation(String m_location) {
    this.m_location = m_location;
  }

  public String getLocationDetail() {
    return m_locationDetail;
  }

  public void setLocationDetail(String m_locationDetail) {
    this.m_locationDetail = m_locationDetail;
  }

  public String getRoom() {
    return m_room;
  }

  public void setRoom(String m_room) {
    this.m_room = m_room;
  }

  public Contact getAssociatedContact() {
    return m_associatedContact;
  }

  public void setAssociatedContact(Contact m_associatedContact) {
    this.m_associatedContact = m_associatedContact;
  }

  public String getCompanyId() {
    return m_companyId;
  }

  public void setCompanyId(String m_companyId) {
    this.m_companyId = m_companyId;
  }

  public String getUserId() {
    return m_userId;
  }

  public void setUserId(String m_userId) {
    this.m_userId = m_userId;
  }

  public String getActivationCode() {
    return m_activationCode;
  }

  public void setActivationCode(String m_activationCode) {
    this.m_activationCode = m_activationCode;
  }

  public String getStatus() {
    return m_status;
  }

  public void setStatus(String m_status) {
    this.m_status = m_status;
  }

  public String getCodeUpdateDate() {
    return m_codeUpdateDate;
  }

  public void setCodeUpdateDate(String m_codeUpdateDate) {
    this.m_codeUpdateDate = m_codeUpdateDate;
  }

  public String getStatusUpdatedDate() {
    return m_statusUpdatedDate;
  }

  public void setStatusUpdatedDate(String m_statusUpdatedDate) {
    this.m_statusUpdatedDate = m_statusUpdatedDate;
  }

  /**
   * Joins location and room with one space when both are present, otherwise returns whichever
   * exists, or an empty string when neither does. For example, location "Building A" and room "12"
   * give "Building A 12", while room "12" alone gives "12".
   */
  public String getLocationAndRoom() {
    StringBuilder sb = new StringBuilder();

    if (getLocation() != null) {
      sb.append(getLocation());
    }

    // The length check stands for "a location was appended", so an empty location string behaves
    // like a missing one and no leading space is added before the room.
    if ((sb.length() > 0) && (getRoom() != null)) {
      sb.append(" ");
      sb.append(getRoom());
    } else if (getRoom() != null) {
      sb.append(getRoom());
    }

    return sb.toString();
  }
}
