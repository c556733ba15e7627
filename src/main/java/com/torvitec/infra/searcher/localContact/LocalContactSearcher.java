/*
 * Each search builds a contacts-provider query and hands it to query. That method checks the
 * READ_CONTACTS permission, walks the cursor and folds its rows into one LocalContact per lookup
 * key, adding an e-mail or a phone number for each data row of those kinds. The public methods
 * differ only in the URI, selection and arguments they pass, and copy the result into a list of
 * IDisplayable.
 */
package com.torvitec.infra.searcher.localContact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torvitec.infra.contact.EmailAddress;
import com.torvitec.infra.contact.LocalContact;
import com.torvitec.infra.contact.PhoneNumber;
import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.infra.searcher.SearchMgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ILocalContactSearcher over the device's contacts provider; without the contacts permission it finds nothing.
 */
public class LocalContactSearcher implements ILocalContactSearcher {
    private final Context m_context;

    public LocalContactSearcher(Context context) {
        m_context = context;
    }

    @Override
    public List<IDisplayable> searchByName(String name, SearchMgr.LocalContactFilter filter) {
        List<IDisplayable> found = new ArrayList<>();
        // A substring match on the display name, so "ann" matches any name containing it; the
        // filter is applied afterwards and, for HAVE_EMAIL, keeps only contacts with at least one
        // e-mail.
        for (LocalContact contact : query(ContactsContract.Data.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " LIKE ?",
                new String[]{"%" + name + "%"}))
            if (filter != SearchMgr.LocalContactFilter.HAVE_EMAIL || contact.getFirstEmailAddress() != null)
                found.add(contact);
        return found;
    }

    @Override
    public List<IDisplayable> searchAllWithEmail() {
        // Only e-mail rows are selected, so these contacts carry their e-mails but no phone
        // numbers.
        return new ArrayList<>(query(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE}));
    }

    @Override
    public List<IDisplayable> searchLocalContactByEmail(String email) {
        // An exact address match; each contact found gets only the matching e-mail row.
        return new ArrayList<>(query(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.MIMETYPE + " = ? AND "
                + ContactsContract.CommonDataKinds.Email.ADDRESS + " = ?", new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email}));
    }

    @Override
    public List<IDisplayable> searchLocalContactByPhoneNumber(String phoneNumber) {
        // A null number returns an empty list without querying the provider.
        if (phoneNumber == null)
            return new ArrayList<>();
        // The number goes in as one encoded path segment of the phone-lookup filter URI, and the
        // provider does the matching.
        return new ArrayList<>(query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), null, null));
    }

    @Override
    public List<IDisplayable> searchContactsFromSelection(Uri contactUri) {
        // Queries whatever URI it is given; rows without a MIMETYPE column add no e-mail or
        // number.
        return new ArrayList<>(query(contactUri, null, null));
    }

    /** The contacts of the rows of a query, one per lookup key, with their e-mails and numbers. */
    private List<LocalContact> query(Uri uri, String selection, String[] arguments) {
        Map<String, LocalContact> contacts = new LinkedHashMap<>();
        // Checked before any query, so a missing permission gives an empty list instead of a
        // SecurityException.
        if (m_context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
            return new ArrayList<>();
        ContentResolver resolver = m_context.getContentResolver();
        // try-with-resources closes the cursor on every path, and a null cursor yields no rows.
        try (Cursor cursor = resolver.query(uri, null, selection, arguments, null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Rows of one contact share a lookup key, so three rows of one person (name,
                // e-mail, phone) fold into a single LocalContact, named from the first row; rows
                // with a null key all fold together.
                String key = string(cursor, ContactsContract.Contacts.LOOKUP_KEY);
                LocalContact contact = contacts.get(key);
                if (contact == null) {
                    contact = new LocalContact();
                    contact.setLookupKey(key);
                    contact.setLastName(string(cursor, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
                    contacts.put(key, contact);
                }
                String mimeType = string(cursor, ContactsContract.Data.MIMETYPE);
                if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType))
                    contact.addEmailAddress(string(cursor, ContactsContract.CommonDataKinds.Email.ADDRESS), EmailAddress.EmailType.OTHER);
                else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType))
                    contact.addPhoneNumber(new PhoneNumber(string(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER), PhoneNumber.PhoneNumberType.OTHER));
            }
        }
        return new ArrayList<>(contacts.values());
    }

    /**
     * Returns null when the cursor lacks the column, so a projection without it reads as an absent
     * value instead of failing.
     */
    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
