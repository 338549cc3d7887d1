/*
 * Holds a player's name, current bet and balance, and converts them to and from the text form
 * name|amount|sum.
 */
package casino;

public class Player{

  protected Bet bet;
  protected int sum;
  protected String name;
  
  public Player(){
    name = "Player";
    bet = new Bet();
    sum = 100; // Start-Guthaben $100.-
    }
    
    public Player(String data){
    
    // Eigenschaften Spieler: name, bet, sum
    int pos1 = data.indexOf('|');
    // The name is everything before the first '|' and the sum everything after the last one, so a
    // name containing '|' is split wrongly, and input with no '|' throws.
    int pos2 = data.lastIndexOf('|');
    
    name=data.substring(0,pos1);
    // The bet type is not stored in the text, so a restored bet gets type 0.
    bet=new Bet(0,Integer.parseInt(data.substring(pos1+1,pos2)));
    sum=Integer.parseInt(data.substring(pos2+1));
  }

  public Player(String name, Bet bet, int sum){
    this.name=name;
    this.bet=bet;
    this.sum=sum;
  }

   

  public Bet getBet() {
     return bet;
  }

  public void setBet(Bet newbet){
    bet = newbet;
  }

  
  public int getSum() {
    return sum;
  }

  public void setSum(int newsum){
    sum = newsum;
  }
  
  public String getName(){
    return name;
  }
  
  public String toString(){
    return(name + "|" + bet.getAmount() + "|" + sum);
  }
  
}
