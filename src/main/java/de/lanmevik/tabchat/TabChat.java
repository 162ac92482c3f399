/*
 * Gives each player a rank chosen by the first of twenty configured permissions they hold, with a
 * default rank when none match. onEnable builds one shared scoreboard with a team per rank, and
 * each team's prefix comes from the config's tablist entries. setPrefix puts a player in the
 * matching team, prefixes their tab-list name and pushes the scoreboard to every online player.
 * The chat handler walks the same permission order to pick a chat prefix from fields read when the
 * plugin object is built. On join, a header and footer switched on in the config go out as a raw
 * packet, and the team assignment runs one tick later.
 */
package de.lanmevik.tabchat;

import java.lang.reflect.Field;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerListHeaderFooter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;

public class TabChat extends JavaPlugin implements Listener {

	/**
	 * Created in onEnable and shared by all players. Every call to setPrefix re-applies it to
	 * everyone online, so team membership is the only per-player state it holds.
	 */
	Scoreboard sb;
	/**
	 * Set at the start of onEnable, so it is null before the plugin is enabled.
	 */
	public static TabChat main;
	/**
	 * These initializers run when the plugin object is constructed, before onEnable and
	 * loadConfig. The chat prefixes are therefore fixed from the config as it stood then, and
	 * later edits are not picked up until the plugin is constructed again.
	 */
	String Prefix1 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("1.chat"));
	String Prefix2 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("2.chat"));
	String Prefix3 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("3.chat"));
	String Prefix4 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("4.chat"));
	String Prefix5 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("5.chat"));
	String Prefix6 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("6.chat"));
	String Prefix7 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("7.chat"));
	String Prefix8 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("8.chat"));
	String Prefix9 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("9.chat"));
	String Prefix10 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("10.chat"));
	String Prefix11 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("11.chat"));
	String Prefix12 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("12.chat"));
	String Prefix13 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("13.chat"));
	String Prefix14 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("14.chat"));
	String Prefix15 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("15.chat"));
	String Prefix16 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("16.chat"));
	String Prefix17 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("17.chat"));
	String Prefix18 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("18.chat"));
	String Prefix19 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("19.chat"));
	String Prefix20 = ChatColor.translateAlternateColorCodes('&', getConfig().getString("20.chat"));
	/**
	 * Used by onChat for players who hold none of the twenty permissions, matching the default
	 * team in onEnable.
	 */
	String PrefixDefault = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Default.chat"));
	
	/**
	 * Order matters: the config must be loaded before the team prefixes below read their tablist
	 * keys. The scoreboard and teams must exist before any join task calls setPrefix.
	 */
	public void onEnable() {
		main = this;
		loadConfig();
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("tabchat").setExecutor(this);
		
		// A fresh scoreboard replaces nothing on the server itself. Players only see it once
		// setPrefix assigns it to them.
		sb = Bukkit.getScoreboardManager().getNewScoreboard();
		// Team names map rank N to a name ending in N-1, so config rank 1 uses 00000000 and rank
		// 11 uses 000000010. setPrefix and the prefix lines below must use exactly these strings,
		// or getTeam returns null.
		sb.registerNewTeam("00000000");
		sb.registerNewTeam("00000001");
		sb.registerNewTeam("00000002");
		sb.registerNewTeam("00000003");
		sb.registerNewTeam("00000004");
		sb.registerNewTeam("00000005");
		sb.registerNewTeam("00000006");
		sb.registerNewTeam("00000007");
		sb.registerNewTeam("00000008");
		sb.registerNewTeam("00000009");
		sb.registerNewTeam("000000010");
		sb.registerNewTeam("000000011");
		sb.registerNewTeam("000000012");
		sb.registerNewTeam("000000013");
		sb.registerNewTeam("000000014");
		sb.registerNewTeam("000000015");
		sb.registerNewTeam("000000016");
		sb.registerNewTeam("000000017");
		sb.registerNewTeam("000000018");
		sb.registerNewTeam("000000019");
		sb.registerNewTeam("000000020Default");
		
		// Each team's prefix is the color-translated tablist string of the rank with the same
		// index. The StringBuilder wrapping only copies the text, and String.valueOf turns a
		// missing key into the text "null".
		sb.getTeam("00000000").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("1.tablist"))).toString()));
		sb.getTeam("00000001").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("2.tablist"))).toString()));
		sb.getTeam("00000002").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("3.tablist"))).toString()));
		sb.getTeam("00000003").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("4.tablist"))).toString()));
		sb.getTeam("00000004").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("5.tablist"))).toString()));
		sb.getTeam("00000005").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("6.tablist"))).toString()));
		sb.getTeam("00000006").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("7.tablist"))).toString()));
		sb.getTeam("00000007").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("8.tablist"))).toString()));
		sb.getTeam("00000008").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("9.tablist"))).toString()));
		sb.getTeam("00000009").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("10.tablist"))).toString()));
		sb.getTeam("000000010").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("11.tablist"))).toString()));
		sb.getTeam("000000011").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("12.tablist"))).toString()));
		sb.getTeam("000000012").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("13.tablist"))).toString()));
		sb.getTeam("000000013").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("14.tablist"))).toString()));
		sb.getTeam("000000014").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("15.tablist"))).toString()));
		sb.getTeam("000000015").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("16.tablist"))).toString()));
		sb.getTeam("000000016").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("17.tablist"))).toString()));
		sb.getTeam("000000017").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("18.tablist"))).toString()));
		sb.getTeam("000000018").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("19.tablist"))).toString()));
		sb.getTeam("000000019").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("20.tablist"))).toString()));
		sb.getTeam("000000020Default").setPrefix(ChatColor.translateAlternateColorCodes('&', new StringBuilder(String.valueOf(getConfig().getString("Default.tablist"))).toString()));
		
		
	}
	
	/**
	 * Handles the tabchat command registered in onEnable.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only a bare command with the tabchat.tabchat permission prints the help block telling
		// the sender to set up their ranks in config.yml.
		if (args.length == 0) {
			if (sender.hasPermission("tabchat.tabchat")) {
				sender.sendMessage("§3============§bTabChat§3============");
				sender.sendMessage("§6Um das Plugin nutzen zu können, musst");
				sender.sendMessage("§6du in der config.yml deine Ränge nach");
				sender.sendMessage("§6Wunsch einstellen.");
				sender.sendMessage("§cDeveloped by ExampleDev");
				sender.sendMessage("§3===============================");
				return true;
			}
		}
		// Returning false makes Bukkit send the command's usage text from plugin.yml, for a
		// sender without the permission or a call with arguments.
		return false;
	}
	
/**
 * Permissions are read from the config on every call, so permission keys, unlike chat prefixes,
 * follow config edits. Checks go from rank 1 upward and the first match wins. A player holding the
 * permissions of ranks 3 and 7 lands in team 00000002.
 */
