/*
 * A game score read from the team_one and team_two JSON keys and stored by ORMLite; country names
 * are filled separately, and the group names are not stored.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GameResult {
	
	@JsonProperty("team_one")
	@DatabaseField
	public String countryCodeOne;
	
	@DatabaseField
	public String countryOneName;
	
	@JsonProperty("team_two")
	@DatabaseField
	public String countryCodeTwo;
	
	@DatabaseField
	public String countryTwoName;
	
	@DatabaseField
	@JsonProperty("team_one_goals")
	public String goalsOne;
	
	@DatabaseField
	@JsonProperty("team_two_goals")
	public String goalsTwo;
	
	public String groupNameOne;
	
	public String groupNameTwo;
}
