/*
 * One team's standing in a group. The statistics arrive as strings under short JSON keys and are
 * stored as is, while the group letter is turned into the Group enum.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GroupMember {
	
	/**
	 * Column name of group, so queries can filter members by group.
	 */
	public static final String FIELD_GROUP = "field_group";
	
	@DatabaseField(generatedId = true)
	public int id;
	
	/**
	 * Jackson builds this from the JSON string through Group.fromEnum; ORMLite's default enum type
	 * stores the constant name, such as GROUP_A, not the letter.
	 */
	@JsonProperty("group")
	@DatabaseField(columnName = FIELD_GROUP)
	public Group group;
	
	@JsonProperty("country_code")
	@DatabaseField
	public String countryCode;
	
	@JsonProperty("score")
	@DatabaseField
	public String teamScore;
	
	@JsonProperty("w")
	@DatabaseField
	public String wins;
	
	@JsonProperty("l")
	@DatabaseField
	public String lose;
	
	@JsonProperty("g")
	@DatabaseField
	public String goals;
	
	@JsonProperty("diff")
	@DatabaseField
	public String goalDifference;
	
	@JsonProperty("we")
	@DatabaseField
	public String winsInExtraTime;
	
	@JsonProperty("le")
	@DatabaseField
	public String loseInExtraTime;
	
	@JsonProperty("gs")
	@DatabaseField
	public String goalsScore;
	
	@JsonProperty("gc")
	@DatabaseField
	public String goalsMissed;
	
	@DatabaseField
	public String countryName;
	
	
	public enum Group {
		GROUP_A("A"), GROUP_B("B");
		private String groupName;

		Group(String name) {
			groupName = name;
		}

		public String getGroupName() {
			return groupName;
		}

		/**
		 * Matches "A" and "B" exactly and with case; any other value, null included, yields null
		 * rather than an error, so group may be null after parsing.
		 */
		@JsonCreator
		public static Group fromEnum(String value) {
			if ("A".equals(value)) {
				return GROUP_A;
			} else if ("B".equals(value)) {
				return GROUP_B;
			}

			return null;
		}
	}

}
