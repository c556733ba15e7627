/*
 * Plain mutable holder for a YouTube video's metadata and thumbnail, with one getter and setter
 * per field and no validation or derived values. Text fields stay null and sizes stay 0 until set,
 * so callers must check them before use.
 */
package com.torvitec.infra.proxy.channel;

import android.graphics.Bitmap;

import java.io.File;

public class YouTubeInformations {
    private String m_thumbnail_url;
    private String m_title;
    private String m_author_name;
    private String m_type;
    private String m_html;
    /**
     * Thumbnail and video sizes are separate pairs, and the setters accept any int, including zero
     * or negative values.
     */
    private int m_thumbnail_width;
    private int m_thumbnail_height;
    private int m_videoWidth;
    private int m_videoHeight;
    /**
     * The thumbnail is kept three ways, as a URL, a local File and a decoded Bitmap, each set on
     * its own, so one being present says nothing about the others.
     */
    private File m_thumbnail_file;
    private Bitmap m_thumbnail_bitmap;

    /**
     * URL prefixes: the watch prefix ends in v= so a video id is appended, and the oembed prefix
     * ends in url= so a full URL is appended; this class itself never uses any of the three.
     */
    public final static String YOUTUBE_WATCH = "https://www.youtube.com/watch?v=";
    public final static String YOUTUBE_EMBED = "https://www.youtube.com/oembed?url=";
    public final static String YOUTUBE_RTPS = "https://gdata.youtube.com/feeds/api/videos/";

    public String getAuthorName() {
        return m_author_name;
    }

    public void setAuthorName(String m_author_name) {
        this.m_author_name = m_author_name;
    }

    public String getTitle() {
        return m_title;
    }

    public void setTitle(String m_title) {
        this.m_title = m_title;
    }

    public String getThumbnailUrl() {
        return m_thumbnail_url;
    }

    public void setThumbnailUrl(String m_thumbnail_url) {
        this.m_thumbnail_url = m_thumbnail_url;
    }

    public int getThumbnailWidth() {
        return m_thumbnail_width;
    }

    public void setThumbnailWidth(int m_thumbnail_width) {
        this.m_thumbnail_width = m_thumbnail_width;
    }

    public int getThumbnailHeight() {
        return m_thumbnail_height;
    }

    public void setThumbnailHeight(int m_thumbnail_height) {
        this.m_thumbnail_height = m_thumbnail_height;
    }

    public int getVideoWidth() {
        return m_videoWidth;
    }

    public void setVideoWidth(int m_videoWidth) {
        this.m_videoWidth = m_videoWidth;
    }

    public int getVideoHeight() {
        return m_videoHeight;
    }

    public void setVideoHeight(int m_videoHeight) {
        this.m_videoHeight = m_videoHeight;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String m_type) {
        this.m_type = m_type;
    }

    public File getThumbnailFile() {
        return m_thumbnail_file;
    }

    public void setThumbnailFile(File m_thumbnail_file) {
        this.m_thumbnail_file = m_thumbnail_file;
    }

    public Bitmap getThumbnailBitmap() {
        return m_thumbnail_bitmap;
    }

    public void setThumbnailBitmap(Bitmap m_thumbnail_bitmap) {
        this.m_thumbnail_bitmap = m_thumbnail_bitmap;
    }

    public String getHtml() {
        return m_html;
    }

    public void setHtml(String m_html) {
        this.m_html = m_html;
    }
}
