/*
 * Stand-in for Nokia's FullCanvas (Nokia UI API). A Series 30 phone carries the real class in its
 * firmware and no registry serves it, so this one only lets RCanvas run in MicroEmulator: a Canvas
 * that takes the whole screen and has no commands, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
