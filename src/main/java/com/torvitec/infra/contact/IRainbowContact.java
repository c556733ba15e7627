/*
 * Read-only view of a contact for the application: ids, jid, names, main e-mail, photo bitmap and
 * presence.
 */
package com.torvitec.infra.contact;

import android.graphics.Bitmap;

/**
 * A contact as the application sees it.
 */
public interface IRainbowContact {
    String getCorporateId();

    String getContactId();

    String getImJabberId();

    String getFirstName();

    String getLastName();

    String getMainEmailAddress();

    Bitmap getPhoto();

    RainbowPresence getPresence();
}
