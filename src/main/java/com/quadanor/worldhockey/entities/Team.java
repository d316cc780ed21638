/*
 * A team keyed by its country code; GamesLoader trims a game's codes and looks up names by this
 * key.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "teams")
public class Team {

	@DatabaseField(id = true)
	@JsonProperty("country_code")
	public String countryCode;

	@DatabaseField
	@JsonProperty("name")
	public String name;

}
