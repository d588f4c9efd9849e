/*
 * Runs the plug-in from end to end on the Server class found under stubs. Each test feeds it the
 * text lines a session would hold (op, join, move, quit, break, place, console and typed commands)
 * and checks what the server printed for them. The first run call builds the server and loads
 * plugin.yml from the test class path. Later calls reuse that server, so JAIL and JAIL_STEVE build
 * on each other within one test. The plug-in saves config.yml under the temporary plugins folder,
 * where config() reads it back, and setting server to null makes the next run start a new server
 * over the same folder, as after a restart.
 */
package cyrinex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in on the stand-in server, loaded from its plugin.yml, with the lines a person types. */
class CyriNexTest {
	/** Admin (an op) selects a box from 0 64 0 to 10 70 10 and makes jail north at 5.5 65 5.5; Steve joins. */
	private static final String[] JAIL = {"op Admin", "join Admin world 0 64 0", "Admin //pos1", "move Admin 10 70 10", "Admin //pos2",
			"move Admin 5.5 65 5.5", "Admin /pj setjail north", "join Steve world 100 64 100"};
	/**
	 * The reason is one word joined by underscores, and the messages below show it with spaces:
	 * "griefing at spawn".
	 */
	private static final String JAIL_STEVE = "Admin /pj jail Steve north griefing_at_spawn";

	/**
	 * JUnit makes a new instance and a new folder for each test, so every test starts with no
	 * saved jails.
	 */
	@TempDir
	File plugins;
	/**
	 * Null until the first run call; a test sets it back to null to read the saved config into a
	 * fresh server.
	 */
	private Server server;
	/**
	 * Kept across run calls, with auto-flushing on, so every printed line is already in the buffer
	 * when run returns.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	/** Runs the lines and gives what the server printed for them. */
	private String run(String... lines) throws Exception {
		// The server is built lazily, so a test that cleared server gets a new one with no ops and
		// no online players, over the same plugins folder.
		if (server == null) {
			server = new Server(plugins, new PrintStream(output, true));
			// The plug-in classes and plugin.yml come from the test's own class path, not from a
			// jar in the plugins folder.
			server.load(getClass().getClassLoader(), getClass().getClassLoader().getResource("plugin.yml"));
		}
		// Only the output of these lines is returned; for example, jailSteve's result holds just
		// what the jail command printed, not the setup from JAIL.
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return output.toString();
	}

	private String jailSteve() throws Exception {
		run(JAIL);
		return run(JAIL_STEVE);
	}

	private static void assertHas(String out, String... expected) {
		for (String text : expected) {
			assertTrue(out.contains(text), "no \"" + text + "\" in:\n" + out);
		}
	}

	/**
	 * The server names the data folder after the name in plugin.yml, so this path holds only while
	 * that name is CyriNex.
	 */
	private String config() throws Exception {
		return Files.readString(new File(plugins, "CyriNex/config.yml").toPath());
	}

	@Test
	void pjAloneListsTheCommands() throws Exception {
		assertHas(run("join Steve world 0 64 0", "Steve /pj"), "[Steve] [PlayerJail] Commands:", "/pj about: Get information about PlayerJail.");
	}

	@Test
	void setjailTakesTheSpawnFromTheSenderAndTheBoxFromTheSelection() throws Exception {
		assertHas(run(JAIL), "[Admin] [PlayerJail] The jail \"north\" has been created.");
		// The spawn comes from Admin's parsed position, so Y is stored as 65.0. The corners come
		// from the //pos blocks, so they are stored as whole numbers: 0 64 0 and 10 70 10.
		assertHas(config(), "Jails:\n- north\n", "  X: 5.5\n  Y: 65.0\n",
				"MinLocation:\n      X: 0\n      Y: 64\n      Z: 0\n    MaxLocation:\n      X: 10\n      Y: 70\n      Z: 10\n");
	}

	@Test
	void listShowsTheJailsAndTheirCount() throws Exception {
		run(JAIL);
		assertHas(run("Admin /pj setjail south", "Admin /pj list"), "[Admin] [PlayerJail] Jails (2): [north, south]");
	}

	@Test
	void jailSendsThePlayerToTheJailSpawnAndTellsBothSides() throws Exception {
		assertHas(jailSteve(), "Steve teleported to world 5.5 65.0 5.5", "[Admin] [PlayerJail] You jailed Steve for griefing at spawn.",
				"[Steve] [PlayerJail] You have been jailed for griefing at spawn.");
	}

	@Test
	void unjailSendsThePlayerBackAndEmptiesTheJail() throws Exception {
		jailSteve();
		// Steve goes back to 100.0 64.0 100.0, where he stood when he was jailed. The deljail that
		// follows succeeds only because the jail is empty again.
		assertHas(run("Admin /pj unjail Steve", "Admin /pj deljail north"), "Steve teleported to world 100.0 64.0 100.0",
				"[Admin] [PlayerJail] You unjailed Steve.", "[Steve] [PlayerJail] You have been unjailed.", "\"north\" has been deleted.");
	}

