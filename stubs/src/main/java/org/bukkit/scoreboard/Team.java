// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.scoreboard;

import org.bukkit.OfflinePlayer;

public interface Team {

	void setPrefix(String prefix);

	String getPrefix();

	void addPlayer(OfflinePlayer player);
}
