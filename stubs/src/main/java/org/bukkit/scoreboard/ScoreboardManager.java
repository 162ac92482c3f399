// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.scoreboard;

public interface ScoreboardManager {

	Scoreboard getNewScoreboard();
}