	@Test
	void deljailRemovesAnEmptyJailAndItsSection() throws Exception {
		run(JAIL);
		assertHas(run("Admin /pj deljail north", "Admin /pj list"), "The jail \"north\" has been deleted.", "Jails (0): []");
		assertFalse(config().contains("north"), config());
	}

	@Test
	void forcedeljailRemovesAJailThatHoldsPlayers() throws Exception {
		jailSteve();
		assertHas(run("Admin /pj forcedeljail north", "Admin /pj list"), "The jail \"north\" has been force-deleted.", "Jails (0): []");
		// On each move the server fires the event while Steve is still at his old spot, so the
		// first move out only carries him to 50 64 50 and the second is the one a jail check would
		// catch. Rejoining checks the join path as well.
		String out = run("Steve /pj mystate", "move Steve 50 64 50", "move Steve 51 64 51", "quit Steve", "join Steve world 100 64 100");
		assertHas(out, "[Steve] [PlayerJail] Jailed: No");
		// An error that reaches Server.handle prints its exception text into the output, so this
		// also catches a failure left by the removed jail.
		assertFalse(out.contains("teleported") || out.contains("Exception"), out);
	}

	@Test
	void mystateTellsJailedOrNotWithReasonAndJail() throws Exception {
		jailSteve();
		// %1$s fills every line's prefix, because both Steve asking for himself and Admin asking
		// about Steve get the same three lines.
		String jailed = "Jailed: Yes\n[%1$s] [PlayerJail] For reason: griefing at spawn\n[%1$s] [PlayerJail] In jail: north\n";
		assertHas(run("Steve /pj mystate", "Admin /pj mystate Steve"), jailed.formatted("Steve"), jailed.formatted("Admin"));
		assertHas(run("Admin /pj mystate"), "[Admin] [PlayerJail] Jailed: No");
	}

	@Test
	void mylocTellsWorldPositionAndFacing() throws Exception {
		run(JAIL);
		// Yaw and pitch stay 0.0 because each move copies the facing from the join spot. Steve is
		// still where he joined, at 100.0 64.0 100.0.
		String at = "World: world\n[Admin] [PlayerJail] X: %s\n[Admin] [PlayerJail] Y: %s\n[Admin] [PlayerJail] Z: %s\n"
				+ "[Admin] [PlayerJail] Yaw: 0.0\n[Admin] [PlayerJail] Pitch: 0.0\n";
		assertHas(run("Admin /pj myloc", "Admin /pj myloc Steve"), at.formatted("5.5", "65.0", "5.5"), at.formatted("100.0", "64.0", "100.0"));
	}

	@Test
	void aboutNamesThePlugInAndItsVersion() throws Exception {
		assertHas(run("join Steve world 0 64 0", "Steve /pj about"), "[Steve] [PlayerJail] PlayerJail 1.3\n[Steve] [PlayerJail] by JailWarden\n");
	}

	@Test
	void aJailedPlayerCannotBreakOrPlaceBlocks() throws Exception {
		jailSteve();
		// Admin is not jailed, so the server reports his break and place as done.
		assertHas(run("break Steve", "place Steve", "break Admin", "place Admin"), "You cannot break blocks when you are jailed.",
				"Steve could not break", "You cannot place blocks when you are jailed.", "Steve could not place", "Admin broke", "Admin placed");
	}

	@Test
	void blockedCommandsMatchTheWholeMessageIgnoringCaseOrTheEntryAndASpace() throws Exception {
		jailSteve();
		String blocked = "[Steve] [PlayerJail] You cannot write this command when you are jailed.\n";
		// The plain, upper-case and with-argument forms are each refused, which gives exactly
		// three refusal lines.
		assertHas(run("Steve /spawn", "Steve /SPAWN", "Steve /spawn home"), blocked.repeat(3));
		// /spawnpoint only starts with the blocked text and is not followed by a space, so it
		// passes through to the server, which answers Unknown command, as it does for the free
		// Admin.
		assertHas(run("Steve /spawnpoint", "Admin /spawn"), "[Steve] Unknown command.", "[Admin] Unknown command.");
	}

	@Test
	void aJailedPlayersTpIsCancelledAndAFreePlayersIsNot() throws Exception {
		jailSteve();
		String out = run("Steve /tp 0 64 0", "Admin /tp 1 64 1");
		assertHas(out, "[Steve] [PlayerJail] You cannot teleport when you are jailed.", "Admin teleported to world 1.0 64.0 1.0");
		// Steve's refused /tp must leave no teleport line at all, while Admin's goes ahead.
		assertFalse(out.contains("Steve teleported"), out);
	}

