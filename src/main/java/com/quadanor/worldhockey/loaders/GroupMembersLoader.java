package com.quadanor.worldhockey.loaders;

import android.content.Context;

import com.quadanor.worldhockey.Constants;
import com.quadanor.worldhockey.db.DatabaseHelper;
import com.quadanor.worldhockey.entities.GroupMember;

import java.sql.SQLException;
import java.util.List;

/**
 * Every group member: group A's, then group B's, each group in the standing order it was saved in.
 */
public class GroupMembersLoader extends UpdatableLoader<GroupMember> {

    public GroupMembersLoader(Context context) {
        super(context, Constants.Action.ACTION_UPDATE_GROUP);
    }

    @Override
    protected List<GroupMember> query(DatabaseHelper databaseHelper) throws SQLException {
        return databaseHelper.getGroupMemberDao().queryBuilder()
                .orderBy(GroupMember.FIELD_GROUP, true).orderBy("id", true).query();
    }
}
