package com.torvitec.infra.contact;

/**
 * A group of contacts the user made (the groups' manager keeps them).
 */
public class Group {
}
