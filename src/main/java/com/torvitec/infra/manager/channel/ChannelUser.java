/*
 * A plain bean for a channel member's profile. Its only logic is in getDisplayName, which returns
 * a set display name, or else builds one from the first and last names in the order given by the
 * user's display-name-format preference.
 */
package com.torvitec.infra.manager.channel;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.util.StringsUtil;

import java.util.Date;

/**
 * Class representing an user in a channel
 */
public class ChannelUser
{

    private String  m_displayName;
    private String  m_firstName;
    private String  m_lastName;
    private String  m_loginEmail;
    private String  m_companyId;
    private String  m_companyName;
    private String  m_id;
    /**
     * Kept as a String rather than a boolean.
     */
    private String  m_subscribed;
    private String  m_type;
    private Date    m_additionDate;


    /**
     * The built name is recomputed on every call and never stored in m_displayName. For example,
     * first name "Ann", last name "Lee" and format "1" give normalize("Lee Ann"), while format "0"
     * gives normalize("Ann Lee").
     */
    public String getDisplayName()
    {
        String displayName = m_displayName;
        if(displayName == null)
        {
            String lastName = StringsUtil.normalize(getLastName());
            String firstName = StringsUtil.normalize(getFirstName());

            // "0": first name then last name, "1": last name then first name
            String displayNameFormat = RainbowContext.getPlatformServices().getUserPreferences().getDisplayNameFormat();
            // When the preference is null or is neither "0" nor "1", no name is built and null is
            // returned.
            if(displayNameFormat != null)
            {
                if(displayNameFormat.equals("0"))
                    displayName = StringsUtil.normalize(firstName + " " + lastName);
                else if(displayNameFormat.equals("1"))
                    displayName = StringsUtil.normalize(lastName + " " + firstName);
            }
        }

        return displayName;
    }

    public void setDisplayName(String pDisplayName)
    {
        m_displayName = pDisplayName;
    }

    public String getFirstName()
    {
        return m_firstName;
    }

    public void setFirstName(String pFirstName)
    {
        m_firstName = pFirstName;
    }

    public String getLastName()
    {
        return m_lastName;
    }

    public void setLastName(String pLastName)
    {
        m_lastName = pLastName;
    }

    public String getCompanyName()
    {
        return m_companyName;
    }

    public void setCompanyName(String pCompanyName)
    {
        m_companyName = pCompanyName;
    }

    public String getLoginEmail()
    {
        return m_loginEmail;
    }

    public void setLoginEmail(String pLoginEmail)
    {
        m_loginEmail = pLoginEmail;
    }

    public String getCompanyId()
    {
        return m_companyId;
    }

    public void setCompanyId(String pCompanyId)
    {
        m_companyId = pCompanyId;
    }

    public String getId()
    {
        return m_id;
    }

    public void setId(String pId)
    {
        m_id = pId;
    }

    public String getType()
    {
        return m_type;
    }

    public void setType(String pType)
    {
        m_type = pType;
    }

    public String getSubscribed()
    {
        return m_subscribed;
    }

    public void setSubscribed(String pSubscribed)
    {
        m_subscribed = pSubscribed;
    }

    public Date getAdditionDate()
    {
        return m_additionDate;
    }

    public void setAdditionDate(Date pAdditionDate)
    {
        m_additionDate = pAdditionDate;
    }
}
