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
	private static final String KEY = "CameoPushMail#16";

	private static byte[] jce(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// A 16-byte ASCII key gives AES-128. JCE's PKCS5Padding pads 16-byte blocks exactly as
		// PKCS#7 does.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES"), new IvParameterSpec(new byte[16]));
		return c.doFinal(data);
	}

	/** Around one block (padding to one or two blocks) with the gateway's key (/login.png); a cut frame throws. */
	@Test
	public void sameBytesAsJceBothWaysAndACutFrameThrows() throws Exception {
		AesCipher cipher = new AesCipher(KEY);
		// A fixed seed makes the data the same on every run.
		Random random = new Random(4);
		// 15, 16 and 17 bytes pad to 16, 32 and 32: one padding byte, a whole extra block, and 15
		// bytes.
		for (int length = 15; length <= 17; length++) {
			byte[] plain = new byte[length];
			random.nextBytes(plain);
			byte[] expected = jce(plain);
			assertArrayEquals("length " + length, expected, cipher.encrypt(plain));
			assertArrayEquals("length " + length, plain, cipher.decrypt(expected));
		}

		// 20 bytes encrypt to 32; dropping one leaves 31, not a multiple of 16.
		byte[] frame = jce(new byte[20]);
		byte[] cut = new byte[frame.length - 1];
		System.arraycopy(frame, 0, cut, 0, cut.length);
		try {
			cipher.decrypt(cut);
			fail("incomplete last block");
		} catch (CipherException expected) {
		}
	}
}
