package com.torvitec.rainbowsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitec.R;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.infra.proxy.conversation.IRainbowConversation;
import com.torvitec.rainbowsdk.RainbowSdk;
import com.torvitec.util.DateTimeUtil;
import com.torvitec.util.ImageHelper;

import java.util.Date;
import java.util.HashMap;

/**
 * SDK widget for displaying the conversation list.
 * <p>
 */
public class RainbowConversationsAdapter extends BaseAdapter {

    /**
     * Filter values: -1 keeps only non-room conversations, 0 keeps all, 1 keeps only rooms. Any
     * other value leaves the list empty after an update.
     */
    private static final int CONVERSATIONS_FILTER_CONTENT_NO_BUBBLES = -1;
    private static final int CONVERSATIONS_FILTER_CONTENT_ALL = 0;
    private static final int CONVERSATIONS_FILTER_CONTENT_BUBBLES_ONLY = 1;

    private ArrayItemList<IRainbowConversation> m_conversations = new ArrayItemList<>();

    private Context m_context;

    private boolean m_roundedPhoto;

    private int m_defaultAvatar = R.drawable.default_contact;

    private int m_defaultRoomAvatar = R.drawable.default_room_avatar;

    private int m_conversationsFilterContent = CONVERSATIONS_FILTER_CONTENT_ALL;

    /**
     * Maps each source photo to its rounded copy, so rounding is done once per photo. Entries are
     * only ever added, never removed.
     */
    private HashMap<Bitmap, Bitmap> m_roundedPhotoMap;

    private Bitmap m_defaultRoundedAvatarBitmap;

    private Bitmap m_defaultRoundedRoomAvatarBitmap;


    /**
     * Constructor.
     *
     */
    public RainbowConversationsAdapter( Context context) {

        m_roundedPhoto = true;
        m_context = context;
        m_roundedPhotoMap = new HashMap<>();
        // The default avatars are rounded once here, so getView can reuse them instead of decoding
        // and rounding per row.
        m_defaultRoundedAvatarBitmap = ImageHelper.getRoundedBitmap(BitmapFactory.decodeResource(m_context.getResources(), m_defaultAvatar));
        m_defaultRoundedRoomAvatarBitmap = ImageHelper.getRoundedBitmap(BitmapFactory.decodeResource(m_context.getResources(), m_defaultRoomAvatar));
    }

