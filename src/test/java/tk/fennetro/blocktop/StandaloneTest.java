/*
 * Checks BlockTop when it isn't hooked into EZBlocks. The tests cover writing the config on the
 * first start, a bad MySQL setting disabling the plugin, counting only uncancelled breaks, keeping
 * counts across quit, join, reload and stop, and the interval save. Counts are read straight from
 * the blocktop table through blocks(), which gives -1 where no row exists.
 */
package tk.fennetro.blocktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

import com.mysql.cj.jdbc.JdbcConnection;

class StandaloneTest extends ServerTest {

    @Test
    void startWritesTheConfigOnceAndCreatesTheTable() throws Exception {
        // Without a config.yml, start has to write the default one.
        Files.delete(CONFIG);
        String out = start();
        assertTrue(out.contains("Enabling BlockTop"), out);
        assertTrue(out.contains("Currently in standalone mode"));
        assertTrue(out.contains("PlaceholderAPI not found. Custom placeholders will not be available"));
        // The query would throw if the table were missing. -1 therefore shows the table exists
        // with no row for alice.
        assertEquals(-1, blocks("alice"));
        edit(CONFIG, "Amount: 10", "Amount: 3");
        run("stop");
        start();
        // The edit survives a second start, so an existing config.yml is not overwritten.
        assertTrue(new String(Files.readAllBytes(CONFIG)).contains("Amount: 3"));
    }

    @Test
    void wrongMySqlSettingDisablesThePlugin() throws Exception {
        edit(CONFIG, "Port: 3306", "Port: 1");
        // The lines run after start show that the plugin is disabled: blocktop is unknown, and no
        // output at all names an exception.
        String out = start() + run("join alice", "break alice", "blocktop", "stop");
        assertTrue(out.contains("Unable to connect to MySQL database. Disabling plugin"), out);
        assertTrue(out.contains("Unknown command: blocktop"));
        assertFalse(out.contains("Exception"));
    }

    @Test
    void countsOnlyUncancelledBreaks() throws Exception {
        start();
        mine("alice", 1);
        // This listener is registered after BlockTop's own one, yet the break it cancels is still
        // not counted.
        server.registerEvents(new Listener() {
            @EventHandler
            public void cancel(BlockBreakEvent event) {
                event.setCancelled(true);
            }
        }, server.getPlugin("BlockTop"));
        run("break alice", "stop");
        assertEquals(1, blocks("alice"));
    }

    @Test
    void keepsEachCountAcrossQuitJoinAndStop() throws Exception {
        start();
        mine("alice", 3);
        mine("bob", 1);
        run("quit alice");
        // Quitting writes alice's cached count to the table at once.
        assertEquals(3, blocks("alice"));
        // Rejoining loads her 3 back, so two more breaks make 5 rather than 2.
        mine("alice", 2);
        run("blocktop");
        // Building the ranking leaves no statement open on BlockTop's connection.
        assertEquals(0, openStatements());
        run("stop");
        assertEquals(5, blocks("alice"));
        assertEquals(1, blocks("bob"));
    }

    @Test
    void playersOnlineAtReloadGetTheirCountsLoaded() throws Exception {
        start();
        mine("alice", 4);
        // alice is online through the reload, so her 4 has to be reloaded for the next break to
        // give 5.
        run("reload", "break alice", "stop");
        assertEquals(5, blocks("alice"));
    }

    @Test
    void intervalTaskSavesTheCachedCounts() throws Exception {
        System.setProperty("tick", "0.05");
        start();
        // Cleared right after start so that later tests start without it.
        System.clearProperty("tick");
        mine("alice", 2);
        // The interval task has to save the count on its own, since nothing quits or stops before
        // the check.
        Thread.sleep(1000);
        assertEquals(2, blocks("alice"));
    }

    /** Statements left open on BlockTop's connection. */
    static int openStatements() throws Exception {
        // The MySQL class is loaded through BlockTop's class loader, and its static "connection"
        // field is read by reflection.
        Field connection = server.getPlugin("BlockTop").getClass().getClassLoader()
                .loadClass("tk.fennetro.blocktop.util.MySQL").getDeclaredField("connection");
        connection.setAccessible(true);
        // Unwraps to MySQL Connector/J's JdbcConnection to read its count of active statements.
        return ((Connection) connection.get(null)).unwrap(JdbcConnection.class).getActiveStatementCount();
    }
}
