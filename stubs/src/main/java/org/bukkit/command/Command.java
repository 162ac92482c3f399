// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.command;

public abstract class Command {

	protected final String name;
	protected final String usage;

	protected Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public abstract boolean execute(CommandSender sender, String label, String[] args);
}
