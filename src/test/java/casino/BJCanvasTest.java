/*
 * Plays "-21-" rounds on the headless phone by pressing the same soft keys a player uses. Every
 * round after the first is dealt from a deck the test builds, so the totals, the banker's draws
 * and the change to the player's total are known. The first round's random deal is only checked
 * for moving the total by the stake.
 */
package casino;

import static casino.Phone.current;
import static casino.Phone.offers;
import static casino.Phone.pause;
import static casino.Phone.press;
import static casino.Phone.screen;
import static casino.Phone.select;
import static casino.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class BJCanvasTest {
    CasinoNokiaS30 midlet;
    BJCanvas table;

    /** Registers a player and opens "-21-": its bet form shows, with cards dealt at random. */
    private void open() {
        midlet = Phone.register("eve");
        select("-21-");
        screen("Place Your Bet");
        table = (BJCanvas) midlet.canvas;
    }

    private void bet(String amount) {
        type(amount);
        press("Bet");
        Phone.until("the table", () -> current() == table);
    }

    /** Stops, and waits until the banker has played and New Round is offered. */
    private void stop() {
        press("Stop");
        Phone.until("the banker's turn to end", () -> offers(table, "New Round"));
    }

    /** Ends the round under way, then deals the next round's first cards from these ranks. */
    private void nextRound(int... ranks) {
        // press fails when New Round is absent, so a round still under way is stopped first.
        if (!offers(table, "New Round")) {
            stop();
        }
        // Set before New Round is pressed, so that round's deal draws from these ranks.
        table.deck = deck(ranks);
        press("New Round");
        screen("Place Your Bet");
    }

    /** A deck that deals these ranks in turn: the player's and banker's first cards, then the draws. */
    private static Vector deck(int... ranks) {
        Vector deck = new Vector() {
            // Any index the game asks for gets the first remaining card, which is then removed, so
            // cards come out in the order the ranks were given.
            public synchronized Object elementAt(int index) {
                return super.elementAt(0);
            }

            public synchronized void removeElementAt(int index) {
                super.removeElementAt(0);
            }
        };
        for (int rank : ranks) {
            deck.addElement(new Card(Card.SPADE, rank));
        }
        return deck;
    }

    @Test
    public void aRoundPaysOrTakesTheStakeAsTheTotalsDecide() {
        open();
        bet("10");
        assertTrue(offers(table, "New Card") && offers(table, "Stop"));
        stop();
        int total = midlet.getSum();
        // A new player starts with 100, so a stake of 10 leaves either 110 or 90.
        assertTrue("moved by the stake: " + total, total == 110 || total == 90);

        // Player 9, banker 10; New Card draws 8 for 17, and the banker then draws 10 for 20.
        nextRound(9, 10, 8, 10);
        bet("10");
        press("New Card");
        assertEquals(17, table.counter);
        stop();
        assertEquals("17 against the banker's 20 loses", total - 10, midlet.getSum());

        nextRound(10, 6, 9, 10);
        bet("20");
        // Player 10 against banker 6, with Stop pressed twice; the banker draws 9 and 10 once for
        // 25, and the stake of 20 is won.
        press("Stop");
        press("New Card");
        stop();
        assertEquals("no card once Stop is pressed", 10, table.counter);
        assertEquals("one banker's turn: 6, 9, 10", 3, table.bankerStack.size());
        assertEquals("10 against the banker's 25 wins", total + 10, midlet.getSum());

        press("Exit");
        screen("Casino Games");
    }

    @Test
    public void anEmptyAmountLeavesTheBetFormUpAndAMinusSignIsNoNegativeStake() throws Exception {
        open();
        bet("10");
        nextRound(5, 5);
        type("");
        press("Bet");
        pause();
        assertEquals("Place Your Bet", current().getTitle());
        bet("-5");
        assertEquals(5, midlet.getBet().getAmount());
    }

    @Test
    public void aDealtAceCountsOneOnceTheTotalPassesTwentyOne() {
        open();
        bet("10");
        // Player A, banker 10. A and 9 make 20 with the ace as 11; the 5 would make 25, so the ace
        // drops to 1 for 15.
        nextRound(1, 10, 9, 5, 10);
        bet("10");
        int total = midlet.getSum();
        press("New Card");
        press("New Card");
        assertEquals("the player's A, 9, 5", 15, table.counter);
        assertFalse(offers(table, "New Round"));
        stop();
        assertEquals("15 against the banker's 20 loses", total - 10, midlet.getSum());

        // Player 10 draws 7 for 17. The banker's A and 5 make 16, the 9 makes 15 with the ace as
        // 1, and the 3 gives 18.
        nextRound(10, 1, 7, 5, 9, 3);
        bet("10");
        press("New Card");
        stop();
        assertEquals("the banker's A, 5, 9, 3", 4, table.bankerStack.size());
        assertEquals("17 against the banker's 18 loses", total - 20, midlet.getSum());

        // 10, 5 and 6 make 21, so the ace counts 1; the stake is lost at that draw, with no Stop
        // pressed.
        nextRound(10, 10, 5, 6, 1);
        bet("10");
        press("New Card");
        press("New Card");
        press("New Card");
        assertEquals("10, 5, 6 and an ace make 22 and lose", total - 30, midlet.getSum());
    }
}
