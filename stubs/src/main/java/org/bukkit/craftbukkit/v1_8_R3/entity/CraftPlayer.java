// Stand-in for the Spigot 1.8.8 server: an online player.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer implements Player {

	private final String name;
	private final List<String> permissions;
	private final EntityPlayer handle = new EntityPlayer();
	private String listName;
	private Scoreboard scoreboard;
	/** Everything shown to the player, in order: messages, new tab-list names and packets. */
	public final List<String> shown = new ArrayList<>();

	public CraftPlayer(String name, String... permissions) {
		this.name = name;
		this.permissions = Arrays.asList(permissions);
		listName = name;
		handle.playerConnection = new PlayerConnection(this::show);
	}

	private synchronized void show(String text) {
		shown.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public void sendMessage(String message) {
		show(message);
	}

	public boolean hasPermission(String name) {
		// True only for names given at join; Bukkit also grants default, op and child permissions.
		return permissions.contains(name);
	}

	public void setPlayerListName(String name) {
		listName = name;
		show("tab list: " + name);
	}

	public String getPlayerListName() {
		return listName;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}
}
