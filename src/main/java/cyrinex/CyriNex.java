/*
 * Runs a Bukkit jail plugin. The /pj command creates and deletes jails from a WorldEdit selection,
 * sends online players to a jail and brings them back, and event handlers keep jailed players
 * boxed in. All state lives in the plugin's config, which the commands change and save and the
 * handlers read. Each jail is a top-level section named after it, holding its spawn, box corners
 * and inmate list. Each player is a top-level section named after them, holding the Jailed flag,
 * the reason, the jail name and the place to return to. Handlers read the player's name plus
 * '.Jailed' on each event, so jailing takes effect at once and the flag lives on across rejoins.
 */
package cyrinex;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CyriNex extends JavaPlugin implements Listener {

	/**
	 * Read once when the plugin object is built. setjail, deljail and forcedeljail change this
	 * list and write it back under the config key 'Jails'.
	 */
	private List<String> Jails = this.getConfig().getStringList("Jails");
	/**
	 * Not one fixed inmate list: jail and unjail load a given jail's 'JailedPlayers' list into
	 * this field, change it and store it back, so it holds whichever list was used last.
	 */
	private List<String> JailedPlayers = this.getConfig().getStringList("JailedPlayers");
	/**
	 * Read at construction; onPlayerCommandPreprocess compares each entry against the whole
	 * command message, slash included.
	 */
	private List<String> BlockedCommandsWhenJailed = this.getConfig().getStringList("BlockedCommandsWhenJailed");
	
	/**
	 * Looked up and cast when the plugin object is built; setjail uses it to read the sender's
	 * selection.
	 */
	private WorldEditPlugin WE = (WorldEditPlugin)getServer().getPluginManager().getPlugin("WorldEdit");
	/**
	 * Holds a copy of the selection most recently turned into a jail; only setjail writes and
	 * reads it.
	 */
	private CuboidSelection Sel;
	
	
	public void onEnable() {
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
	}
	
	/**
	 * Colored tag placed in front of every message the plugin sends.
	 */
	private String getPrefix() {
		return ChatColor.RED + "[" + ChatColor.GREEN + "PlayerJail" + ChatColor.RED + "] " ;
	}
	
	
	/**
	 * Dispatches on args[0]. It returns false only for an unknown subcommand or a setjail without
	 * a selection, which makes Bukkit print the usage text. Every other path reports through its
	 * own messages and returns true.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("pj")) {
			if (args.length == 0) {
				sender.sendMessage(getPrefix() + ChatColor.RED + "Commands:");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj jail <player> <jail> <reason>: Jail a player in a jail for a specified reason.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "Use the symbol (_) in the reason to make a space.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj unjail <player>: Unjail a player.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj setjail <jail>: Set a jail.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj deljail <jail>: Delete a jail.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj forcedeljail <jail>: Force-delete a jail if it has jailed players.");
				sender.sendMessage(getPrefix() + ChatColor.RED +"/pj list: Show a list of all jails.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj mystate [player]: Get your state or the state of another player.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj myloc [player]: Get your location or the location of another player.");
				sender.sendMessage(getPrefix() + ChatColor.RED + "/pj about: Get information about PlayerJail.");
			} else if (args[0].equalsIgnoreCase("jail")) {
				if (sender.hasPermission("playerjail.jail")) {
					// Only args[3] becomes the reason and any further words are dropped, which is
					// why underscores stand in for spaces: 'griefing_the_spawn' becomes 'griefing
					// the spawn'.
					if (args.length < 4) {
						sender.sendMessage(getPrefix() + ChatColor.RED + "/pj jail <player> <jail> <reason>");
						sender.sendMessage(getPrefix() + ChatColor.RED + "Use the symbol (_) in the reason to make a space.");
					} else {
						Player JailedPlayer = getServer().getPlayer(args[1]);
						// An offline name passes this check with a null player and is refused just
						// below, after the jail name has been checked.
						if (JailedPlayer == null || getConfig().getBoolean(JailedPlayer.getName() + ".Jailed") == false) {
							if (Jails.contains(args[2])) {
								if (JailedPlayer != null) {
									// The player's current position is saved before the teleport,
									// so unjail can send them back to it.
									getConfig().set(JailedPlayer.getName() + ".PreviousWorld", JailedPlayer.getLocation().getWorld().getName());
									getConfig().set(JailedPlayer.getName() + ".PreviousX", JailedPlayer.getLocation().getX());
									getConfig().set(JailedPlayer.getName() + ".PreviousY", JailedPlayer.getLocation().getY());
									getConfig().set(JailedPlayer.getName() + ".PreviousZ", JailedPlayer.getLocation().getZ());
									getConfig().set(JailedPlayer.getName() + ".PreviousYaw", JailedPlayer.getLocation().getYaw());
									getConfig().set(JailedPlayer.getName() + ".PreviousPitch", JailedPlayer.getLocation().getPitch());
									getConfig().set(JailedPlayer.getName() + ".JailedFor", args[3].replace("_", " "));
									getConfig().set(JailedPlayer.getName() + ".InWhichJailJailed", args[2]);
									// Rebuilds the jail spawn from the keys setjail wrote; yaw and
									// pitch come back as doubles and are cast to float.
									Location loc = new Location(getServer().getWorld(getConfig().getString(args[2] + ".World")), getConfig().getDouble(args[2] + ".X"), getConfig().getDouble(args[2] + ".Y"), getConfig().getDouble(args[2] + ".Z"));
									loc.setYaw((float)getConfig().getDouble(args[2] + ".Yaw"));
									loc.setPitch((float)getConfig().getDouble(args[2] + ".Pitch"));
									JailedPlayer.teleport(loc);
									sender.sendMessage(getPrefix() + ChatColor.GREEN + "You jailed " + JailedPlayer.getName() + " for " + args[3].replace("_", " ") + ".");
									JailedPlayer.sendMessage(getPrefix() + ChatColor.RED + "You have been jailed for " + args[3].replace("_", " ") + ".");
									// The flag turns on the block, command, teleport and move
									// limits. The name is added to this jail's inmate list, so
									// deljail treats the jail as occupied.
									getConfig().set(JailedPlayer.getName() + ".Jailed", true);
									JailedPlayers = getConfig().getStringList(args[2] + ".JailedPlayers");
									JailedPlayers.add(JailedPlayer.getName());
									getConfig().set(args[2] + ".JailedPlayers", JailedPlayers);
									this.saveConfig();
								} else {
									sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
								}
							} else {
								sender.sendMessage(getPrefix() + ChatColor.RED + "The jail \"" + args[2] + "\" does not exist.");
							}
						} else if (getConfig().getBoolean(JailedPlayer.getName() + ".Jailed") == true) {
							sender.sendMessage(getPrefix() + ChatColor.RED + JailedPlayer.getName() + " is already jailed.");
						}
					}
				} else {
					sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to jail players.");
				}
					
		    }	else if (args[0].equalsIgnoreCase("unjail")) {
		    	if (sender.hasPermission("playerjail.unjail")) {
		    		if (args.length == 1) {
		    			sender.sendMessage(getPrefix() + ChatColor.RED + "/pj unjail <player>");
		    		}
		    		 else {
		    	        Player UnjailedPlayer = getServer().getPlayer(args[1]);
		    	        // As in jail, a null player passes this test and then gets the not-online
		    	        // reply.
		    	        if (UnjailedPlayer == null || getConfig().getBoolean(UnjailedPlayer.getName() + ".Jailed") == true) {
		    	        	if (UnjailedPlayer != null) {
		    	        		if (UnjailedPlayer.getName() != sender.getName()) {
				    	        	// Rebuilds the spot that jail saved, then clears the flag
				    	        	// before teleporting the player there.
				    	        	Location loc = new Location(getServer().getWorld(getConfig().getString(UnjailedPlayer.getName() + ".PreviousWorld")), getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousX"), getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousY"), getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousZ"));
				    	        	loc.setYaw((float)getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousYaw"));
				    	        	loc.setPitch((float)getConfig().getDouble(UnjailedPlayer.getName() + ".PreviousPitch"));
				    	        	getConfig().set(UnjailedPlayer.getName() + ".Jailed", false);
				    	        	UnjailedPlayer.teleport(loc);
				    	        	sender.sendMessage(getPrefix() + ChatColor.GREEN + "You unjailed " + UnjailedPlayer.getName() + ".");
				    	        	UnjailedPlayer.sendMessage(getPrefix() + ChatColor.GREEN + "You have been unjailed.");
				    	        	// The jail name saved at jailing picks which inmate list the
				    	        	// player is taken out of; List.remove drops only the first
				    	        	// matching entry.
				    	        	JailedPlayers = getConfig().getStringList(getConfig().getString(UnjailedPlayer.getName() + ".InWhichJailJailed") + ".JailedPlayers");
				    	        	JailedPlayers.remove(UnjailedPlayer.getName());
				    	        	getConfig().set(getConfig().getString(UnjailedPlayer.getName() + ".InWhichJailJailed") + ".JailedPlayers", JailedPlayers);
				        	        this.saveConfig();
		    	        		} else {
		    	        			sender.sendMessage(getPrefix() + ChatColor.RED + "You cannot unjail yourself.");
		    	        		}
		    	        	} else {
		    	        		sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
		    	        	}
		    	        } else if (getConfig().getBoolean(UnjailedPlayer.getName() + ".Jailed") == false) {
		    	        	sender.sendMessage(getPrefix() + ChatColor.RED + UnjailedPlayer.getName() + " is not in jail.");
		    	        }
		    		}
		    	} else {
		    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to unjail players.");
		    	} 
		    }	else if (args[0].equalsIgnoreCase("setjail")) {
		    	if (sender.hasPermission("playerjail.setjail")) {
		    		if (args.length == 1) {
		    			sender.sendMessage(getPrefix() + ChatColor.RED + "/pj setjail <jail>");
		    		} else {
				    	// Jail names are matched case-sensitively, so 'North' and 'north' would be
				    	// two different jails.
				    	if (Jails.contains(args[1]) == false) {
				    		// A WorldEdit selection is required because it defines the box that
				    		// jailed players cannot leave. Returning false lets Bukkit print the
				    		// command's usage text. The console has no selection.
				    		if (!(sender instanceof Player) || WE.getSelection((Player)sender) == null) {
				    			sender.sendMessage(getPrefix() + ChatColor.RED + "You have no current WorldEdit selection.");
				    			return false;
				    		}
				    		Jails.add(args[1]);
				    		getConfig().set("Jails", Jails);
				    		// The jail spawn is the sender's own position at this moment, looked
				    		// up again by the sender's name for each key.
				    		getConfig().set(args[1] + ".World", getServer().getPlayer(sender.getName()).getLocation().getWorld().getName());
				    		getConfig().set(args[1] + ".X", getServer().getPlayer(sender.getName()).getLocation().getX());
				    		getConfig().set(args[1] + ".Y", getServer().getPlayer(sender.getName()).getLocation().getY());
				    		getConfig().set(args[1] + ".Z", getServer().getPlayer(sender.getName()).getLocation().getZ());
				    		getConfig().set(args[1] + ".Yaw", getServer().getPlayer(sender.getName()).getLocation().getYaw());
				    		getConfig().set(args[1] + ".Pitch", getServer().getPlayer(sender.getName()).getLocation().getPitch());
				    		// WorldEdit's minimum and maximum points let onPlayerMove treat the
				    		// stored values as the lower and upper corners; only their whole block
				    		// coordinates are kept.
				    		Sel = new CuboidSelection(WE.getSelection((Player)sender).getWorld(), WE.getSelection((Player)sender).getMinimumPoint(), WE.getSelection((Player)sender).getMaximumPoint());
				    		
				    		getConfig().set(args[1] + ".CuboidLocations.MinLocation.X", Sel.getMinimumPoint().getBlockX());
				    		getConfig().set(args[1] + ".CuboidLocations.MinLocation.Y", Sel.getMinimumPoint().getBlockY());
				    		getConfig().set(args[1] + ".CuboidLocations.MinLocation.Z", Sel.getMinimumPoint().getBlockZ());
				    		
				    		getConfig().set(args[1] + ".CuboidLocations.MaxLocation.X", Sel.getMaximumPoint().getBlockX());
				    		getConfig().set(args[1] + ".CuboidLocations.MaxLocation.Y", Sel.getMaximumPoint().getBlockY());
				    		getConfig().set(args[1] + ".CuboidLocations.MaxLocation.Z", Sel.getMaximumPoint().getBlockZ());
				    		this.saveConfig();
				    		sender.sendMessage(getPrefix() + ChatColor.GREEN + "The jail " + '"' + args[1] + '"' + " has been created.");
				    	} else {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + "The jail " + '"' + args[1] + '"' + " already exists.");
				    	}
				    }
		    	} else {
		    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to create jails.");
		    	}
		    } else if (args[0].equalsIgnoreCase("deljail")) {
		    	if (sender.hasPermission("playerjail.deljail")) {
		    		if (args.length == 1) {
		    			sender.sendMessage(getPrefix() + ChatColor.RED + "/pj deljail <jail>");
		    		} else {
				    	if (Jails.contains(args[1])) {
				    		// getStringList gives an empty list for a missing key, so a jail that
				    		// never held anyone can also be deleted.
				    		if (getConfig().getStringList(args[1] + ".JailedPlayers").isEmpty()) {
				    		
					    		Jails.remove(args[1]);
					    		getConfig().set("Jails", Jails);
					    		// Setting the jail's key to null removes its whole section: spawn,
					    		// box corners and inmate list.
					    		getConfig().set(args[1], null);
					    		this.saveConfig();
					    		sender.sendMessage(getPrefix() + ChatColor.GREEN + "The jail " + '"' + args[1] + '"' + " has been deleted.");
				    		} else {
				    			sender.sendMessage(getPrefix() + ChatColor.RED  + "You cannot delete the jail " + '"' + args[1] + '"' + " because in that jail there are some jailed players.");
				    		}
				    	} else {
				    		sender.sendMessage(getPrefix() + ChatColor.RED  + "The jail " + '"' + args[1] + '"' + " does not exist.");
				    	}
		    		}
		    	} else {
		    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to delete jails.");
		    	}
		    } else if (args[0].equalsIgnoreCase("forcedeljail")) {
		    	if (sender.hasPermission("playerjail.forcedeljail")) {
		    		if (args.length == 1) {
		    			sender.sendMessage(getPrefix() + ChatColor.RED + "/pj forcedeljail <jail>");
		    		} else {
				    	if (Jails.contains(args[1])) {
				    		// Unlike deljail, this skips the inmate check.
				    		Jails.remove(args[1]);
				    		getConfig().set("Jails", Jails);
				    		// The jail's inmates are set free, as nothing would be left to hold them.
				    		for (String inmate : getConfig().getStringList(args[1] + ".JailedPlayers")) {
				    			// Only the flag is cleared. Nobody is teleported, so freed players
				    			// stay where they stand, and their saved previous location and
				    			// jail name remain in the config.
				    			getConfig().set(inmate + ".Jailed", false);
				    		}
				    		getConfig().set(args[1], null);
				    		this.saveConfig();
				    		sender.sendMessage(getPrefix() + ChatColor.GREEN + "The jail " + '"' + args[1] + '"' + " has been force-deleted.");
				    	} else {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + "The jail " + '"' + args[1] + '"' + " does not exist.");
				    	}
		    		}
		    	} else {
		    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to force-delete jails.");
		    	}
		    } else if (args[0].equalsIgnoreCase("list")) {
		    	// The list's own toString supplies the brackets, for example 'Jails (2): [north,
		    	// south]'.
		    	sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jails (" + Jails.size() + "): " + Jails);
		    	
		    } else if (args[0].equalsIgnoreCase("mystate")) {
		    	// Checking your own state needs no permission. With three or more arguments,
		    	// nothing is sent.
		    	if (args.length == 1) {
		    		// getBoolean gives false for a name that has no section, so such a player
		    		// reads as not jailed.
		    		if (getConfig().getBoolean(sender.getName() + ".Jailed") == true) {
		    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: Yes");
		    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "For reason: " + getConfig().getString(sender.getName() + ".JailedFor"));
		    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "In jail: " + getConfig().getString(sender.getName() + ".InWhichJailJailed"));
		    		} else if (getConfig().getBoolean(sender.getName() + ".Jailed") == false) {
		    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: No");
		    		}
		    	} else if (args.length == 2) {
		    		// The lookup runs before the permission test so that a refusal can show an
		    		// online player's full name.
		    		Player p = getServer().getPlayer(args[1]);
		    		if (sender.hasPermission("playerjail.mystate.notmyself")) {
		    			if (p != null) {
					    	if (getConfig().getBoolean(p.getName() + ".Jailed") == true) {
				    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: Yes");
				    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "For reason: " + getConfig().getString(p.getName() + ".JailedFor"));
				    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "In jail: " + getConfig().getString(p.getName() + ".InWhichJailJailed"));
				    		} else if (getConfig().getBoolean(p.getName() + ".Jailed") == false) {
				    			sender.sendMessage(getPrefix() + ChatColor.GOLD + "Jailed: No");
				    		}
		    			} else {
		    				sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online." );
		    			}
				    }	else {
				    	if (p != null) {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to check the state of " + p.getName() + ".");
				    	} else {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to check the state of " + args[1] + ".");
				    	}
				    }
		    	}
		    } else if (args[0].equalsIgnoreCase("myloc")) {
		    	// The self form casts the sender to Player, so it expects the sender to be a
		    	// player.
		    	if (args.length == 1) {
		    		Player myself = (Player)sender;
		    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "World: " + myself.getLocation().getWorld().getName());
		    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "X: " + myself.getLocation().getX());
		    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Y: " + myself.getLocation().getY());
		    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Z: " + myself.getLocation().getZ());
		    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Yaw: " + myself.getLocation().getYaw());
		    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Pitch: " + myself.getLocation().getPitch());
		    	} else if (args.length == 2) {
		    		Player notmyself = getServer().getPlayer(args[1]);
				    // Viewing another player's location is checked against the node
				    // 'playerjail.loc.notmyself'.
				    if (sender.hasPermission("playerjail.loc.notmyself")) {
				    	if (notmyself != null) {
				    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "World: " + notmyself.getLocation().getWorld().getName());
				    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "X: " + notmyself.getLocation().getX());
				    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Y: " + notmyself.getLocation().getY());
				    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Z: " + notmyself.getLocation().getZ());
				    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Yaw: " + notmyself.getLocation().getYaw());
				    		sender.sendMessage(getPrefix() + ChatColor.GOLD + "Pitch: " + notmyself.getLocation().getPitch());
				    	} else {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + args[1] + " is not online.");
				    	}
				    }	else {
				    	if (notmyself != null) {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to check the location of " + notmyself.getName() + ".");
				    	} else {
				    		sender.sendMessage(getPrefix() + ChatColor.RED + "You do not have permission to check the location of " + args[1] + ".");
				    	}
				    }
				}
		    } else if (args[0].equalsIgnoreCase("about")) {
		    	sender.sendMessage(getPrefix() + ChatColor.GOLD + "PlayerJail 1.3");
		    	sender.sendMessage(getPrefix() + ChatColor.GOLD + "by JailWarden");
		    } else {
		    	// Unknown subcommand; Bukkit then shows the usage text.
		    	return false;
		    }
	    }
	
		
		return true;
	}

	/**
	 * Cancels any block break by a player whose config flag is set.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent breakEvent) {
		if (getConfig().getBoolean(breakEvent.getPlayer().getName() + ".Jailed") == true) {
			breakEvent.setCancelled(true);
			breakEvent.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot break blocks when you are jailed.");
		}
	}
	
	/**
	 * Same test as for breaking, applied to placing blocks.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent place) {
		if (getConfig().getBoolean(place.getPlayer().getName() + ".Jailed") == true) {
			place.setCancelled(true);
			place.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot place blocks when you are jailed.");
		}
	}
	
	@EventHandler
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent cmd) {
		if (getConfig().getBoolean(cmd.getPlayer().getName() + ".Jailed") == true) {
			// Example: with '/home' listed, '/home' and '/HOME' match the first test and '/home
			// base' matches the second, while '/homes' passes. The prefix test is case-sensitive.
			// Only the first matching entry sends a message, because of the break.
			for (String blockedcmd : BlockedCommandsWhenJailed) {
				if (cmd.getMessage().equalsIgnoreCase(blockedcmd)) {
					cmd.setCancelled(true);
					cmd.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot write this command when you are jailed.");
					break;
				} else if (cmd.getMessage().startsWith(blockedcmd + " ")) {
					cmd.setCancelled(true);
					cmd.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot write this command when you are jailed.");
					break;
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent teleport) {
		if (getConfig().getBoolean(teleport.getPlayer().getName() + ".Jailed") == true) {
			// Only teleports caused by a command are stopped. Player.teleport(Location), which
			// this plugin's own handlers use, reports the cause PLUGIN, so sending an escaping
			// player back to the spawn still goes through.
			if (teleport.getCause().equals(PlayerTeleportEvent.TeleportCause.COMMAND)) {
				teleport.setCancelled(true);
				teleport.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "You cannot teleport when you are jailed.");
			}
		}
	}
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent move) {
		// Runs on every move of a jailed player and rereads the jail's keys from the config each
		// time.
		if (getConfig().getBoolean(move.getPlayer().getName() + ".Jailed") == true) {
			
			String JailName = getConfig().getString(move.getPlayer().getName() + ".InWhichJailJailed");
			
			// The box corners are whole block coordinates written by setjail. The max corner is moved
			// one block on, so that the box takes in the whole of its last blocks. The world for both
			// corners comes from the jail spawn's world, not the selection's.
			Location minloc = new Location(getServer().getWorld(getConfig().getString(JailName + ".World")), getConfig().getInt(JailName + ".CuboidLocations.MinLocation.X"), getConfig().getInt(JailName + ".CuboidLocations.MinLocation.Y"), getConfig().getInt(JailName + ".CuboidLocations.MinLocation.Z"));
			Location maxloc = new Location(getServer().getWorld(getConfig().getString(JailName + ".World")), getConfig().getInt(JailName + ".CuboidLocations.MaxLocation.X") + 1, getConfig().getInt(JailName + ".CuboidLocations.MaxLocation.Y") + 1, getConfig().getInt(JailName + ".CuboidLocations.MaxLocation.Z") + 1);
			
			Location jailloc = new Location(getServer().getWorld(getConfig().getString(JailName + ".World")), getConfig().getDouble(JailName + ".X"), getConfig().getDouble(JailName + ".Y"), getConfig().getDouble(JailName + ".Z"));
			jailloc.setYaw((float)getConfig().getDouble(JailName + ".Yaw"));
			jailloc.setPitch((float)getConfig().getDouble(JailName + ".Pitch"));
			
			// Send the player back to the jail spawn once they leave the jail's selected region
			if (move.getPlayer().getLocation().toVector().isInAABB(minloc.toVector(), maxloc.toVector()) == false) {
				move.getPlayer().teleport(jailloc);
				move.getPlayer().sendMessage(getPrefix() + ChatColor.RED + "Do not escape from the jail.");
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent join) {
		// A player still flagged when they join is placed back at their jail's spawn, so logging
		// out does not free them.
		if (getConfig().getBoolean(join.getPlayer().getName() + ".Jailed") == true) {
			
			String JailName = getConfig().getString(join.getPlayer().getName() + ".InWhichJailJailed");
			
			Location jailloc = new Location(getServer().getWorld(getConfig().getString(JailName + ".World")), getConfig().getDouble(JailName + ".X"), getConfig().getDouble(JailName + ".Y"), getConfig().getDouble(JailName + ".Z"));
			jailloc.setYaw((float)getConfig().getDouble(JailName + ".Yaw"));
			jailloc.setPitch((float)getConfig().getDouble(JailName + ".Pitch"));
			
			join.getPlayer().teleport(jailloc);
		}
	}
}
