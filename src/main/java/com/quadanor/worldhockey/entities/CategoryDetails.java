/*
 * Holds one establishment's details, parsed from JSON and stored by ORMLite. The emails, websites
 * and images lists are stored as serialized blobs in this row, while addresses and params live in
 * their own tables and are read eagerly as foreign collections. The getters hand out list copies,
 * and ordering follows place.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class CategoryDetails implements Serializable, Comparable<CategoryDetails> {

	/**
	 * Column name for categoryId, which has no JSON name and so is assigned after parsing; queries
	 * by category filter on this column.
	 */
	public static final String FIELD_CATEGORY_ID = "category_id";
	@DatabaseField(id = true)
	@JsonProperty("id")
	public Integer id;

	@DatabaseField(columnName = FIELD_CATEGORY_ID)
	public Integer categoryId; 

	@DatabaseField
	@JsonProperty("name")
	public String name;

	@DatabaseField
	@JsonProperty("description")
	public String description;

	// stored as a serialized ArrayList
	@JsonProperty("emails")
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<String> emails;
	
	@JsonProperty("websites")
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<String> websites;
	
	/**
	 * Eager, so the collection is filled when the row is read; it is private, so callers read it
	 * through getAddresses.
	 */
	@ForeignCollectionField(eager = true)
	@JsonProperty("addresses")
	private Collection<Address> addresses;
	
	@ForeignCollectionField(eager = true)
	@JsonProperty("params")
	private Collection<Param> params;
	
	@JsonProperty("previewImage")
	@DatabaseField
	public String previewImage; 
	
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	@JsonProperty("images")
	public ArrayList<String> images;
	
	@DatabaseField
	@JsonProperty("times")
	public String worktime;

	@DatabaseField
	@JsonProperty("ice")
	public String ice;
	
	@DatabaseField
	@JsonProperty("isspecial")
	public String isSpecial;
	
	@DatabaseField
	public Integer place;
	
	/**
	 * Builds a new ArrayList on every call, empty when the collection is unset, so changes to the
	 * returned list don't reach the stored collection.
	 */
	public List<Address> getAddresses() {
		if (addresses == null) {
			return new ArrayList<Address>();
		} else {
			return new ArrayList<Address>(addresses);
		}
	}
	
	public List<Param> getParams() {
		if (params == null) {
			return new ArrayList<Param>();
		} else {
			return new ArrayList<Param>(params);
		}
	}
	
	@Override
	public int compareTo(CategoryDetails another) {
		 // Same rule as BasicCategory: ascending place, and a null place throws.
		 return this.place.compareTo(another.place);
	}
    
}
