/*
 * Runs a dice betting screen: three dice are rolled, the midlet's current bet is scored against
 * them, and the player's balance is updated. All drawing goes into an offscreen image that paint
 * only copies, so paintWallet and paintPlayerDice share that Graphics object and its translation.
 * Roll Dice starts a DiceAnimator thread that rerolls ten times and then calls setDice to score
 * the roll. Change Bet shows a list of bet types, choosing one opens an amount form, and OK builds
 * the new Bet from both.
 */
package casino;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class ChuckCanvas extends Canvas implements CommandListener{

    CasinoNokiaS30 midlet;
    List betTypes;
    TextField changeAmount;
    int diceSize = 15;
  
    // Low, High, Odd, Even, then the numbers 6 to 1
    int[] betType={Bet.LOW,Bet.HIGH,Bet.ODD,Bet.EVEN,6,5,4,3,2,1};
    int defaultBetType=Bet.LOW;
  
    /**
     * Entry i here labels entry i of betType, and the constructor pairs them by index, so both
     * arrays must keep the same length and order.
     */
    String[] betStrings={"Low","High","Odd","Even","Nr.6","Nr.5","Nr.4","Nr.3","Nr.2","Nr.1"};
  
    /**
     * Faces are 1 to 6 once rolled; they start at 0, which paintDice draws as a blank face.
     */
    int[] dice= new int[3];
    boolean rolling;
  
    Image offScreenImage;
    Graphics offScreen;
  
    /**
     * Maps each label shown in the bet list to its bet type code, so the chosen list entry can be
     * turned back into a type.
     */
    Hashtable betting;
  
    
    // Konstruktor ****************************************************
  
    public ChuckCanvas(CasinoNokiaS30 midlet) {
    
    try {
      jbInit(midlet);
    } catch (Exception ex){
        ex.printStackTrace();
    }

    betting = new Hashtable();
    for (int i=0; i<betType.length; i++)
      betting.put(betStrings[i],new Integer(betType[i]));
      
   }
   
   private void jbInit(CasinoNokiaS30 midlet) throws Exception {
   
    this.midlet=midlet;
    // The offscreen buffer covers the whole canvas, and every later drawing call targets it.
    offScreen = (offScreenImage=Image.createImage(getWidth(),getHeight())).getGraphics();
    if (midlet.getPlayer()!=null) {
      offScreen.drawString(midlet.getName(), 1, 0, Graphics.TOP | Graphics.LEFT);
      // A bet type of 0, which Player's string constructor creates, is replaced by the default Low
      // bet before the first roll.
      if (midlet.getBet().getType()==0)
        midlet.getBet().setType(defaultBetType);
      paintWallet();
    }

    setCommandListener(this);
    addCommand(new Command("Exit",Command.EXIT,3));
    addCommand(new Command("Roll Dice",Command.OK,1));
    addCommand(new Command("Change Bet",Command.ITEM,2));
  }

  public void commandAction(Command c, Displayable d){
  
    if (c.getCommandType()==Command.EXIT ){
      midlet.endGame();
    }
    else if (c.getLabel().equals("Roll Dice")){
      // Each roll runs on its own thread, so the 250 ms pauses do not block the command handler.
      // A press while the dice still tumble is ignored, so a roll is scored once.
      if (!rolling){
        rolling=true;
        // Each DiceAnimator owns one Thread, and a Java thread can be started only once, so a new
        // animator is made for every roll.
        new DiceAnimator().roll();
      }
    }
    else if (c.getLabel().equals("Change Bet")){
      // An IMPLICIT list fires List.SELECT_COMMAND when an item is picked, which the next branch
      // handles; the list is kept so OK can read the selection.
      betTypes = new List("Bet Types",List.IMPLICIT,betStrings,null);
      betTypes.setCommandListener(this);
      Display.getDisplay(midlet).setCurrent(betTypes);
    } 
    else if (c==List.SELECT_COMMAND){
       // Display das Eingabe der Wettsumme
       Form f=new Form("Betting Amount");
       changeAmount = new TextField("Amount","",5,TextField.NUMERIC);
       f.append(changeAmount);
       f.addCommand(new Command("OK",Command.ITEM,1));
       f.setCommandListener(this);
       Display.getDisplay(midlet).setCurrent(f);
    }
    else if (c.getLabel().equals("OK")){
      // Wettsumme übernehmen und zurückkehren zum Würfeln
     // An empty amount leaves the form up; a typed minus sign gives no negative stake.
     int amount;
     try {
       amount = Math.abs(Integer.parseInt(changeAmount.getString()));
     } catch (NumberFormatException e){
       return;
     }
     // The label of the chosen entry is looked up in betting to recover its type, so "Nr.4" gives
     // 4.
     String s=betTypes.getString(betTypes.getSelectedIndex());
     int type=((Integer) betting.get(s)).intValue();
     Bet neueWette=new Bet(type,amount);
     midlet.setBet(neueWette);
      // Clearing both fields ends the dialog; the next Change Bet builds a fresh list and form.
      changeAmount=null;
      betTypes=null;
      paintWallet();
      Display.getDisplay(midlet).setCurrent(this);
    }
    
  }

  private void rollDice(){
          Random r= new Random();
        for (int i=0; i<dice.length; i++)
          dice[i] = Math.abs(r.nextInt() % 6)+1;
         paintPlayerDice();
         repaint();
      }
  
  public void setDice(){
    Player p=midlet.getPlayer();
    // check returns a payout multiplier, and 0 becomes -1 so the stake is subtracted. For a stake
    // of 5 on Nr.4 with dice 4,4,2, check gives 2 and the balance rises by 10; with no 4 it falls
    // by 5.
    int wager = check();
    if (wager==0){ wager=-1; lose();}else win();
    p.setSum(p.getSum() + wager*p.getBet().getAmount());
    // Only a balance below zero ends the game; a balance of exactly zero keeps playing.
    if (p.getSum()<0)
      midlet.gameOver();
        
    paintWallet();
    repaint();
  }
     
  private int count(int number){
    
    int hits=0;
    for (int i=0; i<dice.length; i++)
      if (dice[i]==number) hits++;
    
    return hits;
  }
  
 private void win(){
    Display display=Display.getDisplay(midlet);
    AlertType.CONFIRMATION.playSound(display);
  }
  
  private void lose(){
    Display display=Display.getDisplay(midlet);
    AlertType.ERROR.playSound(display);
  }  
  
  private int sum(){
    // Ranges from 3 to 18 for three dice.
    return dice[0]+dice[1]+dice[2];
  }

  private void paintWallet(){

    // paintPlayerDice leaves the shared Graphics translated, so the origin is reset before drawing
    // at absolute positions.
    offScreen.translate(-offScreen.getTranslateX(), -offScreen.getTranslateY());
    offScreen.setColor(255,255,255);
    offScreen.fillRect(0,0,getWidth(),12);
    offScreen.setColor(0,0,0);
    offScreen.drawString(midlet.getPlayer().getName() + " $" + midlet.getSum(), 0, 0, Graphics.TOP | Graphics.LEFT);
    offScreen.setColor(255,255,255);
    // Clears everything below the dice row (from y 30 with diceSize 15), so the bet line at y 32
    // is drawn on blank space.
    offScreen.fillRect(0,15+diceSize,getWidth(),getHeight()-(15+diceSize));
    offScreen.setColor(0,0,0);
    String aktuelleWette="Bet: $" + String.valueOf(midlet.getBet().getAmount()) + " (" + midlet.getBet().getTypeName() + ")";
    offScreen.drawString(aktuelleWette, 1, 17+diceSize, Graphics.TOP | Graphics.LEFT);
  }
  
   private void paintPlayerDice(){
    // Default Position
    int d=diceSize+2;
    // Centres the row: each die takes diceSize+2 = 17 pixels, so on a 128-pixel-wide screen x = 64
    // - 51/2 = 39.
    int x = getWidth()/2-d*dice.length/2;
    int y = 14;
    int[][] dicePos={{x,y},{x+d,y},{x+2*d,y}};
    
    offScreen.setColor(255,255,255);
    offScreen.translate(-offScreen.getTranslateX(), -offScreen.getTranslateY()); 
    offScreen.translate(x,y);
    offScreen.fillRect(0,0,getWidth(),diceSize);
    offScreen.setColor(0,0,0);
    int deltaX,deltaY;
    for (int i=0; i<dice.length; i++){
       deltaX=offScreen.getTranslateX();
       deltaY=offScreen.getTranslateY();      
       // translate is relative, so subtracting the current translation moves the origin to the
       // absolute position of die i.
       offScreen.translate(dicePos[i][0]-deltaX,dicePos[i][1]-deltaY);
       paintDice(offScreen,dice[i]);
    }
  }

  
  private Graphics paintDice(Graphics g, int nr){
  
    int d=diceSize;
    g.drawRoundRect(0,0,d,d,5,5);
    g.setColor(250,250,180);
    g.fillRoundRect(1,1,d-2,d-2,5,5);
    g.setColor(0,0,0);
    
    // Pips are 2x2 squares at offsets 3, 7 and 11 inside the 15-pixel face; any other value leaves
    // the face empty.
    switch (nr){
      case 1: g.fillRect(7,7,2,2);
            break;
      case 2: g.fillRect(3,11,2,2);g.fillRect(11,3,2,2);
            break;
      case 3: g.fillRect(3,11,2,2);g.fillRect(7,7,2,2);g.fillRect(11,3,2,2);
            break;
      case 4: g.fillRect(3,3,2,2);g.fillRect(3,11,2,2);g.fillRect(11,3,2,2);g.fillRect(11,11,2,2);
        break;
      case 5: g.fillRect(3,3,2,2);g.fillRect(3,11,2,2);g.fillRect(7,7,2,2);g.fillRect(11,3,2,2);g.fillRect(11,11,2,2);
        break;
      case 6: g.fillRect(3,3,2,2);g.fillRect(3,7,2,2);g.fillRect(3,11,2,2);g.fillRect(11,3,2,2);g.fillRect(11,7,2,2);g.fillRect(11,11,2,2);
        break;
      default: ;
    }
   return g;
  }

   /**
    * Low wins on sums 3 to 10, High on 11 to 18, and Odd and Even on the sum's parity, each paying
    * 1. A number bet pays 1, 2 or 10 for one, two or three matching dice. For example, Low with
    * 3,4,3 sums to 10 and pays 1.
    */
   public int check(){

    int result=0;

    switch (midlet.getBet().getType()){
      case Bet.LOW: if (sum()<11) result=1;
                break;
      case Bet.HIGH: if (sum()>10) result=1;
                break;
      case Bet.ODD: if (sum()%2==1) result=1;
                break;
      case Bet.EVEN: if (sum()%2==0) result=1;
                break;
      case 1:       {int hits;
                if ((hits=count(1))==1) result=1 ;
                else if (hits==2) result=2;
                else if (hits==3) result=10;
                break;}
      case 2:   {int hits;
                if ((hits=count(2))==1) result=1 ;
                else if (hits==2) result=2;
                else if (hits==3) result=10;
                break;}
      case 3:   {int hits;
                if ((hits=count(3))==1) result=1 ;
                else if (hits==2) result=2;
                else if (hits==3) result=10;
                break;}
      case 4:   {int hits;
                if ((hits=count(4))==1) result=1 ;
                else if (hits==2) result=2;
                else if (hits==3) result=10;
                break;}
      case 5:   {int hits;
                if ((hits=count(5))==1) result=1 ;
                else if (hits==2) result=2;
                else if (hits==3) result=10;
                break;}
      case 6:   {int hits;
                if ((hits=count(6))==1) result=1 ;
                else if (hits==2) result=2;
                else if (hits==3) result=10;
                break;}
      // An unknown type gives 0, which setDice scores as a loss.
      default:  result=0;
    }

    return result;
   }
   
   protected void paint(Graphics g){
      g.drawImage(offScreenImage,0,0,Graphics.LEFT |Graphics.TOP);
   }
 
  /**
   * Runs one roll off the command thread: it animates, scores through setDice, and then releases
   * the rolling flag.
   */
  class DiceAnimator implements Runnable {
    
    Thread t;
    
    public DiceAnimator(){
      t = new Thread(this);
    }
    
    public void roll(){
      t.start();
    }
    
    public void run(){
      // Ten rerolls 250 ms apart make a 2.5 second animation; only the final faces are scored.
      for (int i=0; i<10; i++){
        rollDice();
        try {Thread.sleep(250);} catch (Exception e){e.printStackTrace();}
        }
     
      setDice();
      // rolling is cleared only after setDice, so a new roll cannot start before the balance is
      // updated.
      rolling=false;
      repaint();
      
      try {Thread.sleep(2000);} catch (Exception e){e.printStackTrace();}
    }
  }
}