	@Test
	void aJailedPlayerWhoWalksOutIsSentBackToTheJailSpawn() throws Exception {
		jailSteve();
		// The box covers its corner blocks whole: 10.9 70.9 10.9 still lies in block 10 70 10, so
		// none of these three moves sends Steve back.
		assertFalse(run("move Steve 6 65 6", "move Steve 10.9 70.9 10.9", "move Steve 10 70 10").contains("teleported"));
		// The first move carries Steve out to 50 64 50 because the event sees him still in the
		// box. The second move starts outside and so is sent back.
		assertHas(run("move Steve 50 64 50", "move Steve 51 64 51"), "Steve teleported to world 5.5 65.0 5.5", "[Steve] [PlayerJail] Do not escape from the jail.");
	}

	@Test
	void aJailedPlayerWhoJoinsIsPutAtTheJailSpawn() throws Exception {
		jailSteve();
		assertHas(run("quit Steve", "join Steve world 100 64 100"), "Steve teleported to world 5.5 65.0 5.5");
	}

	@Test
	void jailsAndJailedPlayersSurviveARestart() throws Exception {
		jailSteve();
		// The new server knows no ops or players, so the setup lines are given again. The jail and
		// Steve's sentence come only from config.yml.
		server = null;
		assertHas(run("op Admin", "join Admin world 0 64 0", "join Steve world 100 64 100", "Admin /pj list", "Admin /pj deljail north"),
				"Steve teleported to world 5.5 65.0 5.5", "Jails (1): [north]", "You cannot delete the jail \"north\" because");
	}

	@Test
	void guardedSubcommandsNeedTheirPermission() throws Exception {
		run(JAIL);
		// Steve was never made op, and a player's permission check is only whether they are op, so
		// every guarded subcommand is refused.
		assertHas(run("Steve /pj jail Admin north x", "Steve /pj unjail Admin", "Steve /pj setjail south", "Steve /pj deljail north",
				"Steve /pj forcedeljail north"), "You do not have permission to jail players.", "You do not have permission to unjail players.",
				"You do not have permission to create jails.", "You do not have permission to delete jails.",
				"You do not have permission to force-delete jails.");
	}

	@Test
	void aMissingArgumentGivesTheSubcommandsUsage() throws Exception {
		run(JAIL);
		// The jail line lacks its reason, so three arguments are needed.
		assertHas(run("Admin /pj jail Steve north", "Admin /pj unjail", "Admin /pj setjail", "Admin /pj deljail", "Admin /pj forcedeljail"),
				"/pj jail <player> <jail> <reason>", "/pj unjail <player>", "/pj setjail <jail>", "/pj deljail <jail>", "/pj forcedeljail <jail>");
	}

	@Test
	void jailRefusesAnUnknownJailAnOfflinePlayerAndAJailedPlayer() throws Exception {
		jailSteve();
		assertHas(run("Admin /pj jail Admin south x", "Admin /pj jail Bob north x", JAIL_STEVE), "The jail \"south\" does not exist.",
				"Bob is not online.", "Steve is already jailed.");
	}

	@Test
	void unjailRefusesAFreePlayerOneselfAndAnOfflinePlayer() throws Exception {
		run(JAIL);
		// The console has every permission, so it jails Admin. That is what lets Admin's own
		// unjail hit the yourself check rather than not in jail.
		assertHas(run("Admin /pj unjail Steve", "console pj jail Admin north x", "Admin /pj unjail Admin", "Admin /pj unjail Bob"),
				"Steve is not in jail.", "You cannot unjail yourself.", "Bob is not online.");
	}

	@Test
	void setjailRefusesNoSelectionAndAnExistingJail() throws Exception {
		run(JAIL);
		// Steve sets only one corner, so he has no selection. Making him op first lets the
		// permission check pass, so the missing selection is what gets reported.
		assertHas(run("Steve //pos1", "op Steve", "Steve /pj setjail south", "Admin /pj setjail north"),
				"[Steve] [PlayerJail] You have no current WorldEdit selection.", "The jail \"north\" already exists.");
		// Neither refused setjail may have added a jail.
		assertHas(run("Admin /pj list"), "Jails (1): [north]");
	}

	@Test
	void deljailRefusesAJailWithPlayersAndAnUnknownJail() throws Exception {
		jailSteve();
		// Both the deljail and the forcedeljail for south give the same message, one after the
		// other.
		assertHas(run("Admin /pj deljail north", "Admin /pj deljail south", "Admin /pj forcedeljail south"),
				"You cannot delete the jail \"north\" because in that jail there are some jailed players.", "The jail \"south\" does not exist.\n[Admin] [PlayerJail] The jail \"south\" does not exist.");
	}

	@Test
	void anotherPlayersStateOrSpotNeedsPermissionAndThePlayerOnline() throws Exception {
		run(JAIL);
		// Steve is refused for Bob even though Bob is offline, so the permission is checked before
		// the online check. Admin, who has the permission, gets the offline message for both.
		assertHas(run("Steve /pj mystate Admin", "Steve /pj myloc Bob", "Admin /pj mystate Bob", "Admin /pj myloc Bob"),
				"You do not have permission to check the state of Admin.", "You do not have permission to check the location of Bob.",
				"[Admin] [PlayerJail] Bob is not online.\n[Admin] [PlayerJail] Bob is not online.");
	}
}
