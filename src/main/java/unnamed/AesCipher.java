/*
 * Encrypts and decrypts whole byte arrays with AES in CBC mode behind a buffering layer, keyed
 * from a string. Each public call reinitializes the one shared engine for its direction, then runs
 * the full input through it.
 */
package unnamed;

public class AesCipher {

   private CipherEngine engine = new BufferedCipher(new CbcBlockCipher(new AesEngine()));
   private KeyParams keyParams;

   private synchronized CipherEngine currentEngine() {
      return engine;
   }

   private AesCipher(byte[] key) {
      this.keyParams = new KeyParams(key);
   }

   public AesCipher(String keyString) {
      // The key bytes come from the platform default charset, so a non-ASCII key string can yield
      // different bytes on different devices.
      this(keyString.getBytes());
   }

   private byte[] process(byte[] input) throws CipherException {
      int outputSize = this.currentEngine().getOutputSize(input.length);
      byte[] output = new byte[outputSize];
      int outlen = this.currentEngine().processBytes(input, 0, input.length, output, 0);
      outlen += this.currentEngine().doFinal(output, outlen);
      // doFinal can write fewer bytes than getOutputSize estimated, so the result is trimmed to
      // the count actually written.
      if(outlen < outputSize) {
         byte[] newOutput = new byte[outlen];
         System.arraycopy(output, 0, newOutput, 0, outlen);
         output = newOutput;
      }

      return output;
   }

   public synchronized byte[] encrypt(byte[] input) throws CipherException {
      // Null or empty input returns the shared empty array without touching the engine.
      if(input != null && input.length != 0) {
         this.currentEngine().init(true, this.keyParams);
         return this.process(input);
      } else {
         return EmptyArrays.EMPTY_BYTES;
      }
   }

   public synchronized byte[] decrypt(byte[] input) throws CipherException {
      if(input != null && input.length != 0) {
         this.currentEngine().init(false, this.keyParams);
         return this.process(input);
      } else {
         return EmptyArrays.EMPTY_BYTES;
      }
   }
}
