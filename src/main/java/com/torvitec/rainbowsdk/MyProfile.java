/*
 * Returns the signed-in user straight from the infrastructure; nothing is cached here.
 */
package com.torvitec.rainbowsdk;

import com.torvitec.infra.application.RainbowContext;
import com.torvitec.infra.contact.Contact;

/**
 * Facade for the signed-in user.
 */
public class MyProfile {
    /**
     * @return The signed-in user, or null before sign-in
     */
    public Contact getConnectedUser() {
        return RainbowContext.getInfrastructure().getConnectedUser();
    }
}
