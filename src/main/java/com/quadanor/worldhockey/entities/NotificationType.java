/*
 * Kind of notification, decoded from string codes in the payload.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum NotificationType {
	TEXT, VOTE, UPDATE, YOUTUBE;

	/**
	 * Codes "0" to "3" map in declaration order; anything else, such as "4" or null, gives null.
	 */
	@JsonCreator
	public static NotificationType fromEnum(String value) {
		if ("0".equals(value)) {
			return TEXT;
		} else if ("1".equals(value)) {
			return VOTE;
		} else if ("2".equals(value)) {
			return UPDATE;
		} else if ("3".equals(value)) {
			return YOUTUBE;
		}

		return null;
	}
	
}
