// Stand-in for the Bukkit 1.8.8 API, as much as TabChat calls.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name, usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false, the usage text goes to the sender. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// Skips Bukkit's permission test before the executor.
		boolean done = executor.onCommand(sender, this, label, args);
		if (!done && usage != null && !usage.isEmpty()) {
			for (String line : usage.replace("<command>", label).split("\n"))
				sender.sendMessage(line);
		}
		return done;
	}
}
