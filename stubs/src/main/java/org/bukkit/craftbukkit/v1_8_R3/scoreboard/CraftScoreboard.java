// Stand-in for the Spigot 1.8.8 server: a scoreboard and its teams.
package org.bukkit.craftbukkit.v1_8_R3.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class CraftScoreboard implements Scoreboard {

	private final Map<String, Team> teams = new ConcurrentHashMap<>();
	/** Each player's team: a player is in one team of a board at a time. */
	private final Map<String, Team> teamOf = new ConcurrentHashMap<>();

	public Team registerNewTeam(String name) {
		Team team = new CraftTeam();
		// No 16-character name limit here; Spigot throws for a longer team name.
		if (teams.putIfAbsent(name, team) != null)
			throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		return team;
	}

	public Team getTeam(String name) {
		return teams.get(name);
	}

	private class CraftTeam implements Team {

		private String prefix = "";

		public void setPrefix(String prefix) {
			if (prefix == null || prefix.length() > 16)
				throw new IllegalArgumentException("Prefix must be set and at most 16 characters: " + prefix);
			this.prefix = prefix;
		}

		public String getPrefix() {
			return prefix;
		}

		public void addPlayer(OfflinePlayer player) {
			teamOf.put(player.getName(), this);
		}
	}
}
