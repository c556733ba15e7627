/*
 * Plain mutable bean for one dial-in number of the conference bridge, filled field by field
 * through its setters; each field stays null or false until its setter runs.
 */
package com.torvitec.infra.manager.pgiconference;

/**
 * A dial-in number of the conference bridge.
 */
public class PgiBridgePhoneNumber {
    private String m_location;
    private String m_locationcode;
    private String m_number;
    private String m_numberType;
    /**
     * False unless setNeedLanguageSelection(true) has been called.
     */
    private boolean m_needLanguageSelection;

    /**
     * Getters return whatever the matching setter last stored, or null if it never ran.
     */
    public String getLocation() {
        return m_location;
    }

    public void setLocation(String location) {
        m_location = location;
    }

    public void setLocationcode(String locationcode) {
        m_locationcode = locationcode;
    }

    public String getNumber() {
        return m_number;
    }

    public void setNumber(String number) {
        m_number = number;
    }

    public void setNumberType(String numberType) {
        m_numberType = numberType;
    }

    public void setNeedLanguageSelection(boolean needLanguageSelection) {
        m_needLanguageSelection = needLanguageSelection;
    }
}
