package com.torvitec.infra.contact;

/**
 * One of the user's profiles (subscriptions), given to the capabilities.
 */
public class Profile {
}
