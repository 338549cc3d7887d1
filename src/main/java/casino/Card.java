/*
 * Immutable playing card: a suit code, one of the four constants below, and a rank from 1 for ace
 * to 13 for king.
 */
package casino;

public class Card {
    final static int DIAMOND = 1;
    final static int HEART   = 2;
    final static int CLUB    = 3;
    final static int SPADE   = 4;


    private int color;
    private int nr;

    public Card(int color, int nr) {
        this.color = color;
        this.nr    = nr;
    }

    public int getColor() {
        return color;
    }

    public int getNr()  {
        return nr;
    }
}
