/*
 * Maps a category entry from the server's type_* JSON keys onto the categories table, keyed by
 * type_id; instances sort by place.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "categories")
public class BasicCategory implements Comparable<BasicCategory> {

	@DatabaseField(id = true)
	@JsonProperty("type_id")
	public Integer id;

	@DatabaseField
	@JsonProperty("type_name")
	public String name;

	@DatabaseField
	@JsonProperty("type_iconUrl")
	public String icon;

	@DatabaseField
	@JsonProperty("type_iconUrlActive")
	public String iconActive;

	@DatabaseField
	@JsonProperty("type_isSpecial")
	public String isSpecial;

	@DatabaseField
	@JsonProperty("specialImageULR")
	public String specialImage;

	@DatabaseField
	@JsonProperty("specialNameTittle")
	public String specialTittle;
	
	/**
	 * Has no JSON name, so it is set outside parsing; compareTo needs it to be non-null.
	 */
	@DatabaseField
	public Integer place; // sort order
	

	@Override
	public int compareTo(BasicCategory another) {
		 // Ascending by place, so place 1 sorts before place 3; a null place on either side throws
		 // NullPointerException.
		 return this.place.compareTo(another.place);
	}

}