    /**
     * Refreshes the conversation list on the UI thread when the context is an Activity.
     *
     */
    public void updateConversations() {
        // Only an Activity context triggers a refresh. With any other context the list keeps its
        // previous content.
        if (m_context instanceof Activity) {
            ((Activity) m_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_conversationsFilterContent == CONVERSATIONS_FILTER_CONTENT_ALL) {
                        m_conversations.replaceAllWithoutNotification(RainbowSdk.instance().conversations().getAllConversations().getCopyOfDataList());

                    } else {

                        // The list is cleared and refilled without notification; the single
                        // notifyDataSetChanged below covers the whole rebuild.
                        m_conversations.clear();

                        // At most one of these flags is true, since the filter holds a single
                        // value.
                        boolean displayRoom = (m_conversationsFilterContent == CONVERSATIONS_FILTER_CONTENT_BUBBLES_ONLY) ? true : false;
                        boolean displayContacts = (m_conversationsFilterContent == CONVERSATIONS_FILTER_CONTENT_NO_BUBBLES) ? true : false;

                        for (IRainbowConversation conversation : RainbowSdk.instance().conversations().getAllConversations().getCopyOfDataList()) {
                            if ((displayRoom && conversation.isRoomType()) || (displayContacts && !conversation.isRoomType())) {
                                m_conversations.addWithoutNotification(conversation);
                            }
                        }

                    }
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Display the conversation photo as a squared image.
     *
     */
    public void enableSquaredPhoto() {

        m_roundedPhoto = false;
    }

    @Override
    public int getCount() {
        return m_conversations.getCount();
    }

    @Override
    public Object getItem(int position) {
        return m_conversations.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        MyViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_list_conversation, parent, false);
            holder = new MyViewHolder();
            holder.displayName = (TextView)view.findViewById(R.id.display_name);
            holder.lastMessage = (TextView)view.findViewById(R.id.last_message);
            holder.dateLastMessage = (TextView)view.findViewById(R.id.date_last_message);
            holder.photo = (ImageView)view.findViewById(R.id.photo);
            view.setTag(holder);
        } else{
            holder = (MyViewHolder)view.getTag();
        }

        IRainbowConversation conversation = (IRainbowConversation) getItem(position);

        if (conversation != null) {

            Bitmap photo = null;
            Bitmap defaultPhoto = null;
            int defaultAvatar = 0;


            // Rooms take their name and photo from the room; other conversations take them from
            // the contact.
            if (conversation.isRoomType()) {
                holder.displayName.setText(conversation.getRoom().getDisplayName(""));
                photo = conversation.getRoom().getPhoto();
                defaultPhoto = m_defaultRoundedRoomAvatarBitmap;
                defaultAvatar = m_defaultRoomAvatar;
            } else {
                if (conversation.getContact() != null) {
                    String displayName = conversation.getContact().getFirstName() + " " + conversation.getContact().getLastName();
                    holder.displayName.setText(displayName);
                    photo = conversation.getContact().getPhoto();
                    defaultPhoto = m_defaultRoundedAvatarBitmap;
                    defaultAvatar = m_defaultAvatar;
                }
            }

            if( photo != null) {
                if (m_roundedPhoto) {

                    //try to find the photo in the cache
                    Bitmap roundedPhoto = m_roundedPhotoMap.get(photo);

                    //if not, build it, and put it in the cache
                    if(roundedPhoto == null) {

                        roundedPhoto = ImageHelper.getRoundedBitmap(photo);
                        m_roundedPhotoMap.put(photo, roundedPhoto);
                    }

                    //display the photo found in the cache, or the one we generated just before
                    photo = roundedPhoto;
                }
                holder.photo.setImageBitmap(photo);
            }
            else {
                // Rounded mode uses the pre-rounded default bitmap, while squared mode uses the
                // plain drawable resource.
                if (m_roundedPhoto) {
                    holder.photo.setImageBitmap(defaultPhoto);
                } else {
                    holder.photo.setImageResource(defaultAvatar);
                }
            }

            if (conversation.getLastMessage() != null) {
                holder.lastMessage.setText(conversation.getLastMessage().getMessageContent());
                // The timestamp is passed to Date, so it is read as milliseconds since the epoch.
                holder.dateLastMessage.setText(DateTimeUtil.formatForCompactDate(new Date(conversation.getLastMessage().getTimeStamp())));
            }


            // The typeface is set in both branches, so a recycled row does not stay bold after its
            // messages are read.
            if (conversation.getUnreadMsgNb() > 0) {
                holder.displayName.setTypeface(null, Typeface.BOLD);
                holder.lastMessage.setTypeface(null, Typeface.BOLD);
                holder.dateLastMessage.setTypeface(null, Typeface.BOLD);
            } else {
                holder.displayName.setTypeface(null, Typeface.NORMAL);
                holder.lastMessage.setTypeface(null, Typeface.NORMAL);
                holder.dateLastMessage.setTypeface(null, Typeface.NORMAL);
            }
        }

        return view;
    }

    /**
     * Returns the adapter's live list, not a copy. Changes to it show after the next
     * notifyDataSetChanged.
     */
    public ArrayItemList<IRainbowConversation> getConversations() {
        return m_conversations;
    }

    @Override
    public long getItemId(int position) {
    return position;
    }

    /**
     * Expects one of the filter constants above. It takes effect only on the next
     * updateConversations call.
     */
    void filterContent(int filter) {
        m_conversationsFilterContent = filter;
    }

    private class MyViewHolder {
        TextView displayName;
        TextView lastMessage;
        TextView dateLastMessage;
        ImageView photo;
    }
}
