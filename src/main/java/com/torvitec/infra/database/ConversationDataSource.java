package com.torvitec.infra.database;

/**
 * The data source of the conversations in the SDK's database. Conversations are kept in memory by their managers
 * in this build, so it has no table and nothing calls it yet.
 */
public class ConversationDataSource {
}
