/**
 * A pair of a kind byte and an int value (an action and its amount, a record's kind and size).
 */
public final class Cell {

    public byte kind;
    public int value;

    /**
     * Starts as kind 0 with value 0, the empty cell resetAction stores.
     */
    public Cell() {
    }
}
