/*
 * Plays Roulette on the headless phone. The board's marker is moved by key codes passed straight
 * to keyPressed, 5 opens the Place Bet form for the cell under it, and * spins. The placed bets
 * live in a private field that the test reads by reflection to check each bet's type, numbers and
 * amount. setScore is called directly to settle the bets against a chosen number.
 */
package casino;

import static casino.Phone.current;
import static casino.Phone.offers;
import static casino.Phone.pause;
import static casino.Phone.press;
import static casino.Phone.screen;
import static casino.Phone.select;
import static casino.Phone.type;
import static javax.microedition.lcdui.Canvas.KEY_NUM2;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.KEY_NUM6;
import static javax.microedition.lcdui.Canvas.KEY_NUM8;
import static javax.microedition.lcdui.Canvas.KEY_STAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class RCanvasTest {
    CasinoNokiaS30 midlet;
    RCanvas board;

    /** Registers a player, opens Roulette and leaves its help form for the board. */
    private void open() {
        midlet = Phone.register("fay");
        select("Roulette");
        screen("Help");
        board = (RCanvas) midlet.canvas;
        press("Back");
        Phone.until("the board", () -> current() == board);
    }

    private void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Calls the handler directly, so each key takes effect before the call returns.
            board.keyPressed(keyCode);
        }
    }

    /** 5, an amount and OK: the bet is placed on the cell under the marker. */
    private void placeBet(String amount) {
        keys(KEY_NUM5);
        screen("Place Bet");
        type(amount);
        press("OK");
        Phone.until("the board", () -> current() == board);
    }

    /** The bets placed for the next spin, which RCanvas keeps to itself. */
    private Vector bets() {
        try {
            Field bets = RCanvas.class.getDeclaredField("bets");
            bets.setAccessible(true);
            // The Vector itself is returned, so later reads see bets added after this call.
            return (Vector) bets.get(board);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Bet bet(int index) {
        return (Bet) bets().elementAt(index);
    }

    @Test
    public void aSpinPaysTheBetsAndOffersANewRound() {
        open();
        keys(KEY_NUM6);
        placeBet("10");
        keys(KEY_STAR);
        Alert result = (Alert) screen("Result");
        String text = result.getString();
        int total = midlet.getSum();
        // A win pays 35 times the stake: 100 + 350 = 450; a loss takes the 10, leaving 90.
        assertTrue(text, text.equals("Win: $350\nNew Total: $450") && total == 450
                || text.equals("Lose: $10\nNew Total: $90") && total == 90);
        press("OK");
        Phone.until("the wheel", () -> offers(current(), "New Round"));
        press("New Round");
        Phone.until("the board", () -> current() == board);
        // New Round clears the bets left from the spin.
        assertEquals(0, bets().size());
    }

    @Test
    public void aBetCoversTheCellsUnderTheMarker() throws Exception {
        open();
        keys(KEY_NUM6, KEY_NUM6);
        placeBet("5");
        keys(KEY_NUM2);
        placeBet("7");
        keys(KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8);
        placeBet("2");
        // Each bet is added at the end of the list, so bet(0), bet(1) and bet(2) are the split,
        // corner and line in the order placed.
        assertEquals(Bet.SPLIT_HOR, bet(0).getType());
        assertArrayEquals(new int[] {2, 5}, bet(0).getNumbers());
        assertEquals(Bet.CORNER, bet(1).getType());
        assertEquals(7, bet(1).getAmount());
        assertArrayEquals(new int[] {3, 6, 2, 5}, bet(1).getNumbers());
        assertEquals(Bet.LINE, bet(2).getType());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, bet(2).getNumbers());

        keys(KEY_NUM5);
        screen("Place Bet");
        type("");
        press("OK");
        pause();
        assertEquals("Place Bet", current().getTitle());
        assertEquals(3, bets().size());
    }

    @Test
    public void theSpinSumsEveryBetAndEvenAndOddPayTheirOwnNumbers() {
        open();
        // Five 8s and a 6 put the marker on Even; three more 6s reach Odd.
        keys(KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM8, KEY_NUM6);
        placeBet("10");
        keys(KEY_NUM6, KEY_NUM6, KEY_NUM6);
        placeBet("20");
        assertEquals(Bet.EVEN, bet(0).getType());
        assertEquals(Bet.ODD, bet(1).getType());

        // setScore settles every placed bet each time it is called and keeps them, so the two bets
        // are paid three times: 100 + 10 − 20 = 90, then 90 − 10 + 20 = 100, then 100 − 10 − 20 =
        // 70.
        board.setScore(4);
        assertEquals("Even wins 10, Odd loses 20", 90, midlet.getSum());
        board.setScore(7);
        assertEquals("Even loses 10, Odd wins 20", 100, midlet.getSum());
        board.setScore(0);
        assertEquals("both lose on 0", 70, midlet.getSum());
    }
}
