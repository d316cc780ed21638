/*
 * A name and value pair that belongs to a CategoryDetails row, stored in its own table with a
 * generated id.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Param implements Serializable {

	@DatabaseField(generatedId = true)
	public int id;

	@JsonProperty("name")
	@DatabaseField
	public String name;
	
	@JsonProperty("value")
	@DatabaseField
	public String value;

	/**
	 * Required link to the owning details row; it must be set before the row is saved.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	public CategoryDetails details;

}
