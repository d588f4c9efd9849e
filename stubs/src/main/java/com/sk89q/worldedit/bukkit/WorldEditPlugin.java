// Stand-in for the WorldEdit plug-in: each player's two selection corners, set by //pos1 and
// //pos2 on the stand-in server.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<String, Location[]> corners = new HashMap<>();

	/** Sets the player's first (0) or second (1) corner. */
	public void select(Player player, int corner, Location block) {
		corners.computeIfAbsent(player.getName(), name -> new Location[2])[corner] = block;
	}

	/** The box between the two corners, or null until both are set in one world. */
	public CuboidSelection getSelection(Player player) {
		Location[] set = corners.get(player.getName());
		if (set == null || set[0] == null || set[1] == null || set[0].getWorld() != set[1].getWorld()) {
			return null;
		}
		return new CuboidSelection(set[0].getWorld(), set[0], set[1]);
	}
}