public void setPrefix(Player p) {
	String team = "";
		if (p.hasPermission(getConfig().getString("1.permission"))) {
			team = "00000000";
		} else if (p.hasPermission(getConfig().getString("2.permission"))) {
			team = "00000001";
		} else if (p.hasPermission(getConfig().getString("3.permission"))) {
			team = "00000002";
		} else if (p.hasPermission(getConfig().getString("4.permission"))) {
			team = "00000003";
		} else if (p.hasPermission(getConfig().getString("5.permission"))) {
			team = "00000004";
		} else if (p.hasPermission(getConfig().getString("6.permission"))) {
			team = "00000005";
		} else if (p.hasPermission(getConfig().getString("7.permission"))) {
			team = "00000006";
		} else if (p.hasPermission(getConfig().getString("8.permission"))) {
			team = "00000007";
		} else if (p.hasPermission(getConfig().getString("9.permission"))) {
			team = "00000008";
		} else if (p.hasPermission(getConfig().getString("10.permission"))) {
			team = "00000009";
		} else if (p.hasPermission(getConfig().getString("11.permission"))) {
			team = "000000010";
		} else if (p.hasPermission(getConfig().getString("12.permission"))) {
			team = "000000011";
		} else if (p.hasPermission(getConfig().getString("13.permission"))) {
			team = "000000012";
		} else if (p.hasPermission(getConfig().getString("14.permission"))) {
			team = "000000013";
		} else if (p.hasPermission(getConfig().getString("15.permission"))) {
			team = "000000014";
		} else if (p.hasPermission(getConfig().getString("16.permission"))) {
			team = "000000015";
		} else if (p.hasPermission(getConfig().getString("17.permission"))) {
			team = "000000016";
		} else if (p.hasPermission(getConfig().getString("18.permission"))) {
			team = "000000017";
		} else if (p.hasPermission(getConfig().getString("19.permission"))) {
			team = "000000018";
		} else if (p.hasPermission(getConfig().getString("20.permission"))) {
			team = "000000019";
		} else {
			team = "000000020Default";
		}
		// Adding a player to one team of a scoreboard moves them out of any other team on it.
		// Calling this again after a permission change therefore re-ranks the player.
		sb.getTeam(team).addPlayer(p);
		// The tab-list name is the team prefix followed by the display name. For example, a prefix
		// "§c[Admin] " and display name Steve give "§c[Admin] Steve".
		p.setPlayerListName(sb.getTeam(team).getPrefix() + p.getDisplayName());
 
		// Every online player is switched to the shared scoreboard, not just the one being ranked,
		// so all of them see the new team entry.
		for (Player all : Bukkit.getOnlinePlayers())
			all.setScoreboard(sb);
}
	
	/**
	 * Runs on the async chat thread, but it only reads the config and the precomputed prefix
	 * fields.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		String Msg = event.getMessage();
		// The message is placed straight into the format string, and Bukkit passes that format to
		// String.format. A bare % would otherwise be read as a format conversion.
		Msg = Msg.replace("%", "Prozent");
		// Turns & codes the player typed into section-sign color codes, so "&ahi" shows as green
		// "hi".
		Msg = Msg.replace("&", "§");
		
		// Same permission order as setPrefix, so a player's chat prefix and tab team come from the
		// same rank. The "Chat" separator is read and translated on every message.
		if (player.hasPermission(getConfig().getString("1.permission"))) {
			// The format holds the finished text with no %1$s or %2$s placeholders, so Bukkit's
			// own name and message arguments are not used. For example, Prefix1 "§c[A] ", name
			// Steve, Chat "§7: " and message "hi" give "§c[A] Steve§7: hi".
			event.setFormat(Prefix1+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("2.permission"))) {
			event.setFormat(Prefix2+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("3.permission"))) {
			event.setFormat(Prefix3+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("4.permission"))) {
			event.setFormat(Prefix4+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("5.permission"))) {
			event.setFormat(Prefix5+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("6.permission"))) {
			event.setFormat(Prefix6+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("7.permission"))) {
			event.setFormat(Prefix7+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("8.permission"))) {
			event.setFormat(Prefix8+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("9.permission"))) {
			event.setFormat(Prefix9+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("10.permission"))) {
			event.setFormat(Prefix10+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("11.permission"))) {
			event.setFormat(Prefix11+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("12.permission"))) {
			event.setFormat(Prefix12+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("13.permission"))) {
			event.setFormat(Prefix13+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("14.permission"))) {
			event.setFormat(Prefix14+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("15.permission"))) {
			event.setFormat(Prefix15+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("16.permission"))) {
			event.setFormat(Prefix16+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("17.permission"))) {
			event.setFormat(Prefix17+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("18.permission"))) {
			event.setFormat(Prefix18+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("19.permission"))) {
			event.setFormat(Prefix19+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else if (player.hasPermission(getConfig().getString("20.permission"))) {
			event.setFormat(Prefix20+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		} else {
			event.setFormat(PrefixDefault+player.getName()+ChatColor.translateAlternateColorCodes('&', getConfig().getString("Chat")) + Msg);
		}
	}
	
	/**
	 * Sends the header and footer at once, but delays team assignment by one tick.
	 */
	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {
		 
		// The value is compared through toString ignoring case, so a YAML boolean true and the
		// string "TRUE" both enable it. A missing key makes get return null before toString is
		// reached.
		if(getConfig().get("HeaderFooter.enable").toString().equalsIgnoreCase("true")) {
			 
			sendTablistHeaderAndFooter(e.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("HeaderFooter.Header")), ChatColor.translateAlternateColorCodes('&', getConfig().getString("HeaderFooter.Footer")));
			
		}
		 
		// runTaskLater with a delay of 1 runs setPrefix on the main thread one tick after the join
		// handler returns. It is scheduled whether or not the header and footer are enabled.
		new BukkitRunnable() {
		@Override
			public void run() {
				setPrefix(e.getPlayer());
			}
		}.runTaskLater(this, 1L);
}

	
	/**
	 * Called once from onEnable, before any config reads there.
	 */
	public void loadConfig() {
		// With copyDefaults on, saveConfig writes the keys from the bundled config.yml that the
		// data folder's copy lacks. Values already set in that copy are kept.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	

	/**
	 * Sends a single packet straight to the player's connection, bypassing the Bukkit API, which
	 * is why the player is cast to CraftPlayer.
	 */
	public void sendTablistHeaderAndFooter(Player p, String header, String footer) {
        CraftPlayer craftplayer = (CraftPlayer) p;
         
        // Null header or footer text becomes one space before it is put into the JSON text.
        if(header == null) header = " ";
        if(footer == null) footer = " ";
         
        // The header text is spliced between the quotes of a JSON text object, so
        // {"text":"Welcome"} results from a header of Welcome.
        IChatBaseComponent tabHeader = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + header + "\"}");
        IChatBaseComponent tabFooter = IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + footer + "\"}");
         
        PacketPlayOutPlayerListHeaderFooter headerPacket = new PacketPlayOutPlayerListHeaderFooter(tabHeader);
         
        // the packet only takes the header in its constructor, so the footer field is set by reflection
        try {
            // A failure here is caught and printed, and the finally block still sends the packet
            // with only what its constructor set.
            Field field = headerPacket.getClass().getDeclaredField("b");
            field.setAccessible(true);
            field.set(headerPacket, tabFooter);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the reflection succeeded, so the player always receives the
            // packet.
            craftplayer.getHandle().playerConnection.sendPacket(headerPacket);
        }
	}
}
