/*
 * Stand-in for Nokia's FullCanvas (Nokia UI API). A Series 30 phone carries the real class in its
 * firmware and no registry serves it, so this one only lets RCanvas run in MicroEmulator: a Canvas
 * that takes the whole screen and has no commands, so the soft keys reach keyPressed as -6 and -7,
 * and whose keys 2, 4, 6 and 8 give the game actions that a Series 30 phone gives them.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    /**
     * The phone has no joystick: 2, 4, 6 and 8 are UP, LEFT, RIGHT and DOWN. MicroEmulator's
     * default phone leaves those keys without an action.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM8:
                return DOWN;
            default:
                return super.getGameAction(keyCode);
        }
    }
}
