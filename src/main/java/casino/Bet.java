/*
 * Holds one wager: a type code, a stake and, for wagers on several numbers, the numbers covered.
 * Type codes 1 to 36 are named as single numbers, and the constants cover the other wagers. The
 * constructors and setType call setTypeName with null, so the display name follows the type.
 * toString writes the fields as key=value pairs joined by '&'.
 */
package casino;

public class Bet {
    public final static int LOW  = 107;
    public final static int HIGH = 112;
    public final static int ODD  = 111;
    public final static int EVEN = 108;
    public final static int RED  = 109;
    public final static int BLACK = 110;
    
    public final static int DOZEN_LOW = 104;
    public final static int DOZEN_MID = 105;
    public final static int DOZEN_HI  = 106;
    
    public final static int COL_1 = 101;
    public final static int COL_2 = 102;
    public final static int COL_3 = 103;
    
    public final static int ZERO = 50;
    public final static int STRAIGHT = 51;
    public final static int SPLIT_HOR = 52;
    public final static int SPLIT_VER = 53;
    public final static int CORNER = 54;
    public final static int STREET = 55;    
    public final static int LINE  = 56;    
    
    private int type;
    private String typeName = "";
    private int amount;
    private int[] numbers;
    
    public Bet() {
        type    = 0;
        setTypeName(null);
        amount  = 0;
    }

    public Bet(int type) {
        this.type   = type;
        setTypeName(null);
        amount = 0;
    }

    public Bet(int type,int amount) {
        this(type);
        this.amount = amount;
    }
    
    public Bet(int type,int amount,int[] numbers) {
        this(type,amount);
        this.numbers = numbers;
    }
    

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        setTypeName(null);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
    
    /**
     * A non-null name is kept as given. With null, types 1 to 36 become "Nr." plus the number (17
     * gives "Nr.17"), and LOW, HIGH, ODD and EVEN get their word. Any other type keeps the
     * previous name, which starts as an empty string.
     */
    public void setTypeName(String typeName) {
        if (typeName != null) {
            this.typeName = typeName;
        }else{
            if (type > 0 && type < 37) {
                this.typeName ="Nr." + type;
            }else if (type == LOW) {
                this.typeName = "Low";
            }else if (type == HIGH) {
                this.typeName = "High";
            }else if (type == ODD) {
                this.typeName = "Odd";
            }else if (type == EVEN) {
                this.typeName = "Even";
            }
        }
    }

    public String getTypeName() {
        return typeName;
    }
    
    public int[] getNumbers() {
        return numbers;
    }
    
    public String toString() {
        // A split on 4 and 5 with stake 10 gives type=52&amount=10&numbers[0]=4&numbers[1]=5.
        String str = "type=" + type + "&amount=" + amount;
        if (numbers != null) {
            for (int i = 0; i < numbers.length; i++) {
                str += ("&numbers[" + i + "]=" + numbers[i]);
            }
        }
        return str;
    }
}
