/*
 * Copies the fields of a YouTube video information JSON object, such as title, sizes, thumbnail,
 * type and embed html, into a YouTubeInformations read through getYouTubeInformations. Keys that
 * are absent leave the matching property at its default, and malformed JSON makes the constructor
 * throw.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import org.json.JSONObject;

public class GetYouTubeInformationsResponse extends RestResponse {
    private static final String LOG_TAG = "GetChannelDataResponse";

    private YouTubeInformations m_youtubeInformations;

    /**
     * Package-private; the whole body is parsed as one JSON object with no data wrapper.
     */
    GetYouTubeInformationsResponse(String result) throws Exception {

        RBLog.trace(LOG_TAG, "Parsing youtube response; " + result);
        m_youtubeInformations = new YouTubeInformations();
        JSONObject data = new JSONObject(result);

        if (data.has("title"))
            m_youtubeInformations.setTitle(data.getString("title"));

        // Width, height and the thumbnail sizes are read with getInt, so a value that is not a
        // number throws out of the constructor.
        if (data.has("width"))
            m_youtubeInformations.setVideoWidth(data.getInt("width"));

        if (data.has("height"))
            m_youtubeInformations.setVideoHeight(data.getInt("height"));

        if (data.has("thumbnail_width"))
            m_youtubeInformations.setThumbnailWidth(data.getInt("thumbnail_width"));

        if (data.has("thumbnail_height"))
            m_youtubeInformations.setThumbnailHeight(data.getInt("thumbnail_height"));

        if (data.has("thumbnail_url"))
            m_youtubeInformations.setThumbnailUrl(data.getString("thumbnail_url"));

        if (data.has("type"))
            m_youtubeInformations.setType(data.getString("type"));

        if (data.has("html"))
            m_youtubeInformations.setHtml(data.getString("html"));

    }

    public YouTubeInformations getYouTubeInformations() {
        return m_youtubeInformations;
    }
}
