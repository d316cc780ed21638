/*
 * Maps one address of a CategoryDetails record: Jackson reads it from JSON, and ORMLite stores it
 * in its own table with a generated id.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class Address implements Serializable {

	@DatabaseField(generatedId = true)
	public int id;

	@JsonProperty("address")
	@DatabaseField
	public String text;
	
	@JsonProperty("latitude")
	@DatabaseField
	public String latitude;

	@JsonProperty("longitude")
	@DatabaseField
	public String longitude;

	// stored as a serialized ArrayList
	@JsonProperty("phones")
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<String> phones;

	/**
	 * The column refuses null, so this must be set before the row is saved; it is the link that
	 * the addresses collection of CategoryDetails loads by.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	public CategoryDetails details;

}
