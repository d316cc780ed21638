package com.quadanor.worldhockey.db.dao;

import com.j256.ormlite.dao.Dao;
import com.quadanor.worldhockey.entities.GroupMember;

import java.sql.SQLException;

/**
 * DAO interface for GroupMember
 *
 */
public interface GroupMemberDao extends Dao<GroupMember, String> {

    /**
     * Truncates the Group table.
     */
    void deleteAllMembers() throws SQLException;

}
