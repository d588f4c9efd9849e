package cyrinex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in on the stand-in server, loaded from its plugin.yml, with the lines a person types. */
class CyriNexTest {
	@TempDir
	File plugins;
	private Server server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	/** Runs the lines and gives what the server printed for them. */
	private String run(String... lines) throws Exception {
		if (server == null) {
			server = new Server(plugins, new PrintStream(output, true));
			server.load(getClass().getClassLoader(), getClass().getClassLoader().getResource("plugin.yml"));
		}
		output.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return output.toString();
	}

	@Test
	void aboutNamesThePlugInAndItsVersion() throws Exception {
		String out = run("join Steve world 0 64 0", "Steve /pj about");
		assertTrue(out.contains("[Steve] [PlayerJail] PlayerJail 1.3\n[Steve] [PlayerJail] by JailWarden\n"), out);
	}
}
