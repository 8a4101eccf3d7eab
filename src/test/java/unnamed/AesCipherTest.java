package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The project's AES-CBC/PKCS#7 (zero IV) against the JVM's AES/CBC/PKCS5Padding: the gateway's frame cipher. */
public class AesCipherTest {

	private static byte[] jce(int mode, String key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key.getBytes("US-ASCII"), "AES"), new IvParameterSpec(new byte[16]));
		return c.doFinal(data);
	}

	@Test
	public void sameBytesAsJceBothWays() throws Exception {
		String[] keys = { "0123456789abcdef", "0123456789abcdefghijklmn", "0123456789abcdefghijklmnopqrstuv" };
		int[] lengths = { 1, 15, 16, 17, 32, 33, 1000 };
		Random random = new Random(4);
		for (int k = 0; k < keys.length; k++) {
			AesCipher cipher = new AesCipher(keys[k]);
			for (int i = 0; i < lengths.length; i++) {
				byte[] plain = new byte[lengths[i]];
				random.nextBytes(plain);
				byte[] expected = jce(Cipher.ENCRYPT_MODE, keys[k], plain);
				assertArrayEquals(keys[k] + " " + lengths[i], expected, cipher.encrypt(plain));
				assertArrayEquals(keys[k] + " " + lengths[i], plain, cipher.decrypt(expected));
			}
		}
	}

	@Test
	public void brokenCiphertextThrowsCipherException() throws Exception {
		AesCipher cipher = new AesCipher("0123456789abcdef");
		byte[] frame = jce(Cipher.ENCRYPT_MODE, "0123456789abcdef", new byte[20]);
		byte[] cut = new byte[frame.length - 1];
		System.arraycopy(frame, 0, cut, 0, cut.length);
		try {
			cipher.decrypt(cut);
			fail("incomplete last block");
		} catch (CipherException expected) {
		}
	}
}
