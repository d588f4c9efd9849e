// Stand-in for the WorldEdit plug-in: a box in one world between two corners.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Builds a box whose minimum and maximum take each axis's lower and higher coordinate from the two
 * corners.
 */
public class CuboidSelection {
	private final World world;
	private final Location min;
	private final Location max;

	public CuboidSelection(World world, Location first, Location second) {
		this.world = world;
		min = new Location(world, Math.min(first.getX(), second.getX()), Math.min(first.getY(), second.getY()), Math.min(first.getZ(), second.getZ()));
		max = new Location(world, Math.max(first.getX(), second.getX()), Math.max(first.getY(), second.getY()), Math.max(first.getZ(), second.getZ()));
	}

	public World getWorld() {
		return world;
	}

	public Location getMinimumPoint() {
		return min;
	}

	public Location getMaximumPoint() {
		return max;
	}
}
