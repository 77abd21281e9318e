/*
 * Checks that BlockTop adds the blocks of a TokenEnchant explosion. "explode alice N" fires an
 * explosion event for alice that breaks N blocks, on top of her two ordinary breaks.
 */
package tk.fennetro.blocktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vk2gpz.tokenenchant.event.TEBlockExplodeEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TokenEnchantTest extends ServerTest {

    @BeforeEach
    void twoBreaks() throws Exception {
        assertTrue(start("TokenEnchant").contains("Successfully hooked into TokenEnchants"));
        mine("alice", 2);
    }

    @Test
    void anExplosionAddsEveryBlockItBreaks() throws Exception {
        run("explode alice 5", "stop");
        // 2 ordinary breaks plus 5 exploded blocks make 7.
        assertEquals(7, blocks("alice"));
    }

    @Test
    void aCancelledExplosionAddsNone() throws Exception {
        // Cancelling the explosion event leaves alice at her 2 ordinary breaks.
        server.registerEvents(new Listener() {
            @EventHandler
            public void cancel(TEBlockExplodeEvent event) {
                event.setCancelled(true);
            }
        }, server.getPlugin("TokenEnchant"));
        run("explode alice 5", "stop");
        assertEquals(2, blocks("alice"));
    }
}
