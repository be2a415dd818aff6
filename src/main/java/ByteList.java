/**
 * A growable list of bytes: the first count bytes of data are in use.
 * ActionProcessor.ensureCapacity grows data by at least growStep.
 */
public final class ByteList {

    public byte[] data;
    public int count;
    public int growStep;

    public ByteList() {
        // Empty until the first ensureCapacity; growStep 8 is the least it grows by per call.
        data = new byte[0];
        growStep = 8;
    }
}
