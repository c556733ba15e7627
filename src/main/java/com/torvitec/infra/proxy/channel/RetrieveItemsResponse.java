/*
 * Turns a channel items JSON reply into a list of ChannelItem objects. The constructor reads
 * data.items and hands each element to parseItem, appending the results in array order. A missing
 * required key or an unparseable date aborts the whole construction with an exception, so no
 * partial list is ever exposed. parseItem builds an item from its mandatory id and then copies
 * optional fields, reading content from a nested entry object or, when entry is absent, from the
 * item's own top-level keys. getChannelItems returns the list filled once in the constructor.
 */
package com.torvitec.infra.proxy.channel;

import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.manager.channel.ChannelItem;
import com.torvitec.infra.proxy.framework.RestResponse;
import com.torvitec.rainbow.RBLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveItemsResponse extends RestResponse {

    private static final String LOG_TAG = "RetrieveItemsResponse";

    /**
     * Filled only by the constructor, with one item per element of data.items in the same order.
     */
    private ArrayItemList<ChannelItem> m_channelItems;

    public RetrieveItemsResponse(String jsonResponseString) throws Exception {
        RBLog.trace(LOG_TAG, "Parsing items from channel; " + jsonResponseString);
        m_channelItems = new ArrayItemList<ChannelItem>();
        JSONObject jObject = new JSONObject(jsonResponseString);
        // getJSONObject and getJSONArray throw JSONException when data or items is absent or of
        // another type, so such a reply fails instead of giving an empty list; an empty items
        // array does give an empty list.
        JSONObject data = jObject.getJSONObject("data");
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemJSONObject = items.getJSONObject(i);
            ChannelItem item = parseItem(itemJSONObject);
            m_channelItems.add(item);
        }
    }

    /**
     * Only id is required; every other key is copied only when present, and the later setter call
     * wins, so a type inside entry replaces a top-level type.
     */
    private ChannelItem parseItem(JSONObject itemObject) throws JSONException, ParseException {
        ChannelItem item = new ChannelItem(itemObject.getString("id"));
        if (itemObject.has("channelId")) {
            item.setChannelId(itemObject.getString("channelId"));
        }
        if (itemObject.has("from")) {
            item.setContactJid(itemObject.getString("from"));
        }
        if (itemObject.has("type")) {
            item.setType(ChannelItem.ItemType.fromString(itemObject.getString("type")));
        }
        if (itemObject.has("creation")) {
            // The Z in the pattern is a literal, not a zone, so the GMT zone set below is what
            // makes the text read as UTC; a string lacking the .SSS milliseconds part throws
            // ParseException and fails the whole response.
            DateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            jsonDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date creationDate = jsonDateFormat.parse(itemObject.getString("creation"));
            item.setCreationDate(creationDate);
        }
        if (itemObject.has("timestamp")) {
            DateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            jsonDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = jsonDateFormat.parse(itemObject.getString("timestamp"));
            item.setDate(date);
            // Creation is handled before timestamp, so when no creation date has been set the
            // timestamp doubles as it; an item with both keys keeps its own creation date.
            if(item.getCreationDate() == null){
                item.setCreationDate(jsonDateFormat.parse(itemObject.getString("timestamp")));
            }
        }


        // Nested form: the content fields live under entry.
        if (itemObject.has("entry")) {
            JSONObject entry = itemObject.getJSONObject("entry");
            if (entry.has("type")) {
                item.setType(ChannelItem.ItemType.fromString(entry.getString("type")));
            }
            if (entry.has("title")) {
                item.setTitle(entry.getString("title"));
            }
            if (entry.has("message")) {
                item.setMessage(entry.getString("message"));
            }
            if (entry.has("url")) {
                item.setUrl(entry.getString("url"));
            }

            // This field can be either a JSONArray or a single JSONObject
            if (entry.has("images")){
                // An images value of any other JSON type, such as a string, is ignored without
                // error.
                if (entry.get("images") instanceof JSONArray) {
                    JSONArray images = entry.getJSONArray("images");
                    if (images != null && images.length() > 0) {
                        for (int i1 = 0; i1 < images.length(); i1++) {
                            // Elements without an id are skipped, but an element that is not an
                            // object makes getJSONObject throw.
                            JSONObject image = images.getJSONObject(i1);
                            if (image != null && image.has("id")) {
                                item.addImageDescriptorId(image.getString("id"));
                            }
                        }
                    }
                }else if (entry.get("images") instanceof JSONObject){
                    JSONObject image = entry.getJSONObject("images");
                    if (image != null && image.has("id")) {
                        item.addImageDescriptorId(image.getString("id"));
                    }
                }

            }
            if (entry.has("video")) {
                JSONObject video = entry.getJSONObject("video");
                if (video.has("provider")) {
                    // Only a provider of exactly youtube, compared case-sensitively, stores an id;
                    // videos from any other provider leave the item without video data.
                    if (video.getString("provider").equals("youtube")) {
                        if (video.has("id")) {
                            item.setYoutubeId(video.getString("id"));
                        }
                    }
                }
            }
            if(entry.has("attachments")){

                // Same array-or-single-object handling as images, here feeding attached file
                // descriptor ids.
                if (entry.get("attachments") instanceof JSONArray){
                    JSONArray attachments = entry.getJSONArray("attachments");
                    if (attachments != null && attachments.length() > 0) {
                        for (int i1 = 0; i1 < attachments.length(); i1++) {
                            JSONObject attachment = attachments.getJSONObject(i1);
                            if (attachment != null && attachment.has("id")) {
                                item.addAttachedFileDescriptorId(attachment.getString("id"));
                            }
                        }
                    }
                }else if (entry.get("attachments") instanceof JSONObject){
                    JSONObject attachment = entry.getJSONObject("attachments");
                    if (attachment != null && attachment.has("id")) {
                            item.addAttachedFileDescriptorId(attachment.getString("id"));
                    }
                }
            }

        } else if (itemObject.has("entry") == false){
            if (itemObject.has("title")) {
                item.setTitle(itemObject.getString("title"));
            }
            if (itemObject.has("message")) {
                item.setMessage(itemObject.getString("message"));
            }
            if (itemObject.has("url")) {
                item.setUrl(itemObject.getString("url"));
            }

            if (itemObject.has("images")) {
                if (itemObject.get("images") instanceof JSONArray){
                    JSONArray images = itemObject.getJSONArray("images");
                    if (images != null && images.length() > 0) {
                        for (int i1 = 0; i1 < images.length(); i1++) {
                            JSONObject image = images.getJSONObject(i1);
                            if (image != null && image.has("id")) {
                                item.addImageDescriptorId(image.getString("id"));
                            }
                        }
                    }
                }else if (itemObject.get("images") instanceof JSONObject){
                    JSONObject image = itemObject.getJSONObject("images");
                    if (image != null && image.has("id")) {
                        item.addImageDescriptorId(image.getString("id"));
                    }
                }
            }
        }


        return item;
    }

    public ArrayItemList<ChannelItem> getChannelItems() {
        return m_channelItems;
    }
}
