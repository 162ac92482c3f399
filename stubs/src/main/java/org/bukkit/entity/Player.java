// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends CommandSender, OfflinePlayer {

	String getDisplayName();

	void setPlayerListName(String name);

	String getPlayerListName();

	void setScoreboard(Scoreboard scoreboard);

	Scoreboard getScoreboard();
}
