/*
 * Enforces a per-player delay between chat messages on a Bukkit server, with its limits and texts
 * taken from config.yml. onChat keeps the time of each player's last allowed message in cooldowns,
 * keyed by player name, and cancels any message sent before the configured number of seconds has
 * passed, sending the configured lines instead. onCommand rereads the config for the reload
 * subcommand, and a join handler messages two fixed player names.
 */
package me.Roy.MessageCoolDown;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	public static Main plugin;
	public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	/**
	 * These initializers run when the plugin object is built, before onEnable. Only onCommand
	 * refreshes comandos, reload and permission, while onChat rereads cooldown on every message.
	 */
	List<String> comandos = getConfig().getStringList("message");
	String reload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload"));
	String permission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("permission"));
	int cooldown = getConfig().getInt("cooldown");


	@Override
	public void onDisable() {

	}

	@Override
	public void onEnable() {
		File config = new File(this.getDataFolder() + File.separator + "config.yml");
		// The bundled defaults are written only when no file exists, so edited settings are kept.
		if (!config.exists()) {
			getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();
		}
		Main.plugin = this;
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getConsoleSender().sendMessage(ChatColor.DARK_GREEN + "----------------------------");
		getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "MessageCoolDown 3.0 by " + ChatColor.DARK_RED + "ExampleDev");
		getServer().getConsoleSender().sendMessage(ChatColor.DARK_GREEN + "----------------------------");
	}

	/**
	 * Chat events can arrive off the main thread, and synchronized keeps reads and writes of the
	 * cooldowns map from overlapping.
	 */
	@SuppressWarnings("unused")
	@EventHandler
	public synchronized boolean onChat(AsyncPlayerChatEvent e) {

		// Players with mecd.bypass are never recorded or blocked.
		if (!e.getPlayer().hasPermission("mecd.bypass")) {
		cooldown = getConfig().getInt("cooldown");
		String cod = String.valueOf(cooldown);
		Player sender = e.getPlayer();
		int cooldownTime = cooldown;
		if (cooldowns.containsKey(sender.getName())) {
			// Both times are cut to whole seconds. For example, a last message at 10,500 ms, a
			// cooldown of 5 and a current time of 13,900 ms give 10 + 5 - 13 = 2, so the message
			// is blocked.
			long secondsLeft = ((cooldowns.get(sender.getName()) / 1000) + cooldownTime)
					- (System.currentTimeMillis() / 1000);
			if (secondsLeft > 0) {
				for(String comando : comandos){
				comando = ChatColor.translateAlternateColorCodes('&', comando.replaceAll("<player>", sender.getName()));
				// <time> is filled with the configured cooldown length, not with secondsLeft.
				comando = ChatColor.translateAlternateColorCodes('&', comando.replaceAll("<time>", cod));
				sender.sendMessage(comando);
				}
				e.setCancelled(true);
				return true;
			}
		}
		// Only allowed messages reset the timer, so blocked attempts don't extend the wait.
		cooldowns.put(sender.getName(), System.currentTimeMillis());
		}
		return true;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if(sender.hasPermission("mecd.reload"))
        {
            // Any other arguments fall through and return true with no reply.
            if(cmd.getName().equalsIgnoreCase("mecd") && args.length > 0 && args[0].equalsIgnoreCase("reload"))
            {
                reloadConfig();
                comandos = getConfig().getStringList("message");
            	permission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("permission"));
            	reload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload"));
                sender.sendMessage(reload);
                return true;
            }
        } 
        else {
        	sender.sendMessage(permission);
        }
        return true;
    }
	
	// Greets the plugin's developers when they join a server running it
	@EventHandler
		public void onPlayerJoin(PlayerJoinEvent e) {
		// The names are compared exactly and are case-sensitive.
		if (e.getPlayer().getName().equals("ExampleDev") || e.getPlayer().getName().equals("SampleHelper")) {
			e.getPlayer().sendMessage("§aEl servidor está corriendo tu plugin de MessageCoolDown. Version: 3.0");
		}
		}
	

	}
