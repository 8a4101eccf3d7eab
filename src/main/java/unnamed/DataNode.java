/*
 * Holds a byte array plus a link to the next CipherParams, forming a chain.
 */
package unnamed;

public class DataNode
    implements CipherParams {

    private byte[] data;

    private CipherParams next;

    public byte[] getData() {
        return data;
    }


    public CipherParams getNext() {
        return next;
    }

}
