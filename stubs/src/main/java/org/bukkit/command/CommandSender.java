// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

	boolean hasPermission(String name);
}
