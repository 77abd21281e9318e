/*
 * Drives the /blocktop command through console lines on a server that ServerTest starts, and
 * compares what it prints. The tests cover the chat ranking sent to the console, the inventory of
 * heads a player opens, click cancelling, reset, reload and the permission refusal. Each test
 * starts from alice 1, bob 3 and carol 2 blocks, with carol quit, so the ranking has to merge
 * counts from two places.
 */
package tk.fennetro.blocktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlocktopCommandTest extends ServerTest {

    /**
     * Ordered by count, highest first: bob 3, carol 2, alice 1. A count of one still reads "1
     * blocks", because the format has no singular.
     */
    static final String RANKING = "§b#1 §fbob §7- §b3 blocks\n§b#2 §fcarol §7- §b2 blocks\n§b#3 §falice §7- §b1 blocks\n";

    /** carol's count is in the table only, alice's and bob's in the cache only. */
    @BeforeEach
    void threePlayers() throws Exception {
        // JUnit runs ServerTest's @BeforeEach before this one, so the server starts on an empty
        // blocktop table and the jar's own config.yml.
        start();
        mine("alice", 1);
        mine("bob", 3);
        mine("carol", 2);
        run("quit carol");
    }

    @Test
    void consoleGetsTheRankingInChat() throws Exception {
        assertEquals(RANKING, run("blocktop"));
    }

    @Test
    void playerOpensAHeadPerRank() throws Exception {
        assertEquals("[alice] opens §bBlock§fTop\n"
                + "  0: PLAYER_HEAD owner=bob name=§b#1 §fbob §7- §b3 blocks\n"
                + "  1: PLAYER_HEAD owner=carol name=§b#2 §fcarol §7- §b2 blocks\n"
                + "  2: PLAYER_HEAD owner=alice name=§b#3 §falice §7- §b1 blocks\n", run("as alice blocktop"));
        // With Amount at 2, only the top two ranks become heads, so the open prints its header
        // line plus two head lines.
        edit(CONFIG, "Amount: 10", "Amount: 2");
        // Material.matchMaterial reads this version, and 1.12.2 falls in the legacy range that
        // gives SKULL_ITEM.
        System.setProperty("bukkit.version", "1.12.2-R0.1-SNAPSHOT");
        run("blocktop reload");
        String out = run("as alice blocktop");
        System.setProperty("bukkit.version", "1.21.4-R0.1-SNAPSHOT");
        // No reload comes between this open and the legacy one, yet it shows PLAYER_HEAD, so the
        // head material is looked up on each open.
        String newer = run("as alice blocktop");
        // Cleared so that later tests see the server's default version again.
        System.clearProperty("bukkit.version");
        assertTrue(out.contains("  1: SKULL_ITEM:3 owner=carol"), out);
        assertEquals(3, out.split("\n").length);
        assertTrue(newer.contains("  1: PLAYER_HEAD owner=carol"), newer);
    }

    @Test
    void clicksAreCancelledInTheLeaderboardOnly() throws Exception {
        // Slot 4 lies past the three heads and the click is still cancelled, so the whole
        // leaderboard inventory is guarded; bob has none open and his click stands.
        assertTrue(run("as alice blocktop", "click alice 4").endsWith("click cancelled\n"));
        assertEquals("click not cancelled\n", run("click bob 4"));
    }

    @Test
    void resetClearsTheCacheAndTheTable() throws Exception {
        assertTrue(run("blocktop reset").contains("Successfully reset the database"));
        assertEquals("", run("blocktop"));
        // Stop saves whatever is cached, so a missing row afterwards shows that reset emptied the
        // cache as well as the table.
        run("stop");
        assertEquals(-1, blocks("bob"));
        assertEquals(-1, blocks("carol"));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        edit(CONFIG, "Format: '&b#%ranking% &f", "Format: 'rank %ranking% ");
        edit(CONFIG, "Enabled: true", "Enabled: false");
        // The edits on disk change nothing until reload, so the config is read once and kept in
        // memory.
        assertEquals(RANKING, run("blocktop"));
        assertTrue(run("blocktop reload").contains("Successfully reloaded config"));
        // Only the prefix of Format was edited, so the tail of the line stays as before. After the
        // reload the player gets a ranking line first rather than the "opens" line.
        assertTrue(run("as alice blocktop").startsWith("[alice] rank 1 bob §7- §b3 blocks\n"));
    }

    @Test
    void playersWithoutPermissionAreRefusedAndOtherArgumentsDoNothing() throws Exception {
        String refusal = "[alice] §bBlock§fTop §cYou do not have permission to use this command.\n";
        // alice lacks permission for both subcommands, so two refusals print. The console's
        // unknown argument "top" prints nothing.
        assertEquals(refusal + refusal, run("as alice blocktop reset", "as alice blocktop reload", "blocktop top"));
        // The ranking is unchanged, so the refused reset removed nothing.
        assertEquals(RANKING, run("blocktop"));
    }
}
