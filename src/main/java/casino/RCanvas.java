/*
 * Runs the betting screen of a roulette game: a marker moves over a grid laid on the board image,
 * and each cell of that grid stands for a bet type. Key presses move pos, choose which half of the
 * board is in view and redraw the marker into offScreenImage, which paint copies to the screen.
 * Placing a bet opens a form whose OK command reaches setBet through the wheel, and setBet builds
 * a Bet from the cell under the marker. Spinning hands the display to RouletteWheel, whose thread
 * later calls setScore to settle every bet against the winning number. newRound then clears the
 * bets and gives a fresh wheel.
 */
package casino;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class RCanvas extends FullCanvas{
	CasinoNokiaS30 midlet;
	/**
	 * Bets placed this round, in order; cleared only by newRound.
	 */
	private Vector bets;
	private TextField changeAmount;
	/**
	 * Horizontal scroll of the board image, either 0 or getWidth()-140, set by setView.
	 */
	int offsetX;
	/**
	 * Height of the wallet strip at the top; the board is drawn below it.
	 */
	int offsetY = 14;
	/**
	 * Marker position as {column, row}: columns 0 to 24 and rows 0 to 7. Odd columns in rows 0, 2
	 * and 4 are number cells; even columns or odd rows are the lines between them.
	 */
	int[] pos = { 0, 2 };
	/**
	 * Indexed [row][column]; only rows 0, 2 and 4 are filled, so it may be read only at those
	 * rows.
	 */
	int[][] boardPos;
	/**
	 * Back buffer for the whole screen; all drawing goes here and paint only copies it.
	 */
	Image offScreenImage;
	Image board;
	RouletteWheel wheel;

  public RCanvas(CasinoNokiaS30 midlet) {
     try {
       jbInit(midlet);
     }
     catch (Exception e) {
       e.printStackTrace();
     }
   }
   private void jbInit(CasinoNokiaS30 midlet) throws Exception {
	   this.midlet = midlet;
	   boardPos = initBoardWithNumbers();

	   offScreenImage = Image.createImage(getWidth(), getHeight());
	   Graphics background = offScreenImage.getGraphics();
	   background.setColor(12, 159, 19);
	   background.fillRect(0, 0, getWidth(), getHeight());
	   try {
		   board = Image.createImage("/board2.png");
	} catch (IOException e) {
		e.printStackTrace();
	}
	   if(midlet.getPlayer()!=null){
		   offScreenImage.getGraphics().drawString(midlet.getName(), 1, 0, Graphics.TOP | Graphics.LEFT);
		   paintWallet();
	   }

	   paintBoard();
	   paintMarker(pos);
	   // The wheel must exist before showHelp, because it becomes the help form's command
	   // listener.
	   wheel = new RouletteWheel(this);
	   bets = new Vector();
	   showHelp();
   }
   private int[][] initBoardWithNumbers(){
	   // Eight rows so the array matches the marker's row range; rows 1, 3 and 5 to 7 stay null.
	   // Number cells sit at odd indices, e.g. boardPos[4][1] is 1 and boardPos[0][3] is 6.
	   int[][] numbers = new int[8][];
	   int[] a3 = new int[] { 0, 3, 0, 6, 0, 9, 0, 12, 0, 15, 0,
							18, 0, 21, 0, 24, 0, 27, 0, 30,
							0, 33, 0, 36, 0 };
	   int[] a2 = new int[] { 0, 2, 0, 5, 0, 8, 0, 11, 0, 14, 0,
							17, 0, 20, 0, 23, 0, 26, 0, 29,
							0, 32, 0, 35, 0 };
	   int[] a1 = new int[] { 0, 1, 0, 4, 0, 7, 0, 10, 0, 13, 0,
							16, 0, 19, 0, 22, 0, 25, 0, 28,
							0, 31, 0, 34, 0 };
	   numbers[0] = a3;
	   numbers[2] = a2;
	   numbers[4] = a1;
	   return numbers;
   }
   private void showHelp(){
	   Form help = new Form("Help");
	   help.append("0-HELP\n2-UP\n8-DOWN\n4-LEFT\n6-RIGHT\n5-PLACE BET\n*-SPIN WHEEL\n#-EXIT");
	   help.addCommand(new Command("Back", Command.BACK, 1));
	   // Back goes to the wheel's commandAction, which calls setFocus to show this canvas again.
	   help.setCommandListener(wheel);
	   Display.getDisplay(midlet).setCurrent(help);
   }
   private void placeBetForm(){
	   Form betForm = new Form("Place Bet");
	   // Up to five numeric characters; the text is read later by setBet.
	   changeAmount = new TextField("Amount", "", 5, TextField.NUMERIC);
	   betForm.append(changeAmount);
	   betForm.addCommand(new Command("OK", Command.OK, 1));
	   // OK reaches setBet through the wheel's commandAction.
	   betForm.setCommandListener(wheel);
	   Display.getDisplay(midlet).setCurrent(betForm);
   }
   private void spin(){
	   // The wheel is shown first so its animation is visible; spin starts the wheel's thread,
	   // which runs once per wheel.
	   Display.getDisplay(midlet).setCurrent(wheel);
	   wheel.spin();
   }

   /**
    * A fresh RouletteWheel is needed because spin() starts its thread, and a Thread can be started
    * only once. {0, 2} puts the marker back on the zero cell, in the left part of the board.
    */
   public void newRound(){
	   bets.removeAllElements();
	   wheel = new RouletteWheel(this);
	   pos[0] = 0;
	   pos[1] = 2;
	   setView(1);
	   paintMarker(pos);
	   Display.getDisplay(midlet).setCurrent(this);
   }
   /**
    * Shows this canvas again; reached from the help form's Back command.
    */
   public void setFocus(){
	   Display.getDisplay(midlet).setCurrent(this);
   }
   public void setBet(){
	   try{
	   // An empty or non-numeric field throws NumberFormatException, caught below, so no bet is
	   // added and the form stays shown; a negative entry counts as its absolute value.
	   int amount = Math.abs(Integer.parseInt(changeAmount.getString()));
	   // The covered numbers are read from boardPos around the marker. A horizontal split at {2,
	   // 2} reads boardPos[2][1] and boardPos[2][3], that is 2 and 5. A street at {3, 5} takes
	   // column 3 of rows 4, 2 and 0, that is 4, 5 and 6.
	   int type = findBetType(pos);
	   int[] values;
	   switch(type){
		   case Bet.STRAIGHT:
			   values = new int[1];
			   values[0] = boardPos[pos[1]][pos[0]];
			   break;
		   case Bet.SPLIT_HOR:
			   values = new int[2];
			   values[0] = boardPos[pos[1]][pos[0]-1];
			   values[1] = boardPos[pos[1]][pos[0]+1];
		   		break;
		   case Bet.SPLIT_VER:
			   values = new int[2];
			   values[0] = boardPos[pos[1]-1][pos[0]];
			   values[1] = boardPos[pos[1]+1][pos[0]];
		   		break;
		   case Bet.CORNER:
			   values = new int[4];
			   values[0] = boardPos[pos[1]-1][pos[0]-1];
			   values[1] = boardPos[pos[1]-1][pos[0]+1];
			   values[2] = boardPos[pos[1]+1][pos[0]-1];
			   values[3] = boardPos[pos[1]+1][pos[0]+1];
			   	break;
		   case Bet.STREET:
			   values = new int[3];
			   values[0] = boardPos[4][pos[0]];
			   values[1] = boardPos[2][pos[0]];
			   values[2] = boardPos[0][pos[0]];
		   	  	break;
		   // A line at {4, 5} takes columns 3 and 5 of all three rows: 4, 5, 6, 7, 8 and 9.
		   case Bet.LINE:
			   values = new int[6];
			   values[0] = boardPos[4][pos[0]-1];
			   values[1] = boardPos[2][pos[0]-1];
			   values[2] = boardPos[0][pos[0]-1];
			   values[3] = boardPos[4][pos[0]+1];
			   values[4] = boardPos[2][pos[0]+1];
			   values[5] = boardPos[0][pos[0]+1];
		   		break;
		   // Zero, dozens, columns and outside bets carry no numbers; check decides them from the
		   // type and the winning number alone.
		   default:
			   values = new int[0];
			   break;
	   }
	   Bet b = new Bet(type, amount, values);
	   bets.addElement(b);
	   Display.getDisplay(midlet).setCurrent(this);
       }catch(NumberFormatException e){

	   }
   }


   protected void keyPressed(int keyCode) {
	   // Direction actions are tested first, so a key that maps to a direction never reaches the
	   // digit checks below.
	   int action = getGameAction(keyCode);

	   if(action == Canvas.UP && pos[1] > 0){
		   // On column 24 vertical moves mostly skip a row, since each column box spans two rows:
		   // going down visits rows 0, 2, 4, 5, 6 and 7.
		   if(pos[0]==24 && pos[1]>1)
			pos[1]= pos[1]-2;
			else pos[1] = pos[1]-1;
	   }else if(action == Canvas.DOWN && pos[1] < 7){
		   if(pos[0]==24 && pos[1]<4)
		     pos[1]= pos[1]+2;
			else pos[1] = pos[1]+1;
	   }else if(action == Canvas.LEFT && pos[0] >0){
		   // Row 6 holds the dozens, eight columns wide, and row 7 the outside bets, four columns
		   // wide, so left and right jump a whole box: from {12, 7}, left lands on {8, 7}.
		   if(pos[1] == 6 && pos[0]>7)	pos[0]= pos[0]-8;
		   else if(pos[1] == 7 && pos[0]>3) pos[0]=pos[0]-4;
		   else pos[0] = pos[0]-1;
	   }else if(action == Canvas.RIGHT && pos[0] <24){
		   if(pos[1] == 6 && pos[0]<16)pos[0]=pos[0]+8;
		   else if(pos[1] == 7 && pos[0]<20)pos[0]=pos[0]+4;
		   else pos[0] = pos[0]+1;
   	   }
	   else if (keyCode == Canvas.KEY_NUM5){
		   placeBetForm();
	   }else if (keyCode == -6|| keyCode == Canvas.KEY_STAR){
		   spin();
	   }else if (keyCode == -7|| keyCode == Canvas.KEY_POUND){
		   midlet.endGame();
	   }else if (keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM1
			   || keyCode == Canvas.KEY_NUM3|| keyCode == Canvas.KEY_NUM7
			   || keyCode == Canvas.KEY_NUM9){
		   showHelp();
	   }
	   // Columns 0 to 11 show the left part of the board; the rest show the board scrolled by
	   // setView(2).
	   if(pos[0] <12){
		 setView(1);
	   }else if(pos[0] > 11){
		 setView(2);
	   }
	   paintMarker(pos);
   }


   private void paintBoard(){
	   Graphics g = offScreenImage.getGraphics();
	   // A Graphics fresh from getGraphics draws in black, so this fill erases the old marker
	   // below the wallet strip. Subtracting the current translation makes the origin absolute.
	   g.translate(-g.getTranslateX(), -g.getTranslateY());
	   g.fillRect(0, offsetY, getWidth(), getHeight()-offsetY);
	   g.drawImage(board, offsetX, offsetY,  Graphics.TOP | Graphics.LEFT);
   }

   private void setView(int part){
	   if(part ==1){
		 offsetX= 0;
	   }
	   if(part ==2){
		 // On a 128-pixel-wide screen this gives -12, shifting the board 12 pixels left.
		 offsetX= getWidth()-140;
	   }
   }

   // Maps the marker position on the board to a bet type code
   private int findBetType(int[] pos){
	   // Worked cases: {3, 2} has an odd column and even row, so it is a straight bet. {2, 3} is a
	   // corner, {5, 5} a street, {0, 3} zero and {10, 6} the middle dozen.
	   int type = Bet.STRAIGHT;
		   // Zero, rows 6 and 7 and column 24 must be tested before the parity rules, which would
		   // otherwise claim those cells.
		   if(pos[0] ==0 && pos[1]<6) type = Bet.ZERO;
		   else if(pos[0] <8 && pos[1] ==6) type = Bet.DOZEN_LOW;
		   else if(pos[0] >7 && pos[0] <16&& pos[1]==6) type = Bet.DOZEN_MID;
		   else if(pos[0] >15 && pos[1] ==6) type = Bet.DOZEN_HI;
		   else if(pos[0] <4 && pos[1] ==7) type = Bet.LOW;
		   else if(pos[0] >3 && pos[0]<8 && pos[1] ==7) type = Bet.EVEN;
		   else if(pos[0] >7 && pos[0]<12 && pos[1] ==7) type = Bet.RED;
		   else if(pos[0] >11 && pos[0]<16 && pos[1] ==7) type = Bet.BLACK;
		   else if(pos[0] >15 && pos[0]<20 && pos[1] ==7) type = Bet.ODD;
		   else if(pos[0] >19 && pos[1] ==7) type = Bet.HIGH;
		   else if(pos[0] ==24 && pos[1] <2) type = Bet.COL_1;
		   else if(pos[0] ==24 && pos[1] >1 && pos[1] <4) type = Bet.COL_2;
		   else if(pos[0] ==24 && pos[1] >3) type = Bet.COL_3;
		   else if(pos[0] %2 ==0 && pos[1] ==5) type = Bet.LINE;
		   else if(pos[0] %2 ==1 && pos[1] ==5) type = Bet.STREET;
		   else if(pos[0] %2 ==1 && pos[1] %2 ==0) type = Bet.STRAIGHT;
		   else if(pos[0] %2 ==1 && pos[1] %2 ==1) type = Bet.SPLIT_VER;
		   else if(pos[0] %2 ==0 && pos[1] %2 ==0) type = Bet.SPLIT_HOR;
		   else if(pos[0] %2 ==0 && pos[1] %2 ==1) type = Bet.CORNER;


		   return type;
   }
   private void paintMarker(int[] pos){
	   // Redrawing the board first erases the previous marker.
	   paintBoard();
	   Graphics g = offScreenImage.getGraphics();
	   // Sets the origin to the board's corner, so marker coordinates are in board pixels.
	   g.translate(offsetX - g.getTranslateX(), offsetY  - g.getTranslateY());
	   int type = findBetType(pos);
	   // Each grid step is 5 pixels, so the number cell of column c starts at x (c+1)*5 and is 8
	   // wide: {3, 2} draws at (20, 10).
	   int marX=0,marY = 0;
	   int sizeX = 10, sizeY = 10;
	   switch(type){
	   case Bet.ZERO:
		   marX = 0;
		   marY = 10;
		   sizeX = 8;
		   sizeY = 10;
		   break;
	   case Bet.DOZEN_LOW:
		   marX = 10;
		   marY = 30;
		   sizeX = 38;
		   sizeY = 10;
		   break;
	   case Bet.DOZEN_MID:
		   marX = 50;
		   marY = 30;
		   sizeX = 38;
		   sizeY = 10;
		   break;
	   case Bet.DOZEN_HI:
		   marX = 90;
		   marY = 30;
		   sizeX = 38;
		   sizeY = 10;
		   break;
	   case Bet.LOW:
		   marX = 10;
		   marY = 40;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.EVEN:
		   marX = 30;
		   marY = 40;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.RED:
		   marX = 50;
		   marY = 40;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.BLACK:
		   marX = 70;
		   marY = 40;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.ODD:
		   marX = 90;
		   marY = 40;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.HIGH:
		   marX = 110;
		   marY = 40;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.COL_3:
		   marX = 130;
		   marY = 20;
		   sizeX = 8;
		   sizeY = 10;
		   break;
	   case Bet.COL_2:
		   marX = 130;
		   marY = 10;
		   sizeX = 8;
		   sizeY = 10;
		   break;
	   case Bet.COL_1:
		   marX = 130;
		   marY = 0;
		   sizeX = 8;
		   sizeY = 10;
		   break;
	   case Bet.STREET:
		   // A street box spans the whole 30-pixel band of the three number rows above its column.
		   marX = (pos[0] +1)*5;
		   marY = 0;
		   sizeX = 8;
		   sizeY = 30;
		   break;
	   case Bet.LINE:
		   marX = pos[0]*5;
		   marY = 0;
		   sizeX = 18;
		   sizeY = 30;
		   break;
	   case Bet.STRAIGHT:
		   marX = (1+pos[0])*5;
		   marY = pos[1]*5;
		   sizeX = 8;
		   sizeY = 10;
		   break;
	   case Bet.SPLIT_HOR:
		   marX = pos[0]*5;
		   marY = pos[1]*5;
		   sizeX = 18;
		   sizeY = 10;
		   break;
	   case Bet.SPLIT_VER:
		   marX = (1+pos[0])*5;
		   marY = (pos[1]-1)*5;
		   sizeX = 8;
		   sizeY = 20;
		   break;
	   case Bet.CORNER:
		   marX = pos[0]*5;
		   marY = (pos[1]-1)*5;
		   sizeX = 18;
		   sizeY = 20;
		   break;
	   }
	   g.setColor(255,255,255);
	   g.setStrokeStyle(Graphics.DOTTED);
	   g.drawRect(marX,marY,sizeX,sizeY);
	   repaint();
   }
   private void paintWallet(){
	   Graphics g = offScreenImage.getGraphics();
	   g.translate(-g.getTranslateX(), -g.getTranslateY());
	   g.setColor(0, 0, 0);
	   // Black strip of offsetY-2 pixels behind the name and balance, leaving a two-pixel gap
	   // above the board.
	   g.fillRect(0, 0, getWidth(), offsetY-2);
	   g.setColor(255, 255, 255);
	   g.drawString(midlet.getPlayer().getName()+" $"+midlet.getSum(), 0, 0,
                     Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Returns the net multiple of the stake: the payout to 1 on a hit, and -1 on a miss or an
    * unknown type. Zero wins only ZERO, so COL_1 and EVEN exclude it explicitly.
    */
   private int check(Bet b, int num){
	   // numbers is read only for the types that setBet fills with values; the other cases test
	   // num directly.
	   int[] numbers = b.getNumbers();
	   switch(b.getType()){
		   case Bet.ZERO:
			   if(num ==0)return 35;
			   else break;
		   case Bet.STRAIGHT:
			   if(numbers[0]==num)return 35;
			   else break;
		   case Bet.SPLIT_HOR:
			   if(numbers[0]==num || numbers[1]==num)return 17;
			   else break;
		   case Bet.SPLIT_VER:
			   if(numbers[0]==num || numbers[1]==num)return 17;
			   else break;
		   case Bet.CORNER:
			   if(numbers[0]==num || numbers[1]==num || numbers[2]==num || numbers[3]==num)return 8;
			   else break;
		   case Bet.STREET:
			   if(numbers[0]==num || numbers[1]==num || numbers[2]==num)return 11;
			   else break;
		   case Bet.LINE:
			   if(numbers[0]==num || numbers[1]==num || numbers[2]==num || numbers[3]==num ||
					   numbers[4]==num || numbers[5]==num) return 5;
			   else break;
		   case Bet.DOZEN_LOW:
			   if(num>0 && num <13) return 2;
			   else break;
		   case Bet.DOZEN_MID:
			   if(num>12 && num <25) return 2;
			   else break;
		   case Bet.DOZEN_HI:
			   if(num>24 && num <37) return 2;
			   else break;
		   // COL_3 wins on 1, 4, ..., 34, the numbers in boardPos row 4, where its box is drawn.
		   // COL_1 wins on row 0's 3, 6, ..., 36.
		   case Bet.COL_3:
			   if(num%3==1 ) return 2;
			   else break;
		   case Bet.COL_2:
			   if(num%3==2) return 2;
			   else break;
		   case Bet.COL_1:
			   if(num%3==0 && num !=0) return 2;
			   else break;
		   case Bet.RED:
			   for(int i=0;i<RouletteWheel.red.length;i++){
				   if(num == RouletteWheel.red[i]) return 1;
			   }
			   break;
		   case Bet.BLACK:
			   for(int i=0;i<RouletteWheel.black.length;i++){
				   if(num == RouletteWheel.black[i]) return 1;
			   }
			   break;
		   case Bet.EVEN:
			   if(num%2==0 && num!=0) return 1;
			   else break;
		   case Bet.ODD:
			   // num%2 is 0 for zero, so ODD needs no explicit exclusion.
			   if(num%2==1) return 1;
			   else break;
		   case Bet.HIGH:
			   // HIGH covers 19 to 36.
			   if(num >18) return 1;
			   else break;
		   case Bet.LOW:
			   if(num <19 && num >0) return 1;
			   else break;
		}
	   return -1;
   }
   /**
    * number is the winning number. Each bet adds stake times check(): 10 on a hit split adds 170 and 5
    * on a missed red adds -5, for a net 165 shown as Win. A net 0 also counts as Win. When the
    * alert ends, the wheel screen with its New Round command follows.
    */
   public void setScore(int number){
	 bets.trimToSize();
	 int sum = 0;
	 for(int i =0;i<bets.size();i++){
		 try{
		 Bet bet = (Bet)bets.elementAt(i);
		 // An ArrayIndexOutOfBoundsException from check skips only that bet's amount.
		 sum+= bet.getAmount() * check(bet,number);
		 }catch(ArrayIndexOutOfBoundsException e){
			 e.printStackTrace();
		 }

	 }
	 String result;
	 AlertType alertType;
	 // A negative net goes to lose and anything else to win, both as positive amounts; the wallet
	 // strip is repainted afterwards with the new sum.
	 if(sum<0){midlet.lose(Math.abs(sum));
	 	result = "Lose";
		alertType = AlertType.INFO;
	 }else{midlet.win(Math.abs(sum)); result = "Win";
	 alertType = AlertType.CONFIRMATION;
	 }
	 paintWallet();
     Alert alert = new Alert("Result", result+": $"+Math.abs(sum)+"\nNew Total: $"+midlet.getSum(), null, alertType);
     alert.setTimeout(6000);
     Display.getDisplay(midlet).setCurrent(alert,wheel);
     // gameOver is reached only when the balance after this round is below zero.
     if(midlet.getSum()<0)midlet.gameOver();
   }
   protected void paint(Graphics g) {
	   g.drawImage(offScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
   }
 }
