/*
 * Checks the %blocktop_...% placeholders by filling text through the papi console line, either for
 * a named player or for no player when the name is "-". alice and bob are online and cached, carol
 * is offline with a stored row, and dave has never joined.
 */
package tk.fennetro.blocktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {

    /** bob 3 and alice 1 online, in the cache; carol 2 offline, in the table. */
    @BeforeEach
    void threePlayers() throws Exception {
        assertTrue(start("PlaceholderAPI").contains("Hooking into PlaceholderAPI..."));
        mine("alice", 1);
        mine("bob", 3);
        mine("carol", 2);
        run("quit carol");
    }

    @Test
    void blocksMinedIsTheCachedOrStoredCount() throws Exception {
        // dave has no count anywhere and gets 0 rather than Unknown.
        assertEquals("1\n2\n0\n", run("papi alice %blocktop_blocks_mined%", "papi carol %blocktop_blocks_mined%",
                "papi dave %blocktop_blocks_mined%"));
    }

    @Test
    void totalIsTheSumOfAllCountsWithOrWithoutAPlayer() throws Exception {
        // The total is 1 + 3 + 2 = 6, both for dave and with no player at all.
        assertEquals("6\n6 bob\n", run("papi dave %blocktop_total%", "papi - %blocktop_total% %blocktop_top_1_name%"));
    }

    @Test
    void placeIsThePlayersRank() throws Exception {
        // Of the three counts, alice's 1 is third and bob's 3 is first.
        assertEquals("3 3rd\n1 1st\n", run("papi alice %blocktop_place% %blocktop_place_formatted%",
                "papi bob %blocktop_place% %blocktop_place_formatted%"));
    }

    @Test
    void topGivesTheCountAndNameAtARank() throws Exception {
        assertEquals("3 bob 2 carol\n",
                run("papi alice %blocktop_top_1_blocks% %blocktop_top_1_name% %blocktop_top_2_blocks% %blocktop_top_2_name%"));
    }

    @Test
    void unknownRanksAndIdentifiers() throws Exception {
        // Rank 4 doesn't exist, "x" is not a number and "rank" is neither blocks nor name, so each
        // of these gives Unknown. An unknown blocktop suffix or an unregistered identifier is left
        // as typed.
        assertEquals("Unknown Unknown Unknown %blocktop_nope% %other_total%\n",
                run("papi alice %blocktop_top_4_name% %blocktop_top_x_blocks% %blocktop_top_1_rank% %blocktop_nope% %other_total%"));
    }

    /** dave is ranked last, below the rows of one block. */
    @Test
    void placeFormattedTakesTheOrdinalSuffix() throws Exception {
        // Reset empties the table, so dave's row with 0 blocks is the only one.
        run("blocktop reset");
        sql("INSERT INTO blocktop (uuid, blocksmined) VALUES (?, 0)", uuid("dave"));
        // rows counts the table's rows, with dave's row as the first.
        int rows = 1;
        for (String ordinal : new String[] {"1st", "11th", "12th", "13th", "21st", "102nd", "111th", "112th", "113th"}) {
            // Adds rows of one block until the table holds as many rows as the ordinal's number,
            // which puts dave at that place. For "11th", ten rows are added, rows reaches 11 and
            // dave is 11th. The rows need no matching player.
            for (; rows < Integer.parseInt(ordinal.replaceAll("\\D", "")); rows++) {
                sql("INSERT INTO blocktop (uuid, blocksmined) VALUES (?, 1)", UUID.randomUUID().toString());
            }
            assertEquals(ordinal + "\n", run("papi dave %blocktop_place_formatted%"));
        }
    }
}
