/*
 * Parses a JSON location reply into a Location: it reads an id, then longitude and latitude from a
 * nested tags object. Absent keys leave the Location's defaults in place, and a value of the wrong
 * type throws out of the constructor so the caller can report failure.
 */
package com.torvitec.infra.proxy.location;

import com.torvitec.infra.manager.location.Location;

import org.json.JSONObject;

public class GetLocationDataResponse {
    private static final String LOG_TAG = "GetLocationDataResponse";
    private Location m_location = new Location();

    GetLocationDataResponse(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject jdata = jsonObject;

        // The payload may sit under a data wrapper or at the top level; without a data key the
        // whole object is read.
        if (jdata.has("data")) {
            jdata = jdata.getJSONObject("data");
        }

        // Id
        if (jdata.has("id")) {
            m_location.setFileId(jdata.getString("id"));
        }

        if (jdata.has("tags")) {
            JSONObject jTags = jdata.getJSONObject("tags");
            // Longitude
            if (jTags.has("longitude")) {
                m_location.setLongitude(jTags.getDouble("longitude"));
            }
            // Latitude
            if (jTags.has("latitude")) {
                m_location.setLatitude(jTags.getDouble("latitude"));
            }
        }
    }


    public Location getLocation() {
        return m_location;
    }

}
