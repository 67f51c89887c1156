// Stand-in for the Bukkit server API: whoever can send a command and be sent text.
package org.bukkit.command;

public interface CommandSender {
	boolean hasPermission(String permission);

	void sendMessage(String message);
}
