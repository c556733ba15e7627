/*
 * Holds a directory user's ids, jids, voicemail number, presence setting, avatar date and type, on
 * top of what AbstractContact provides, such as phone numbers and display name. Its id is the
 * corporate id, so getId and getCorporateId always agree. The telephony jid decides PBX access,
 * and the phone numbers' system ids then decide whether the user has a remote extension. The id
 * and avatar date together name the cache file that ContactCacheMgr.checkPhotoCacheDateValidity
 * tests.
 */
package com.torvitec.infra.contact;

import com.torvitec.util.StringsUtil;

import java.util.List;

/**
 * A user of the server's directory as its REST answers describe it: ids, jids (instant messages
 * and telephony), names, numbers and the settings the telephony reads.
 */
public class DirectoryContact extends AbstractContact {
    public enum DirectoryContactType { USER, BOT, TV }

    /**
     * The presence the user set by hand ("dnd", ...).
     */
    public static class PresenceSettings {
        /**
         * The raw presence string; null when none was given.
         */
        private final String m_presence;

        public PresenceSettings(String presence) {
            m_presence = presence;
        }

        public boolean isDND() {
            // The comparison ignores case, so "DND" counts as well; a null presence gives false.
            return "dnd".equalsIgnoreCase(m_presence);
        }
    }

    /**
     * Every directory contact is a USER until setType says otherwise.
     */
    private DirectoryContactType m_type = DirectoryContactType.USER;
    private String m_corporateId;
    private String m_imJabberId;
    private String m_jidTel;
    private String m_voicemailNumber;
    private String m_lastAvatarUpdateDate;
    private PresenceSettings m_presenceSettings;

    public DirectoryContactType getType() {
        return m_type;
    }

    public void setType(DirectoryContactType type) {
        m_type = type;
    }

    @Override
    public String getId() {
        // Returns the same field as getCorporateId.
        return m_corporateId;
    }

    @Override
    public String getCorporateId() {
        return m_corporateId;
    }

    @Override
    public void setCorporateId(String corporateId) {
        m_corporateId = corporateId;
    }

    public String getImJabberId() {
        return m_imJabberId;
    }

    public void setImJabberId(String imJabberId) {
        m_imJabberId = imJabberId;
    }

    /** The jid of the user's phone line at the PBX agent, or null without one. */
    public String getJidTel() {
        return m_jidTel;
    }

    public void setJidTel(String jidTel) {
        m_jidTel = jidTel;
    }

    /** A user with a telephony jid is served by a PBX. */
    public boolean hasPBXAccess() {
        // A null or empty telephony jid means no PBX access.
        return !StringsUtil.isNullOrEmpty(m_jidTel);
    }

    /** The PBX gives the user an extension of its own: one of the numbers belongs to a PBX system. */
    public boolean hasRemoteExtension() {
        // Without PBX access this is false even when some number carries a system id.
        if (!hasPBXAccess())
            return false;
        for (PhoneNumber phoneNumber : getPhoneNumbers())
            if (!StringsUtil.isNullOrEmpty(phoneNumber.getSystemId()))
                return true;
        return false;
    }

    public String getVoicemailNumber() {
        return m_voicemailNumber;
    }

    public void setVoicemailNumber(String voicemailNumber) {
        m_voicemailNumber = voicemailNumber;
    }

    public PresenceSettings getPresenceSettings() {
        return m_presenceSettings;
    }

    public void setPresenceSettings(PresenceSettings presenceSettings) {
        m_presenceSettings = presenceSettings;
    }

    public void setLastAvatarUpdateDate(String lastAvatarUpdateDate) {
        m_lastAvatarUpdateDate = lastAvatarUpdateDate;
    }

    /** The name of the avatar's cache file: the user id and the date of its last avatar change. */
    public String getPhotoFileName() {
        // Example: id "u1" and date "d1" give "u1_d1". A null date gives "u1_null", and
        // checkPhotoCacheDateValidity rejects a null date, so that file never counts as valid.
        return m_corporateId + "_" + m_lastAvatarUpdateDate;
    }

    public String getDisplayName4Log(String label) {
        // For log lines: the display name for this label as StringsUtil.anonymizeString4Log
        // returns it.
        return StringsUtil.anonymizeString4Log(getDisplayName(label));
    }

    @Override
    public List<ContactRole> getRole() {
        return null;
    }

    @Override
    public boolean isNative() {
        // A directory user is never reported as a native contact, and isOffice365 likewise always
        // returns false.
        return false;
    }

    @Override
    public boolean isOffice365() {
        return false;
    }
}
