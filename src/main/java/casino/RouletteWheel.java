/*
 * Shows the wheel beside the board and draws the winning number. spin starts a thread that
 * alternates two wheel images ten times at 250 ms each, picks a number from 0 to 36, paints it in
 * its colour, waits two seconds and passes it to RCanvas.setScore. It also receives the commands
 * of RCanvas's help and bet forms and its own New Round command, dispatching them by label.
 */
package casino;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RouletteWheel extends Canvas implements Runnable, CommandListener{
	private RCanvas parent;
	private Image offScreenImage;
	private Image board;
	private Image wheel1;
	private Image wheel2;
	private Random random = new Random();
	/**
	 * Used by paintWheel for the disk colour and by RCanvas.check for red and black bets; zero is
	 * in neither table.
	 */
	public static final int[] black = new int[] { 2, 4, 6, 8, 10, 11, 13, 15,
							17, 20, 22, 24, 26, 28, 29, 31, 33,
							35 };
	public static final int[] red = new int[] { 1, 3, 5, 7, 9, 12, 14, 16,
						 18, 19, 21, 23, 25, 27, 30, 32, 34,
						 36 };
	/**
	 * Created once per wheel in jbInit and started by spin.
	 */
	Thread thread;

  public RouletteWheel(RCanvas parent) {
     try {
       jbInit(parent);
     }
     catch (Exception e) {
       e.printStackTrace();
     }
   }
   private void jbInit(RCanvas parent) throws Exception {
	   this.parent = parent;
	   // An image that fails to load throws into the constructor's catch, leaving the later images
	   // and the command unset.
	   thread = new Thread(this);
	   offScreenImage = Image.createImage(getWidth(), getHeight());
	   Graphics g = offScreenImage.getGraphics();
	   g.setColor(0, 0, 0);
	   g.fillRect(0, 0, getWidth(), getHeight());
	   board = Image.createImage("/board2.png");
	   wheel1 = Image.createImage("/wheel1.png");
	   wheel2 = Image.createImage("/wheel2.png");
	   g.drawImage(wheel1, 0, 10,  Graphics.TOP | Graphics.LEFT);
	   g.drawImage(board, 51, 10,  Graphics.TOP | Graphics.LEFT);

	   this.addCommand(new Command("New Round", Command.OK, 1));
	   this.setCommandListener(this);
	   repaint();
   }
   public void commandAction(Command c, Displayable s){
	   // These labels must match those of the commands built in RCanvas and in jbInit.
	   if(c.getLabel().equals("New Round")) parent.newRound();
	   else if(c.getLabel().equals("OK")) parent.setBet();
	   else if(c.getLabel().equals("Back")) parent.setFocus();
   }

   public void spin(){
	   thread.start();
   }
   public void run(){
	   Graphics g = offScreenImage.getGraphics();
	   for(int i=0;i<10;i++){
		if(i%2==0){
			   //wheel1
			   g.drawImage(wheel1, 0, 10,  Graphics.TOP | Graphics.LEFT);
		   }else{
			   //wheel2
			   g.drawImage(wheel2, 0, 10,  Graphics.TOP | Graphics.LEFT);
			   }
		   repaint();
		   try {
			   Thread.sleep(250);
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
	   // nextInt()%37 lies between -36 and 36, so its absolute value is a pocket from 0 to 36.
	   int x =Math.abs(random.nextInt()%37);
	   paintWheel(x);
	   repaint();
	    try {
		   // Keeps the result on screen until setScore shows the alert, which returns to this
		   // wheel.
		   Thread.sleep(2000);
	    } catch (Exception e) {
		   e.printStackTrace();
	    }
	   parent.setScore(x);
   }

   private void paintWheel(int num){
	   boolean isRed = false;

	   for(int i=0;i<red.length;i++){
	   if(num == red[i]) isRed = true;
	   }
	   Graphics g = offScreenImage.getGraphics();
	   g.translate(-g.getTranslateX(), -g.getTranslateY());
       Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
       g.setFont(font);
	   if(isRed)g.setColor(255,0,0);
	   else if(num ==0) g.setColor(12, 159, 19);
	   else g.setColor(0,0,0);
	   // A 34-pixel disk centred at (25, 35) over the wheel image; the number's text is centred on
	   // the same point using the font's width and height.
	   g.fillArc(8, 18, 34, 34, 0, 360);
	   if(isRed)g.setColor(0,0,0);
	   else g.setColor(255, 255, 255);
	   g.drawString(String.valueOf(num), 25- font.stringWidth(String.valueOf(num))/2, 35+font.getHeight()/2, Graphics.LEFT | Graphics.BASELINE);
   }
   protected void paint(Graphics g) {
	   g.drawImage(offScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
   }
}
