/*
 * One game from the server, stored in the games table and sorted by gameDate. gameDate and
 * isSimpleGame have no JSON name and are filled by app code. The team names, game_time and
 * game_day are not columns.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "games")
public class Game implements Comparable<Game> {

	/**
	 * Column of gameDate, which is kept as text in the yyyy-MM-dd HH:mm:ss pattern.
	 */
	public static final String FIELD_GAME_DATE = "game_date";

	// app
	@DatabaseField(columnName = FIELD_GAME_DATE, dataType = DataType.DATE_STRING, format="yyyy-MM-dd HH:mm:ss")
	public Date gameDate;

	@DatabaseField
	public boolean isSimpleGame;
	
	/**
	 * Not stored; GamesLoader fills it from the teams table after each read.
	 */
	public String teamOneCountryName;

	public String teamTwoCountryName;
	
	// server
	@JsonProperty("numberOfPlace")
	@DatabaseField
	public String numberOfPlace;

	@JsonProperty("team_one_country_code")
	@DatabaseField
	public String teamOneCountryCode;

	@JsonProperty("team_two_country_code")
	@DatabaseField
	public String teamTwoCountryCode;

	@JsonProperty("team_one_goals")
	@DatabaseField
	public String teamOneGoals;

	@JsonProperty("team_two_goals")
	@DatabaseField
	public String teamTwoGoals;
	
	@JsonProperty("game_time")
	public String gameTime;
	
	@JsonProperty("game_day")
	public String gameDay;
	
	/**
	 * The no-argument constructor is package-private, so code outside this package can't create a
	 * Game directly.
	 */
	Game() {
		
	}

	@Override
	public int compareTo(Game another) {
		// Orders by date and time; a null gameDate on either side throws.
		return this.gameDate.compareTo(another.gameDate);
	}
}
