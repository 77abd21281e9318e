/*
 * Checks the mode where BlockTop takes its ranking and blocks-mined count from EZBlocks instead of
 * its own counting. Each test turns the hook on in config.yml and writes EZBlocks' flat file of
 * counts. It then starts the server with or without the EZBlocks plug-in. If a database is named
 * in EZBlocks' config.yml, the counts come from that table instead.
 */
package tk.fennetro.blocktop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EZBlocksTest extends ServerTest {

    static final Path EZBLOCKS = Paths.get("plugins/EZBlocks");

    /** EZBlocks' flat file: bob 9, alice 4, carol 1. */
    @BeforeEach
    void ezBlocksCounts() throws Exception {
        // With the setting on but EZBlocks not loaded, start still reports standalone mode.
        edit(CONFIG, "EZBlocks: false", "EZBlocks: true");
        Files.createDirectories(EZBLOCKS);
        // Removes the database config written by ranksTheDatabaseTable, so the other tests read
        // the flat file.
        Files.deleteIfExists(EZBLOCKS.resolve("config.yml"));
        start();
        // The players join once so the server holds their UUIDs for uuid(). This first server is
        // stopped before each test starts its own.
        run("join alice", "join bob", "join carol", "stop");
        String players = uuid("alice") + ": 4\n" + uuid("bob") + ": 9\n" + uuid("carol") + ": 1\n";
        Files.write(EZBLOCKS.resolve("players.yml"), players.getBytes(UTF_8));
    }

    @Test
    void staysStandaloneWithoutEZBlocks() throws Exception {
        assertTrue(start().contains("Currently in standalone mode"));
    }

    @Test
    void ranksTheFlatFile() throws Exception {
        String out = start("EZBlocks");
        assertTrue(out.contains("Hooking into EZBlocks..."), out);
        // No startup line mentions MySQL.
        assertFalse(out.contains("MySQL"));
        // alice still shows 4 after this break, so BlockTop's own counting doesn't feed the
        // ranking while it is hooked.
        run("join alice", "break alice");
        assertEquals("§b#1 §fbob §7- §b9 blocks\n§b#2 §falice §7- §b4 blocks\n§b#3 §fcarol §7- §b1 blocks\n", run("blocktop"));
    }

    @Test
    void ranksTheDatabaseTable() throws Exception {
        Files.write(EZBLOCKS.resolve("config.yml"), ("database:\n  name: test\n  user: root\n  password: ''\n"
                + "  prefix: ezblocks_test\n").getBytes(UTF_8));
        // The prefix setting names the table. CREATE OR REPLACE resets it on every run.
        sql("CREATE OR REPLACE TABLE ezblocks_test (uuid VARCHAR(36), blocksmined INT)");
        sql("INSERT INTO ezblocks_test VALUES (?, 7), (?, 2), (?, 5)", uuid("alice"), uuid("bob"), uuid("carol"));
        start("EZBlocks");
        // The order follows the table (alice 7, carol 5, bob 2) and ignores the flat file's
        // counts.
        assertEquals("§b#1 §falice §7- §b7 blocks\n§b#2 §fcarol §7- §b5 blocks\n§b#3 §fbob §7- §b2 blocks\n", run("blocktop"));
    }

    @Test
    void blocksMinedIsEZBlocksCount() throws Exception {
        start("EZBlocks", "PlaceholderAPI");
        // 4 is alice's count in the flat file.
        assertEquals("4\n", run("papi alice %blocktop_blocks_mined%"));
    }

    @Test
    void resetIsRefused() throws Exception {
        start("EZBlocks");
        assertTrue(run("blocktop reset").contains("This command cannot be used while the plugin is hooked into EZBlocks."));
    }
}
