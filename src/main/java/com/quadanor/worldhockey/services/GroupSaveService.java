/*
 * Replaces the group table: all old members are deleted, then each parsed member is saved with its
 * country name looked up from the team table by code.
 */
package com.quadanor.worldhockey.services;

import android.content.Intent;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.db.dao.GroupMemberDao;
import com.quadanor.worldhockey.db.dao.TeamDao;
import com.quadanor.worldhockey.entities.GroupMember;

import java.util.List;

/**
 * Replaces the group tables, each member named from the team table.
 */
public class GroupSaveService extends SaveService<GroupMember> {

    public GroupSaveService() {
        super("GroupSaveService", Constants.Action.ACTION_UPDATE_GROUP,
                Constants.Extra.GROUP_RAW_STRING, GroupMember.class);
    }

    @Override
    protected void save(DatabaseHelper databaseHelper, List<GroupMember> members, Intent intent) throws Exception {
        TeamDao teamDao = databaseHelper.getTeamDao();
        GroupMemberDao groupMemberDao = databaseHelper.getGroupMemberDao();
        groupMemberDao.deleteAllMembers();
        for (GroupMember member : members) {
            // Names come from the team table as it stands now, so a team missing there is shown by
            // its code.
            member.countryName = teamName(teamDao, member.countryCode);
            groupMemberDao.create(member);
        }
    }
}
