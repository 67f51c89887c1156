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
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener { 	
	
	public static Main plugin;
	public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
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
		
		getServer().getConsoleSender().sendMessage(ChatColor.DARK_GREEN + "----------------------------");
		getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "MessageCoolDown by " + ChatColor.DARK_RED + "Quillmere");
		getServer().getConsoleSender().sendMessage(ChatColor.DARK_GREEN + "----------------------------");
	}
	
	@EventHandler
	public boolean onChat(AsyncPlayerChatEvent e) {
		
		// Holders of mecd.bypass are never checked or recorded.
		if(!e.getPlayer().hasPermission("mecd.bypass")) {
			
			String cod;
			// This reads the live config value each time, so /mecd reload takes effect
			// immediately.
			cooldown = getConfig().getInt("cooldown");
			cod = String.valueOf(cooldown);
			
			
			Player sender = e.getPlayer();
			int cooldownTime = cooldown; // cooldown in seconds, read from the config
			if(cooldowns.containsKey(sender.getName())) {
			    // The stored millis and the current millis are both divided down to whole seconds.
			    // For example, a send at 10,500 ms with a 5 s cooldown, checked at 14,900 ms,
			    // leaves (10 + 5) - 14 = 1 second, so the message is still blocked.
			    long secondsLeft = ((cooldowns.get(sender.getName())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);
			    if(secondsLeft>0) {
			    	for (String comando : comandos) {
						// Colour codes are translated after each placeholder replacement, so &
						// codes inside the player name are translated too.
						comando = ChatColor.translateAlternateColorCodes('&', comando.replaceAll("<player>", sender.getName()));
						comando = ChatColor.translateAlternateColorCodes('&', comando.replaceAll("<time>", cod));
						
						sender.sendMessage(comando);
					}
			    	
			    	// The cancelled message is not broadcast. The early return leaves the original
			    	// timestamp untouched, so repeated blocked attempts do not prolong the
			    	// cooldown.
			    	e.setCancelled(true);
					
					return true;
			    }
			}
			// Only a message that passes records a new send time, keyed by player name.
			cooldowns.put(sender.getName(), System.currentTimeMillis());
			
		}
		
		return true;
	}
	
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(sender.hasPermission("mecd.reload")) {
			if (cmd.getName().equalsIgnoreCase("mecd")) {
					if (args.length > 0 && args [0].equalsIgnoreCase("reload")) {
							reloadConfig();
							// The fields cached at construction are refreshed here from the
							// reloaded config.
							comandos =  	getConfig().getStringList("message");
							permission = ChatColor.translateAlternateColorCodes('&', getConfig().getString("permission"));
							reload = ChatColor.translateAlternateColorCodes('&', getConfig().getString("reload"));
							sender.sendMessage(reload);
							return true;
					}
				}
		} else {
			// Senders lacking mecd.reload always get the configured permission text.
			sender.sendMessage(permission);
		}
		
		return true;
	}
}
