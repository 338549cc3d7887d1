/*
 * Runs the casino as a MIDlet: it picks or registers a player, shows the game list and hands the
 * display to the chosen game's canvas. Each player is kept in a record store named after them,
 * whose record 1 holds the Player's toString text. commandAction reads that record on selection
 * and saveGame overwrites it. Games reach the player through this object, and startApp chooses the
 * screen from whether a player is set, so several paths call it again after changing the player.
 */
package casino;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class CasinoNokiaS30 extends MIDlet implements CommandListener {
    /**
     * Set by the constructor so the static quitApp can reach the running MIDlet.
     */
    protected static CasinoNokiaS30 instance;
    protected Canvas	    canvas;
    protected Display       display;
    protected TextField     newPlayerField;
    protected Player        player;
    protected List          userList,
                            gameList;
    protected Command       exit;

    public CasinoNokiaS30() {
        instance = this;
        exit = new Command("Exit", Command.EXIT, 2);
    }

    public void startApp() {
        if (display == null) {
            display	= Display.getDisplay(this);
        }

        if (player == null) {
            initPlayer();
        }else {
            chooseGame();
        }
    }

    /**
     * Lists every record store name as a player. With no stores, listRecordStores returns null,
     * s.length throws, and the catch opens the registration form instead. The returned player is
     * whatever is set now; choosing one happens later in commandAction.
     */
    public Player initPlayer() {
        display =  Display.getDisplay(this);
        String[] s;
        try {
            s = RecordStore.listRecordStores();
            userList = new List("Gamblers:", List.IMPLICIT);
            userList.addCommand(new Command("New..",Command.ITEM,2));
            userList.setCommandListener(this);

            for(int i = 0; i < s.length; ++i) {
                userList.append(s[i], null);
            }

            display.setCurrent(userList);
        }catch(NullPointerException npe) {
            createUser();
        }

        return player;
    }

    public Bet getBet() {
        return player.getBet();
    }

    public void setBet(Bet bet) {
        player.setBet(bet);
    }

    public int getSum() {
        return player.getSum();
    }

    /**
     * Adds or subtracts the current stake or a given amount and returns the new sum; no lower
     * limit is checked here.
     */
    public int win() {
        player.setSum(player.getSum() + player.getBet().getAmount());
        return player.getSum();
    }

    public int win(int amount) {
        player.setSum(player.getSum() + amount);
        return player.getSum();
    }

    public int lose() {
        player.setSum(player.getSum() - player.getBet().getAmount());
        return player.getSum();
    }

    public int lose(int amount) {
        player.setSum(player.getSum() - amount);
        return player.getSum();
    }

    public String getName() {
        return player.getName();
    }

    /**
     * The name, at most 8 characters, becomes the record store name.
     */
    private void createUser() {
        Form newPlayerForm = new Form("New Player");
        newPlayerField   = new TextField("Name", "", 8, TextField.ANY);
        newPlayerForm.append(newPlayerField);

        newPlayerForm.addCommand(new Command("Register", Command.OK, 1));
        newPlayerForm.addCommand(exit);
        newPlayerForm.setCommandListener(this);

        Display.getDisplay(this).setCurrent(newPlayerForm);
    }

    /**
     * List choices are told apart by SELECT_COMMAND together with the list on screen; the other
     * commands go by label or type.
     */
    public void commandAction(Command command, Displayable displayable) {
        // An existing name leaves the player unset, even a bankrupt one, so startApp goes back to
        // the player list. A new name creates the store and saves a player starting with 100 as
        // record 1.
        if (command.getLabel().equals("Register")) {
            RecordStore regRecordStore;
            player = null;
            try {
                // Opening without create succeeds only for a taken name; the not-found exception
                // is the path that registers.
                regRecordStore = RecordStore.openRecordStore(newPlayerField.getString(), false);
                regRecordStore.closeRecordStore();
            }catch(RecordStoreNotFoundException ex) {
                try {
                    regRecordStore = RecordStore.openRecordStore(newPlayerField.getString(), true);
                    setPlayer(new Player(newPlayerField.getString(), new Bet(), 100));
                    byte[] playerByteStream  = player.toString().getBytes();
                    regRecordStore.addRecord(playerByteStream,0,playerByteStream.length);
                    regRecordStore.closeRecordStore();
                }catch (Exception f) {
                    f.printStackTrace();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            startApp();
        }else if (command.getLabel().equals("New..")) {
            createUser();
        }else if (command.getCommandType() == Command.EXIT) {
            // With no player yet, saveGame's own catch takes the failure and only prints it.
            saveGame();
            quitApp();
        }else if (command == List.SELECT_COMMAND && display.getCurrent().equals(userList)) {
            String playerName = userList.getString(userList.getSelectedIndex());
            RecordStore regRecordStore;

            try {
                regRecordStore = RecordStore.openRecordStore(playerName, false);
                // Rebuilds the player from the text of record 1, in the form saveGame writes.
                player = new Player(new String(regRecordStore.getRecord(1)));
                regRecordStore.closeRecordStore();
                setPlayer(player);
                startApp();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }else if (command == List.SELECT_COMMAND && display.getCurrent().equals(gameList)) {
            if (gameList.getString(gameList.getSelectedIndex()).equals("-21-")) {
                // BJCanvas switches the display to its own betting form, so no setCurrent is
                // needed here.
                canvas = new BJCanvas(this);
            }
            if (gameList.getString(gameList.getSelectedIndex()).equals("Chuck-A-Luck")) {
                canvas = new ChuckCanvas(this);
                display.setCurrent(canvas);
            }
            if (gameList.getString(gameList.getSelectedIndex()).equals("Roulette")) {
                canvas = new RCanvas(this);
            }
        }
    }

    /**
     * Lets a game return from one of its forms to its canvas.
     */
    public void resetDisplay() {
        display.setCurrent(canvas);
        canvas.repaint();
    }

    /**
     * The player stays set, so startApp returns to the game list.
     */
    public void endGame() {
        saveGame();
        canvas = null;
        startApp();
    }

    public void saveGame() {
        RecordStore regRecordStore;
        try {
            regRecordStore = RecordStore.openRecordStore(player.getName(), false);
            byte[] playerByteStream  = player.toString().getBytes();
            regRecordStore.setRecord(1,playerByteStream,0,playerByteStream.length);
            regRecordStore.closeRecordStore();
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void chooseGame() {
        String[] games = {"-21-", "Chuck-A-Luck", "Roulette"};
        gameList = new List("Casino Games", List.IMPLICIT, games, null);

        gameList.setCommandListener(this);
        gameList.addCommand(exit);
        display.setCurrent(gameList);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * The alert stays until dismissed, then the player list appears without this player, whose
     * record store is deleted. The player field itself stays set.
     */
    public void gameOver() {
        Alert gameOver = new Alert("Game Over","You are now Bankrupt!",null,AlertType.ALARM);
        gameOver.setTimeout(Alert.FOREVER);
        for(int i = 0; i < userList.size(); i++) {
            if (userList.getString(i).equals(player.getName())) {
                userList.delete(i);
                break;
            }
        }

        display.setCurrent(gameOver, userList);

        try {
            RecordStore.deleteRecordStore(player.getName());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {

    }

    /**
     * Static, so it is called without a reference; it ends the MIDlet through the saved instance.
     */
    public static void quitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
