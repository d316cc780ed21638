/*
 * Provides ORMLite's standard operations for GroupMember rows keyed by String, plus a call that
 * empties the group member table.
 */
package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadanor.worldhockey.entities.GroupMember;

import java.sql.SQLException;

/**
 * DAO implementation for GroupMember
 *
 */
public class GroupMemberDaoImpl extends BaseDaoImpl<GroupMember, String> implements GroupMemberDao {

    public GroupMemberDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, GroupMember.class);
    }

    /**
     * clearTable deletes every member row in one call while keeping the table and its schema.
     */
    @Override
    public void deleteAllMembers() throws SQLException {
        TableUtils.clearTable(connectionSource, GroupMember.class);
    }

}
