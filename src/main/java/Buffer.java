/**
 * A text kept as 8-bit bytes ending in a zero byte; data may be longer than the text.
 */
public final class Buffer {

    public byte[] data;

    public Buffer() {
        // One zero byte is the empty text, already terminated.
        data = new byte[1];
    }

    /**
     * The decimal text of number, with a leading '-' when it is negative (GameLogic.formatInt
     * writes its digits into 16 bytes, ending before a zero at 15).
     */
    public Buffer(int number) {
        byte[] digits = new byte[16];
        int start = GameLogic.formatInt(digits, number);
        // The digits run from start up to index 15. A number whose digits fill places 12 to 14
        // gives 15 - 12 = 3 bytes.
        ActionDispatcher.setData(digits, start, 15 - start, this);
    }

    public Buffer(Buffer other) {
        this(other.data);
    }

    /**
     * Copies bytes up to the first zero byte, or all of them when there is none.
     */
    public Buffer(byte[] bytes) {
        int length = 0;
        // The bound check ends a text that has no zero byte at the end of the array.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        ActionDispatcher.setData(bytes, 0, length, this);
    }

    /**
     * The length bytes of source that start at start.
     */
    public Buffer(Buffer source, int start, int length) {
        ActionDispatcher.setData(source.data, start, length, this);
    }
}
