package com.quadanor.worldhockey.entities;

import java.util.Date;

/**
 * One calendar day: date, game count, game kind and enabled flag.
 */
public class GameDay {
	public boolean isEnabled;
	public boolean isSimpleGame;
	public Date date;
	public Integer numberOfGames;
}
