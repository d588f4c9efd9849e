// Stand-in for the Bukkit server API: an online player of the stand-in server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private Location location;

	public Player(Server server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.location = location;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return server.isOp(name);
	}

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location to) {
		return teleport(to, TeleportCause.PLUGIN);
	}

	/** Fires PlayerTeleportEvent; unless it is cancelled, moves the player and prints where to. */
	public boolean teleport(Location to, TeleportCause cause) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, cause);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		location = to;
		server.print(name + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ()
				+ ", yaw " + to.getYaw() + ", pitch " + to.getPitch());
		return true;
	}

	/** A walk, as the stand-in server's move line makes it: no event, no line printed. */
	public void walk(Location to) {
		location = to;
	}
}
