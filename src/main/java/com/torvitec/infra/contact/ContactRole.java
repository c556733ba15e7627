/*
 * Three role values; DirectoryContact.getRole is declared to return a list of them.
 */
package com.torvitec.infra.contact;

/**
 * A role a directory user holds on the server.
 */
public enum ContactRole {
    USER, ADMIN, GUEST
}
