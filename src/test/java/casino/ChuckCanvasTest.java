/*
 * Drives Chuck-A-Luck on the headless phone. A bet is chosen through the Bet Types list and the
 * Betting Amount form, the dice are rolled and the total is checked. check() is also called on
 * dice the test sets, to pin down how each bet type scores. The last test rolls until the player's
 * total drops below zero and follows what becomes of the saved name.
 */
package casino;

import static casino.Phone.current;
import static casino.Phone.pause;
import static casino.Phone.press;
import static casino.Phone.screen;
import static casino.Phone.select;
import static casino.Phone.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ChuckCanvasTest {
    CasinoNokiaS30 midlet;
    ChuckCanvas table;

    /** Registers a player and opens Chuck-A-Luck. */
    private void open(String name) {
        midlet = Phone.register(name);
        select("Chuck-A-Luck");
        // The canvas may not be set yet on the first checks, so it is tested for null before it is
        // compared.
        Phone.until("the dice table", () -> midlet.canvas != null && current() == midlet.canvas);
        table = (ChuckCanvas) midlet.canvas;
    }

    /** Change Bet, a type from the list, an amount and OK. */
    private void changeBet(String type, int amount) {
        press("Change Bet");
        screen("Bet Types");
        select(type);
        screen("Betting Amount");
        type(String.valueOf(amount));
        press("OK");
        Phone.until("the dice table", () -> current() == table);
    }

    /** Rolls, and waits until the tumbling dice have been scored. */
    private void roll() {
        int before = midlet.getSum();
        press("Roll Dice");
        // A scored roll wins or loses a stake above zero, so a changed total marks the end of the
        // roll.
        Phone.until("the roll to be scored", () -> midlet.getSum() != before);
    }

    private int check(int... dice) {
        // Overwrites the dice the canvas would score, so check() counts hits for these values
        // under the current bet.
        table.dice = dice;
        return table.check();
    }

    @Test
    public void aRollPaysTheStakeTimesWhatTheDiceGive() throws Exception {
        open("gus");
        changeBet("Nr.3", 10);
        assertEquals(3, midlet.getBet().getType());
        assertEquals("Nr.3", midlet.getBet().getTypeName());
        // Roll Dice is pressed here and again by roll(), yet the total must move by one stake
        // only. For example, two 3s give 2 hits and 100 + 10 × 2 = 120; no hits give 90.
        press("Roll Dice");
        roll();
        pause();
        int hits = table.check();
        assertEquals("scored once", hits == 0 ? 90 : 100 + 10 * hits, midlet.getSum());
    }

    @Test
    public void anEmptyAmountLeavesTheFormUpAndAMinusSignIsNoNegativeStake() throws Exception {
        open("jon");
        press("Change Bet");
        screen("Bet Types");
        select("High");
        screen("Betting Amount");
        type("");
        press("OK");
        pause();
        assertEquals("Betting Amount", current().getTitle());
        type("-5");
        press("OK");
        assertEquals(5, midlet.getBet().getAmount());
    }

    @Test
    public void numberBetsPayByHitsAndLowAndHighSplitTheSums() {
        open("hal");
        midlet.setBet(new Bet(3, 10));
        // Three of the chosen number count 10 hits, not 3.
        assertArrayEquals(new int[] {0, 1, 2, 10}, new int[] {check(1, 2, 4), check(3, 1, 2), check(3, 6, 3), check(3, 3, 3)});
        midlet.setBet(new Bet(Bet.LOW, 10));
        // Low wins on a sum of 10 and loses on 11; High is the reverse.
        assertArrayEquals(new int[] {1, 0}, new int[] {check(4, 5, 1), check(5, 5, 1)});
        midlet.setBet(new Bet(Bet.HIGH, 10));
        assertArrayEquals(new int[] {0, 1}, new int[] {check(4, 5, 1), check(5, 5, 1)});
    }

    @Test
    public void goingBankruptInTheFirstSessionDeletesThePlayerAndOffersANewOne() throws Exception {
        open("ida");
        // An empty "max" store makes that a saved name for the register step at the end.
        RecordStore.openRecordStore("max", true).closeRecordStore();
        for (int roll = 0; roll < 30 && midlet.getSum() >= 0; roll++) {
            // Staking one more than the total means a single loss leaves −1 and ends the loop;
            // wins raise the next stake, and 30 rolls cap the run.
            changeBet("Nr.6", midlet.getSum() + 1);
            roll();
        }
        screen("Game Over");
        press("OK");
        List players = (List) screen("Gamblers:");
        for (int i = 0; i < players.size(); i++) {
            assertFalse(players.getString(i).equals("ida"));
        }
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores gives null when no store is left, which also counts as deleted.
        assertFalse(stores != null && Arrays.asList(stores).contains("ida"));
        press("New..");
        screen("New Player");
        type("max");
        press("Register");
        screen("Gamblers:");
        assertNull("a saved name sets no player", midlet.getPlayer());
    }
}
