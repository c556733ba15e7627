/*
 * Contract for address-book lookups. Every method returns a list of IDisplayable, and
 * LocalContactSearcher returns an empty list when nothing matches.
 */
package com.torvitec.infra.searcher.localContact;

import android.net.Uri;

import com.torvitec.infra.searcher.IDisplayable;
import com.torvitec.infra.searcher.SearchMgr;

import java.util.List;

/**
 * The device's address book, searched by name, e-mail, number or a contacts query.
 */
public interface ILocalContactSearcher {
    List<IDisplayable> searchByName(String name, SearchMgr.LocalContactFilter filter);

    List<IDisplayable> searchAllWithEmail();

    List<IDisplayable> searchLocalContactByEmail(String email);

    List<IDisplayable> searchLocalContactByPhoneNumber(String phoneNumber);

    List<IDisplayable> searchContactsFromSelection(Uri contactUri);
}
