/*
 * Runs one blackjack table. A betting form shows the player's first card and the banker's first
 * card, then the canvas shows both hands, drawn into an off-screen image that paint copies to the
 * screen. Play moves through commandAction: Bet stores the stake and enables New Card and Stop,
 * New Card adds to the player's total and loses on a bust, and Stop hands the banker's turn to a
 * BankerAnimator thread that runs playBanker. The player's total lives in counter and eleven and
 * the hands in playerStack and bankerStack, and bet() resets them for each round. Drawing steps
 * share offScreen's translated origin, so each caller sets the origin absolutely before painting.
 */
package casino;

import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class BJCanvas extends Canvas implements CommandListener {
    CasinoNokiaS30 midlet;
    TextField      changeAmount;
    /**
     * Card size in pixels; row positions and overlap offsets below are computed from it.
     */
    int            cardWidth  = 15;
    int            cardHeight = 20;
    /**
     * Player's hand total, with each ace counted as 11 until it is recounted.
     */
    int            counter;
    /**
     * Number of player aces still counted as 11 in counter; each one allows one 10-point
     * reduction.
     */
    int            eleven     = 0;
    /**
     * True from an accepted Bet until the round is decided; New Card and Stop do nothing while it
     * is false.
     */
    boolean        betPlaced;
    Card           lastPlayerCard,
                   lastBankerCard;
    /**
     * Cards not yet dealt; popCard removes from it and replaces it with a fresh deck when it is
     * empty.
     */
    Vector         deck;
    Stack          playerStack, bankerStack;
    /**
     * Buffer holding the whole table picture; paint only copies it, so every change must be drawn
     * here first.
     */
    Image          offScreenImage;
    Graphics       offScreen;
    Command        stopCommand, nextCommand, newRoundCommand;

    public BJCanvas(CasinoNokiaS30 midlet) {
        try {
            jbInit(midlet);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: the buffer must exist before paintWallet draws into it, and bet() runs last
     * because it switches the display to the betting form.
     */
    private void jbInit(CasinoNokiaS30 midlet) throws Exception {
        this.midlet  = midlet;
        this.deck    = initDeck();
        offScreenImage   = Image.createImage(getWidth(), getHeight());
        offScreen    = offScreenImage.getGraphics();

        if (midlet.getPlayer() != null) {
            offScreen.drawString(midlet.getName(),1,0,Graphics.TOP|Graphics.LEFT);
            paintWallet();
        }

        this.setCommandListener(this);
        this.addCommand(new Command("Exit", Command.EXIT, 3));
        // New Card and Stop are added only after a bet is accepted, New Round only after a win or
        // a loss.
        nextCommand = new Command("New Card",Command.OK,1);
        stopCommand = new Command("Stop",Command.ITEM,2);
        newRoundCommand = new Command("New Round",Command.OK,1);
        bet();
    }

    /**
     * Starts a round by clearing the totals and stacks, dealing one card each, and showing both
     * cards with an amount field. Only the player's card is added to counter here; the banker's
     * first card is counted when playBanker starts.
     */
    private void bet() {
        counter = 0;
        eleven  = 0;
        Form betForm = new Form("Place Your Bet");
        changeAmount = new TextField("Amount","", 4, TextField.NUMERIC);
        playerStack = new Stack();
        bankerStack = new Stack();

        try {
            // A 39-pixel strip: names in the top 13 pixels, 20-pixel cards below them.
            Image image    = Image.createImage(getWidth(),39);
            Graphics graph = image.getGraphics();

            graph.drawString(midlet.getPlayer().getName(), getWidth() / 4,0,Graphics.TOP|Graphics.HCENTER);
            graph.drawString("Banker",(getWidth() * 3) / 4, 0,Graphics.TOP|Graphics.HCENTER);
            // Centres the player card under the first name: on a 128-pixel screen, x = 32 - 7 =
            // 25.
            graph.translate(getWidth() / 4 - cardWidth / 2, 13);
            Card front = popCard();
            playerStack.push(front);

            if (front.getNr() == 1) {
                eleven++;
            }

            counter += getValue(front.getNr());
            Graphics g = paintCard(graph, (Card)playerStack.peek());

            // paintCard leaves the origin unchanged, so shifting by half the width puts the banker
            // card at 25 + 64 = 89, centred under "Banker" at 96.
            g.translate(getWidth() / 2, 0);

            bankerStack.push(popCard());
            g = paintCard(g, (Card)bankerStack.peek());
            // Adds an immutable copy of the drawn strip to the form.
            betForm.append(Image.createImage(image));
            betForm.append(changeAmount);

            betForm.addCommand(new Command("Bet", Command.OK, 1));
            betForm.setCommandListener(this);
        }catch (Exception e) {
            // On an error the form is still shown below, possibly without the cards.
            e.printStackTrace();
        }

        System.out.println("setting up betForm");
        Display.getDisplay(midlet).setCurrent(betForm);
    }

    /**
     * Builds 52 cards: suits 1 to 4, matching Card's suit constants, times ranks 1 (ace) to 13.
     */
    private Vector initDeck() {
        Vector deck = new Vector();

        for(int i = 1; i <= 4; i++) {
            for(int j = 1; j <= 13; j++) {
                deck.addElement(new Card(i, j));
            }
        }

        return deck;
    }

    /**
     * Removes and returns a random card. An empty deck is replaced by a full 52-card one while the
     * dealt cards stay in the stacks.
     */
    private Card popCard() {
        Card card;
        Random random = new Random();

        if (deck.isEmpty()) {
            deck = initDeck();
        }

        deck.trimToSize();

        // The remainder of nextInt can be negative, and abs maps it into 0..size-1; for example,
        // -7 % 52 = -7 gives index 7.
        int index = Math.abs(random.nextInt() % deck.size());

        card = (Card)deck.elementAt(index);
        deck.removeElementAt(index);

        return card;
    }

    /**
     * Blackjack points for a rank: J, Q and K (11 to 13) give 10, an ace gives 11, and 2 to 10
     * give their own number.
     */
    private int getValue(int nr) {
        if (nr > 10 && nr < 14) {
            return 10;
        }
        else if (nr == 1) {
            return 11;
        }
        else {
            return nr;
        }
    }

    /**
     * Commands are told apart by label, except Exit, which is matched by type; New Card and Stop
     * are ignored unless betPlaced is set.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.EXIT) {
            midlet.endGame();
        }else if (command.getLabel().equals("New Round")) {
            bet();
        }else if (command.getLabel().equals("Bet")) {
            try {
                // A negative entry is staked as its size, so -50 becomes 50. An empty field
                // throws, and the whole branch is skipped, leaving the form on screen.
                int amount = Math.abs(Integer.parseInt(changeAmount.getString()));
                midlet.getBet().setAmount(amount);
                // Sets the origin to (0, 13) whatever it was, then clears both card rows: 2 × 20 +
                // 3 = 43 pixels.
                offScreen.translate(-offScreen.getTranslateX(), 13 - offScreen.getTranslateY());
                offScreen.setColor(255, 255, 255);
                offScreen.fillRect(0, 0, getWidth(), 2 * cardHeight + 3);
                paintCard(offScreen, (Card)playerStack.peek());
                // The banker row is one card height plus one pixel lower, at y = 34, the row
                // playBanker also draws into.
                offScreen.translate(0, cardHeight + 1);
                paintCard(offScreen, (Card)bankerStack.peek());
                paintWallet();
                betPlaced = true;
                removeCommand(newRoundCommand);
                addCommand(stopCommand);
                addCommand(nextCommand);
                // Shows the canvas in place of the betting form.
                midlet.resetDisplay();
            }catch (NumberFormatException e) {}
        }else if (command.getLabel().equals("New Card") && betPlaced) {
            Card newCard = popCard();
            playerStack.push(newCard);

            if (newCard.getNr() == 1) {
                eleven++;
            }

            counter += getValue(newCard.getNr());
            offScreen.translate(-offScreen.getTranslateX(), -offScreen.getTranslateY());
            // Each new card overlaps the previous one by 2 pixels: the third card (size 3) goes at
            // x = 2 × 13 = 26 in the y = 13 row.
            offScreen.translate((playerStack.size() - 1) * (cardWidth - 2), 13);
            paintCard(offScreen, newCard);

            // When over 21 with an ace still counted as 11, it is recounted as 1. For example, A +
            // 9 + 5 = 25 becomes 15. A total still over 21, such as 21 + A = 22, loses.
            if (counter > 21) {
                if (eleven > 0 && counter != 21) {
                    eleven--;
                    counter -= 10;
                }
                if (counter > 21) {
                    lose();
                }
            }

            System.out.println("counter=" + counter);
        }else if (command.getLabel().equals("Stop") && betPlaced) {
            // The banker plays on its own thread, so its one-second pauses do not block command
            // handling. Clearing betPlaced keeps a second Stop or a New Card from acting during its
            // turn.
            betPlaced = false;
            new BankerAnimator().start();
        }
    }

    /**
     * Adds the stake to the player's sum, ends the round and offers New Round.
     */
    private void win() {
        midlet.getPlayer().setSum(midlet.getSum() + midlet.getBet().getAmount());
        betPlaced = false;
        System.out.println("win");
        AlertType.CONFIRMATION.playSound(Display.getDisplay(midlet));
        paintWallet();
        removeCommand(nextCommand);
        removeCommand(stopCommand);
        addCommand(newRoundCommand);
    }

    /**
     * Subtracts the stake. A sum below zero calls the midlet's gameOver, which deletes this
     * player's record store.
     */
    private void lose() {
        midlet.getPlayer().setSum(midlet.getSum() - midlet.getBet().getAmount());
        betPlaced = false;
        AlertType.ERROR.playSound(Display.getDisplay(midlet));
        paintWallet();

        if (midlet.getSum() < 0) {
            midlet.gameOver();
        }

        removeCommand(nextCommand);
        removeCommand(stopCommand);
        addCommand(newRoundCommand);
    }

    /**
     * Banker turn, run on the animator thread. It starts from the first banker card, always draws
     * at least one more card, and keeps drawing, one per second, until its total is 17 or more.
     */
    private void playBanker() {
        int playCounter = getValue(((Card) bankerStack.peek()).getNr());
        // A first-card ace is already counted as 11, so it counts as one ace that can be
        // recounted.
        int localEleven = playCounter == 11 ? 1 : 0;

        while (true) {
            Card newCard = popCard();

            bankerStack.push(newCard);

            if (newCard.getNr() == 1) {
                localEleven++;
            }

            playCounter += getValue(newCard.getNr());

            /* paint */
            offScreen.translate(-offScreen.getTranslateX(), -offScreen.getTranslateY());
            // Banker cards go in the second row, at y = 14 + 20 = 34, overlapping like the
            // player's.
            offScreen.translate((bankerStack.size() - 1) * (cardWidth - 2), 14 + cardHeight);
            paintCard(offScreen, newCard);

            if (playCounter > 21) {
                // One ace is recounted per drawn card. A + 6 = 17 stops at once; A + 5 + 9 = 25
                // becomes 15 and draws again.
                if (localEleven > 0) {
                    localEleven--;
                    playCounter -= 10;
                }
            }

            try {
                Thread.yield();
                // The pause spaces out the banker's cards; paintCard has already requested the
                // repaint.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println("BankCounter=" + playCounter);
            if (playCounter >= 17) {
                break;
            }
        }

        // The player wins ties and every banker bust: banker 18 against player 18 calls win,
        // banker 23 calls win, and banker 20 against 18 calls lose.
        if (playCounter > counter && playCounter < 22) {
            lose();
        }else {
            win();
        }

        if (midlet.getSum() < 0) {
            midlet.gameOver();
        }
    }

    /**
     * Redraws the name and sum in the top 12 pixels, then clears the area below both card rows,
     * from y = 14 + 40 + 2 = 56 down, and writes the stake there. It leaves the origin at (0, 56),
     * so later drawing must reset it first.
     */
    private void paintWallet() {
        offScreen.translate(-offScreen.getTranslateX(), -offScreen.getTranslateY());
        offScreen.setColor(255, 255, 255);
        offScreen.fillRect(0, 0, getWidth(),12);
        offScreen.setColor(0, 0, 0);
        offScreen.drawString(midlet.getPlayer().getName() + " $" + midlet.getSum(), 0, 0, Graphics.TOP|Graphics.LEFT);
        offScreen.translate(0, 14 + 2*cardHeight + 2);

        /* clear playdesk  */
        offScreen.setColor(255, 255, 255);
        offScreen.fillRect(0, 0, getWidth(), getHeight() - (14 + 2 * cardHeight));
        offScreen.setColor(0, 0, 0);

        String bet = "Bet: $" + String.valueOf(midlet.getBet().getAmount());
        offScreen.drawString(bet,1,0,Graphics.TOP|Graphics.LEFT);
        System.out.println("bet=" + midlet.getBet().getAmount() + " sum=" + midlet.getSum());
    }

    /**
     * Draws one card at g's origin: a black-bordered white 15 by 20 shape with a pale yellow face,
     * the suit glyph at its top left and the rank text. The (1, 1) shift is undone before
     * returning, so callers can keep using g, and repaint asks the canvas to show the buffer.
     */
    private Graphics paintCard(Graphics g, Card card) {
        g.setColor(255, 255, 255);
        g.fillRoundRect(0, 0, cardWidth, cardHeight, 5, 5);
        g.setColor(0, 0, 0);
        g.drawRoundRect(0, 0, cardWidth, cardHeight, 5, 5);
        g.setColor(255, 255, 180);
        g.fillRoundRect(1, 1, cardWidth - 2, cardHeight - 2, 5, 5);
        g.translate(1, 1);

        // Suit glyph in a 7 by 7 box. Diamonds and hearts are red, clubs and spades black.
        switch(card.getColor()) {
            case Card.DIAMOND :
                g.setColor(255, 0, 0);
                g.drawLine(1, 3, 3, 0);
                g.drawLine(3, 0, 5, 3);
                g.drawLine(5, 3, 3, 6);
                g.drawLine(3, 6, 1, 3);
                g.drawLine(3, 1, 3, 5);
                g.drawLine(2, 3, 4, 3);
                break;

            case Card.HEART :
                g.setColor(255, 0, 0);
                g.drawLine(3, 6, 0, 3);
                g.drawLine(0, 2, 1, 1);
                g.drawLine(1, 1, 3, 3);
                g.drawLine(3, 3, 5, 1);
                g.drawLine(5, 1, 6, 2);
                g.drawLine(6, 3, 3, 6);
                g.drawLine(1, 2, 3, 4);
                g.drawLine(4, 3, 5, 2);
                g.drawLine(1, 3, 3, 5);
                g.drawLine(4, 4, 5, 3);
                break;

            case Card.CLUB :
                g.setColor(0, 0, 0);
                g.drawLine(3, 0, 3, 6);
                g.drawLine(0, 3, 6, 3);
                g.drawLine(2, 6, 4, 6);
                g.drawLine(2, 1, 4, 1);
                g.drawLine(1, 2, 1, 4);
                g.drawLine(5, 2, 5, 4);
                break;

            case Card.SPADE :
                g.setColor(0, 0, 0);
                g.drawLine(3, 0, 3, 6);
                g.drawLine(0, 3, 6, 3);
                g.drawLine(2, 6, 4, 6);
                g.fillRect(2, 1, 3, 2);
                g.drawLine(1, 2, 1, 4);
                g.drawLine(5, 2, 5, 4);
                break;
        }

        // Ranks 2 to 10 show their number; 1, 11, 12 and 13 show A, J, Q and K.
        String txt = String.valueOf(card.getNr());

        switch(card.getNr()) {
            case 1 :
                txt = "A";
                break;

            case 11 :
                txt = "J";
                break;

            case 12 :
                txt = "Q";
                break;

            case 13 :
                txt = "K";
                break;
        }

        // Centred at x = 7 in the shifted frame, with its top at y = 5.
        g.drawString(txt, cardWidth / 2, 5, Graphics.TOP|Graphics.HCENTER);
        g.translate(-1, -1);
        repaint();

        return g;
    }

    protected void paint(Graphics g) {
        // Copies the whole buffer; all drawing happens elsewhere.
        g.drawImage(offScreenImage,0,0,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Plays one banker turn per Stop of a placed bet, on a thread of its own.
     */
    class BankerAnimator implements Runnable {
        Thread thread;

        public BankerAnimator() {
            // A Java Thread can be started only once, so each Stop creates a new animator.
            thread = new Thread(this);
        }

        public void start() {
            thread.start();
        }

        public void run() {
            // Plays the banker's turn, repaints, then pauses 2 seconds before the thread ends.
            playBanker();
            repaint();
            try {
                Thread.sleep(2000);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
