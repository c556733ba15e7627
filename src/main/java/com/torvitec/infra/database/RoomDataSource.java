package com.torvitec.infra.database;

/**
 * The data source of the rooms in the SDK's database. Rooms are kept in memory by their managers
 * in this build, so it has no table and nothing calls it yet.
 */
public class RoomDataSource {
}
