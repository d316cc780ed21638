/*
 * A squad member read from JSON and stored in the players table under a locally generated id.
 * FIELD_COUNTRY_CODE exposes the column name so that queries can filter players by country.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "players")
public class Player {

    public static final String FIELD_COUNTRY_CODE = "country_code";

    /**
     * The database generates this id, so a player carries no server id to match on when the list
     * is loaded again.
     */
    @DatabaseField(generatedId = true)
    public Integer id;

    @JsonProperty("country_code")
    @DatabaseField(columnName = FIELD_COUNTRY_CODE)
    public String countryCode;

    @JsonProperty("player_name")
    @DatabaseField
    public String playerName;

    @JsonProperty("player_role")
    @DatabaseField
    public String playerRole;

    @JsonProperty("player_number")
    @DatabaseField
    public Integer playerNumber;

    @JsonProperty("player_birthday")
    @DatabaseField
    public String playerBirthday;

    @JsonProperty("player_club")
    @DatabaseField
    public String playerClub;

    /**
     * The no-argument constructor is package-private, so code outside this package can't create a
     * Player directly.
     */
    Player() {

    }
}
