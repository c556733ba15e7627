/*
 * Feeds a ListView with rows for the SDK's contacts: a snapshot of the contact list is copied in
 * at construction and replaced on demand by updateContacts, which also tells the view to redraw.
 * Each row shows the contact's first and last name, a presence label and a photo or default
 * avatar. Presence labels can be customised by mapping presence keys to text, and recycled row
 * views keep their child views in a holder stored as the view tag.
 */
package com.torvitec.rainbowsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitec.R;
import com.torvitec.infra.contact.IRainbowContact;
import com.torvitec.infra.contact.RainbowPresence;
import com.torvitec.infra.list.ArrayItemList;
import com.torvitec.rainbowsdk.RainbowSdk;

import java.util.HashMap;

/**
 * SDK widget for displaying a contact list.
 * <p>
 */
public class RainbowContactsAdapter extends BaseAdapter {

    /**
     * The adapter's own snapshot of the SDK contact list; it is filled only through
     * replaceAllWithoutNotification, so the adapter decides when the ListView is told about
     * changes.
     */
    private ArrayItemList<IRainbowContact> m_contacts = new ArrayItemList<>();

    private Context m_context;

    private boolean m_roundedAvatar = false;

    private int m_defaultAvatar = R.drawable.default_contact;

    /**
     * Maps a presence key, as returned by RainbowPresence.getPresence(), to caller-supplied text;
     * keys without an entry fall back to the raw key in getView.
     */
    private HashMap<String, String> m_presencesString = new HashMap<>();


    /**
     * Constructor.
     *
     */
    public RainbowContactsAdapter( Context context) {
        m_context = context;
        // Copies without notifying because no view is observing yet; later SDK changes appear only
        // after updateContacts is called.
        m_contacts.replaceAllWithoutNotification(RainbowSdk.instance().contacts().getRainbowContacts().getCopyOfDataList());
    }

    /**
     * Refreshes the contact list on the UI thread when the context is an Activity.
     *
     */
    public void updateContacts() {
        // Only an Activity context gets a refresh; with any other Context this method does nothing
        // and the rows keep their earlier snapshot.
        if (  m_context instanceof Activity) {
            ((Activity) m_context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replacing the data and notifying both run on the UI thread, so the ListView
                    // never reads a count that disagrees with what it was last told.
                    m_contacts.replaceAllWithoutNotification(RainbowSdk.instance().contacts().getRainbowContacts().getCopyOfDataList());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Set the contacts avatar as rounded image.
     *
     * @param roundedAvatar true to use rounded avatar, false otherwise.
     */
    public void setRoundedAvatar( boolean roundedAvatar) {
        m_roundedAvatar = roundedAvatar;
    }

    /**
     * Set the default avatar.
     *
     * @param defaultAvatar Drawable to use as default avatar.
     */
    public void setDefaultAvatar( int defaultAvatar) {
        // No refresh is triggered, so the new drawable appears only on rows bound after this call.
        m_defaultAvatar = defaultAvatar;
    }


    /**
     * Set the string matching the presence. These strings match the contacts presence to help in customization when it is needed.
     *
     * @param presence String matching the presence.
     */
    public void setPresenceString( RainbowPresence rainbowPresence, String presence) {
        // A second call for the same presence overwrites the earlier text for that key.
        m_presencesString.put(rainbowPresence.getPresence(), presence);
    }


    @Override
    public int getCount() {
        return m_contacts.getCount();
    }

    @Override
    public Object getItem(int position) {
        return m_contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so after updateContacts the same id may refer to a
        // different contact.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        MyViewHolder holder;
        // A null view means no row is available for reuse: inflate one and cache its child views
        // in a holder set as the tag, so reused rows skip findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_list_contact, parent, false);
            holder = new MyViewHolder();
            holder.displayName = (TextView)view.findViewById(R.id.display_name);
            holder.presence = (TextView)view.findViewById(R.id.presence);
            holder.photo = (ImageView)view.findViewById(R.id.photo);
            view.setTag(holder);
        } else{
            holder = (MyViewHolder)view.getTag();
        }

        IRainbowContact contact = (IRainbowContact) getItem(position);

        String displayName = contact.getFirstName()+" "+contact.getLastName();
        holder.displayName.setText(displayName);

        // For example, after setPresenceString maps the contact's presence to "Here", the row
        // shows "Here"; without a mapping it shows the presence key itself.
        String presenceStr = m_presencesString.get(contact.getPresence().getPresence());
        if (presenceStr != null) {
            holder.presence.setText(presenceStr);
        } else {
            holder.presence.setText(contact.getPresence().getPresence());
        }


        // Each row sets either the bitmap or the default resource, so a reused row never keeps the
        // previous contact's photo.
        if( contact.getPhoto() != null) {
            holder.photo.setImageBitmap(contact.getPhoto());
        }
        else {
            holder.photo.setImageResource(m_defaultAvatar);
        }

        return view;
    }

    private class MyViewHolder {
        TextView displayName;
        TextView presence;
        ImageView photo;
    }
}
