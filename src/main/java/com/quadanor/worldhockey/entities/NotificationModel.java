/*
 * Push notification payload read from JSON, with the t key turned into a NotificationType.
 */
package com.quadanor.worldhockey.entities;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class NotificationModel implements Serializable {
	
	@JsonProperty("link")
	public String link;
	
	@JsonProperty("alert")
	public String message;
	
	@JsonProperty("sound")
	public String sound;
	
	@JsonProperty("t")
	public NotificationType type;

}
