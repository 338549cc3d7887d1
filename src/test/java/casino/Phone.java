package casino;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet on MicroEmulator's headless phone and works its screens as the player's keys do.
 */
final class Phone {
    private static final String[] ARGS = {"--rms", "memory", "--appclassloader", "system", "casino.CasinoNokiaS30"};

    /** A new phone with no record store, showing the MIDlet's first screen. */
    static CasinoNokiaS30 start() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(ARGS);
        return running();
    }

    /** Starts the MIDlet again on the same phone, whose record stores stay. */
    static CasinoNokiaS30 restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return running();
    }

    /** A new phone on which this name has just been registered: the game list shows. */
    static CasinoNokiaS30 register(String name) {
        start();
        screen("New Player");
        type(name);
        press("Register");
        screen("Casino Games");
        return CasinoNokiaS30.instance;
    }

    private static CasinoNokiaS30 running() {
        until("the MIDlet's first screen", () -> CasinoNokiaS30.instance != null && current() != null);
        return CasinoNokiaS30.instance;
    }

    static Displayable current() {
        return CasinoNokiaS30.instance.display.getCurrent();
    }

    static Displayable screen(String title) {
        until("the screen " + title, () -> title.equals(current().getTitle()));
        return current();
    }

    static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the phone work a while, for checks that a screen stays. */
    static void pause() throws InterruptedException {
        Thread.sleep(300);
    }

    /** Types into the text field of the form on screen. */
    static void type(String text) {
        Form form = (Form) current();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                ((TextField) form.get(i)).setString(text);
                return;
            }
        }
        fail("no text field on " + form.getTitle());
    }

    /** Presses the soft key that carries this label on the screen shown. */
    static void press(String label) {
        Displayable screen = current();
        Command command = command(screen, label);
        if (command == null) {
            fail("no " + label + " on " + screen.getTitle());
        }
        ((CommandListener) call(screen, "getCommandListener")).commandAction(command, screen);
    }

    static boolean offers(Displayable screen, String label) {
        return command(screen, label) != null;
    }

    /** Picks an entry of the list on screen. */
    static void select(String entry) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                ((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no " + entry + " in " + list.getTitle());
    }

    static String record(String store) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return new String(records.getRecord(1));
        } finally {
            records.closeRecordStore();
        }
    }

    private static Command command(Displayable screen, String label) {
        for (Object command : (Vector) call(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                return (Command) command;
            }
        }
        return null;
    }

    // The emulator keeps a screen's commands and listener package-private, as a phone keeps them
    // behind its keys.
    private static Object call(Displayable screen, String method) {
        try {
            Method m = Displayable.class.getDeclaredMethod(method);
            m.setAccessible(true);
            return m.invoke(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
