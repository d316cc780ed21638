/*
 * Builds and migrates the app's SQLite schema through ORMLite, seeds the team table from a JSON
 * resource, and hands out DAOs for each entity. onCreate creates all nine tables if they are
 * missing and then loads teams; onUpgrade drops tables chosen by the target version and calls
 * onCreate again to rebuild and reseed them. Each DAO getter builds its DAO on the first call from
 * the helper's connection source and returns that same instance afterwards. The establishment DAO
 * is built from the cached address and param DAOs, so all three share one set of instances.
 * Failures during create or upgrade are logged rather than thrown.
 */
package com.quadanor.worldhockey.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadanor.worldhockey.R;
import com.quadanor.worldhockey.Utils;
import com.quadanor.worldhockey.db.dao.AddressDao;
import com.quadanor.worldhockey.db.dao.AddressDaoImpl;
import com.quadanor.worldhockey.db.dao.CategoryDao;
import com.quadanor.worldhockey.db.dao.CategoryDaoImpl;
import com.quadanor.worldhockey.db.dao.EstablishmentDao;
import com.quadanor.worldhockey.db.dao.EstablishmentDaoImpl;
import com.quadanor.worldhockey.db.dao.GameDao;
import com.quadanor.worldhockey.db.dao.GameDaoImpl;
import com.quadanor.worldhockey.db.dao.GameResultDao;
import com.quadanor.worldhockey.db.dao.GameResultDaoImpl;
import com.quadanor.worldhockey.db.dao.GroupMemberDao;
import com.quadanor.worldhockey.db.dao.GroupMemberDaoImpl;
import com.quadanor.worldhockey.db.dao.ParamDao;
import com.quadanor.worldhockey.db.dao.ParamDaoImpl;
import com.quadanor.worldhockey.db.dao.PlayerDao;
import com.quadanor.worldhockey.db.dao.PlayerDaoImpl;
import com.quadanor.worldhockey.db.dao.TeamDao;
import com.quadanor.worldhockey.db.dao.TeamDaoImpl;
import com.quadanor.worldhockey.entities.Address;
import com.quadanor.worldhockey.entities.BasicCategory;
import com.quadanor.worldhockey.entities.CategoryDetails;
import com.quadanor.worldhockey.entities.Game;
import com.quadanor.worldhockey.entities.GameResult;
import com.quadanor.worldhockey.entities.GroupMember;
import com.quadanor.worldhockey.entities.Param;
import com.quadanor.worldhockey.entities.Player;
import com.quadanor.worldhockey.entities.Team;
import com.quadanor.worldhockey.utils.LogUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Database helper which creates and upgrades the database and provides the DAOs for the app.
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = LogUtils.makeLogTag(DatabaseHelper.class);

    public static final String DATABASE_NAME = "worldhockey.db";
    /**
     * Raising this value makes the framework call onUpgrade with the new number as newVer, and the
     * switch there decides which extra tables are dropped for that number.
     */
    public static final int DATABASE_VERSION = 3;

    /**
     * DAO caches: each stays null until its getter first runs, then holds the one instance
     * returned for the life of this helper.
     */
    private PlayerDao mPlayerDao = null;
    private TeamDao mTeamDao = null;
    private GameDao mGameDao = null;
    private CategoryDao mCategoryDao = null;
    private AddressDao mAddressDao = null;
    private ParamDao mParamDao = null;
    private EstablishmentDao mEstablishmentDao = null;
    private GroupMemberDao mGroupMemberDao = null;
    private GameResultDao mGameResultDao = null;

    /**
     * Kept so onCreate can read the localized language string and the seed JSON resource.
     */
    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // createTableIfNotExists leaves existing tables and their rows untouched, which is what
        // lets onUpgrade reuse this method after dropping only some tables.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Player.class);
            TableUtils.createTableIfNotExists(connectionSource, Team.class);
            TableUtils.createTableIfNotExists(connectionSource, Game.class);
            TableUtils.createTableIfNotExists(connectionSource, BasicCategory.class);
            TableUtils.createTableIfNotExists(connectionSource, Address.class);
            TableUtils.createTableIfNotExists(connectionSource, Param.class);
            TableUtils.createTableIfNotExists(connectionSource, CategoryDetails.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupMember.class);
            TableUtils.createTableIfNotExists(connectionSource, GameResult.class);

            // The seed file is read from a folder named by the localized R.string.lang value, so
            // the teams loaded depend on the device language.
            ObjectMapper jsonObjectMapper = new ObjectMapper();

            //Reading from JSON resource file and populate DB with data initially
            String jsonString = Utils.parseResource(mContext, mContext.getString(R.string.lang) + "/teams.json");
            // A collection JavaType is needed because List.class alone carries no element type,
            // and Jackson would then build maps instead of Team objects.
            JavaType listOfTeamsType = TypeFactory.defaultInstance().constructCollectionType(List.class, Team.class);
            List<Team> listOfTeams = jsonObjectMapper.readValue(jsonString, listOfTeamsType);

            // A null or empty list inserts nothing and leaves the team table empty.
            if(listOfTeams != null && listOfTeams.size() > 0) {
                TeamDao teamDao = getTeamDao();
                for(Team team : listOfTeams) {
                    // Plain create is used because both callers reach this point with a newly made
                    // team table: a fresh database, or onUpgrade right after dropping Team.
                    teamDao.create(team);
                }
            }
        } catch (Exception e) {
            // Catches every exception, including JSON and resource errors, so a failure part way
            // leaves the tables and team rows made so far and nothing reaches the caller.
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // Player, team and game tables are dropped on every upgrade, whatever the versions, so
            // their rows are always discarded and teams are reseeded.
            TableUtils.dropTable(connectionSource, Player.class, true);
            TableUtils.dropTable(connectionSource, Team.class, true);
            TableUtils.dropTable(connectionSource, Game.class, true);

            // Keys on newVer, not oldVer. For newVer 3 the category, address, param and details
            // tables are dropped, but group member and game result tables are kept with their
            // rows, since only case 4 drops them and onCreate does not recreate existing tables.
            switch (newVer) {
                case 2:
                    version2Update(connectionSource);
                    break;
                case 3:
                    version2Update(connectionSource);
                    break;
                case 4:
                    version2Update(connectionSource);
                    version3Update(connectionSource);
                    break;
            }
            // Recreates whichever tables were dropped above and reloads the teams from JSON.
            onCreate(sqLiteDatabase, connectionSource);

        } catch (SQLException e) {
            // Only SQLException is caught here; if a drop fails, onCreate is skipped and the
            // tables already dropped stay missing until the next create.
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }

    }

    /**
     * Drops the category, address, param and category details tables
     * @param connectionSource source
     * @throws SQLException
     */
    private void version2Update(ConnectionSource connectionSource) throws SQLException {
        // The true flag makes dropTable ignore errors, so a table that does not exist does not
        // stop the sequence.
        TableUtils.dropTable(connectionSource, BasicCategory.class, true);
        TableUtils.dropTable(connectionSource, Address.class, true);
        TableUtils.dropTable(connectionSource, Param.class, true);
        TableUtils.dropTable(connectionSource, CategoryDetails.class, true);
    }

    /**
     * Drops the group member and game result tables
     * @param connectionSource source
     * @throws SQLException
     */
    private void version3Update(ConnectionSource connectionSource) throws SQLException {
        // Reached only when newVer is 4; the true flag again ignores errors for tables that are
        // absent.
        TableUtils.dropTable(connectionSource, GroupMember.class, true);
        TableUtils.dropTable(connectionSource, GameResult.class, true);
    }

    /**
     * Returns the DAO for the player class.
     */
    public PlayerDao getPlayerDao() throws SQLException {
        // Lazy creation: the first call builds the DAO from the connection source, and later calls
        // return the cached one. The other getters follow the same pattern.
        if (mPlayerDao == null) {
            mPlayerDao = new PlayerDaoImpl(getConnectionSource());
        }
        return mPlayerDao;
    }

    /**
     * Returns the DAO for the team class.
     */
    public TeamDao getTeamDao() throws SQLException {
        if (mTeamDao == null) {
            mTeamDao = new TeamDaoImpl(getConnectionSource());
        }
        return mTeamDao;
    }

    /**
     * Returns the DAO for the game class.
     */
    public GameDao getGameDao() throws SQLException {
        if (mGameDao == null) {
            mGameDao = new GameDaoImpl(getConnectionSource());
        }
        return mGameDao;
    }

    /**
     * Returns the DAO for the category class.
     */
    public CategoryDao getBasicCategoryDao() throws SQLException {
        if (mCategoryDao == null) {
            mCategoryDao = new CategoryDaoImpl(getConnectionSource());
        }
        return mCategoryDao;
    }

    /**
     * Returns the DAO for the address class.
     */
    public AddressDao getAddressDao() throws SQLException {
        if (mAddressDao == null) {
            mAddressDao = new AddressDaoImpl(getConnectionSource());
        }
        return mAddressDao;
    }

    /**
     * Returns the DAO for the param class.
     */
    public ParamDao getParamDao() throws SQLException {
        if (mParamDao == null) {
            mParamDao = new ParamDaoImpl(getConnectionSource());
        }
        return mParamDao;
    }

    /**
     * Returns the DAO for the category details class.
     */
    public EstablishmentDao getCategoryDetailsDao() throws SQLException {
        if (mEstablishmentDao == null) {
            // Passes the cached address and param DAOs, building them first if needed, so child
            // rows written or deleted by the establishment DAO go through the same instances the
            // helper hands out.
            mEstablishmentDao = new EstablishmentDaoImpl(getConnectionSource(), getAddressDao(), getParamDao());
        }
        return mEstablishmentDao;
    }

    /**
     * Returns the DAO for the group members class.
     */
    public GroupMemberDao getGroupMemberDao() throws SQLException {
        if (mGroupMemberDao == null) {
            mGroupMemberDao = new GroupMemberDaoImpl(getConnectionSource());
        }
        return mGroupMemberDao;
    }

    /**
     * Returns the DAO for the game result class.
     */
    public GameResultDao getGameResultDao() throws SQLException {
        if (mGameResultDao == null) {
            mGameResultDao = new GameResultDaoImpl(getConnectionSource());
        }
        return mGameResultDao;
    }

}
