/*
 * Checks player records on the headless phone: a new name is stored and starts with 100, a saved
 * name is chosen from the player list, and Exit writes the total back before the MIDlet closes.
 */
package casino;

import static casino.Phone.press;
import static casino.Phone.record;
import static casino.Phone.screen;
import static casino.Phone.select;
import static casino.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CasinoNokiaS30Test {

    @Test
    public void withNoPlayerSavedTheNewPlayerFormShows() {
        Phone.start();
        screen("New Player");
    }

    @Test
    public void registeringStoresTheNewPlayerAndShowsTheGames() throws Exception {
        CasinoNokiaS30 midlet = Phone.register("ann");
        // A record holds the name, 0 and the total, split by bars.
        assertEquals("ann|0|100", record("ann"));
        assertEquals(100, midlet.getSum());
    }

    @Test
    public void registeringASavedNameGoesBackToThePlayerList() {
        Phone.register("ann");
        press("Exit");
        // Record stores survive a restart, so "ann" is now a saved name.
        CasinoNokiaS30 midlet = Phone.restart();
        screen("Gamblers:");
        press("New..");
        screen("New Player");
        type("ann");
        press("Register");
        screen("Gamblers:");
        assertNull(midlet.getPlayer());
    }

    @Test
    public void choosingASavedPlayerLoadsTheSavedTotal() throws Exception {
        Phone.register("bob");
        press("Exit");
        RecordStore records = RecordStore.openRecordStore("bob", false);
        // 9 is the byte length of "bob|0|250"; the new total is read when bob is chosen.
        records.setRecord(1, "bob|0|250".getBytes(), 0, 9);
        records.closeRecordStore();
        CasinoNokiaS30 midlet = Phone.restart();
        screen("Gamblers:");
        select("bob");
        screen("Casino Games");
        assertEquals("bob", midlet.getName());
        assertEquals(250, midlet.getSum());
    }

    @Test
    public void exitSavesTheTotalAndClosesTheMidlet() throws Exception {
        CasinoNokiaS30 midlet = Phone.register("cid");
        midlet.win(40);
        press("Exit");
        // The record is read only once instance is cleared, taken here as the MIDlet having
        // closed.
        Phone.until("the MIDlet to close", () -> CasinoNokiaS30.instance == null);
        assertEquals("cid|0|140", record("cid"));
    }
}
