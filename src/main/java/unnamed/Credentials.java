/*
 * Holds a user id and a hash value, and copies both into a Hashtable under the keys strUid and
 * strHashValue. The constructor builds that table once, and toParams hands back this same table.
 */
package unnamed;

import java.util.Hashtable;

public class Credentials {
    private String uid;
    private String hashValue;
    private Hashtable params;

    public Credentials() {
        this("", "");
    }

    public Credentials(String uid, String hashValue) {
        this.params = new Hashtable();
        this.uid = uid;
        this.hashValue = hashValue;
        this.params.put("strUid", uid);
        this.params.put("strHashValue", hashValue);
    }

    public Hashtable toParams() {
        return this.params;
    }

    public String getUid() {
        return this.uid;
    }

    public String getHashValue() {
        return this.hashValue;
    }
}
