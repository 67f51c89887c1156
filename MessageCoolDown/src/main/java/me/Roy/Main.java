/*
 * A Bukkit plugin that throttles chat for players without mecd.bypass, cancelling any message sent
 * within the configured cooldown of their last accepted one and sending them the configured lines
 * instead. The chat handler stores each accepted message time per player name in a shared map, and
 * the mecd reload command rereads the message texts from the config.
 */
package me.Roy;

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
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener { 	
	
	public static Main plugin;
	/**
	 * Keys are player names and values are the millisecond time of the last message that was not
	 * cancelled; entries are never removed.
	 */
	public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	/**
	 * These field initializers read the config when the plugin object is built, before onEnable
	 * runs.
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
        if (!config.exists()) {
            this.getConfig().options().copyDefaults(true);
            saveDefaultConfig();
        }
        
		plugin = this;
		getServer().getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler
	public synchronized boolean onChat(AsyncPlayerChatEvent e) {
		
		if(!e.getPlayer().hasPermission("mecd.bypass")) {
			
			String cod;
			// Cooldown is reread on every chat, so a reload changes it even though the command
			// does not set it.
			cooldown = getConfig().getInt("cooldown");
			cod = String.valueOf(cooldown);
			
			
			Player sender = e.getPlayer();
			int cooldownTime = cooldown; // cooldown in seconds, read from the config
			if(cooldowns.containsKey(sender.getName())) {
			    // Both times are cut to whole seconds first; last at 10,900 ms, cooldown 5, now
			    // 14,100 ms gives 10+5-14 = 1, so the message is blocked.
			    long secondsLeft = ((cooldowns.get(sender.getName())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);
			    if(secondsLeft>0) {
			    	for (String comando : comandos) {
						comando = comando.replaceAll("<player>", sender.getName());
						// <time> shows the full cooldown, not the seconds left.
						comando = comando.replaceAll("<time>", cod);
						
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', comando));
					}
			    	
			    	e.setCancelled(true);
					
					return true;
			    }
			}
			// Only reached when not blocked, so blocked messages never restart the cooldown.
			cooldowns.put(sender.getName(), System.currentTimeMillis());
			
		}
		
		return true;
	}
	
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(sender.hasPermission("mecd.reload")) {
			if (cmd.getName().equalsIgnoreCase("mecd")) {
					if (args.length > 0 && args [0].equalsIgnoreCase("reload")) {
							reloadConfig();
							comandos =  	getConfig().getStringList("message");
							permission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("permission"));
							reload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload"));
							sender.sendMessage(reload);
							return true;
					}
				}
		} else {
			sender.sendMessage(permission);
		}
		
		return true;
	}
}
