package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.UTFDataFormatException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;

public class StringUtilsTest {

	@Test
	public void utf8RoundTripMatchesTheJdkForOneTwoAndThreeByteCharacters() throws Exception {
		String text = "a\u0000\u00e9\u4e2d\u6587";
		byte[] bytes = StringUtils.toUtf8Bytes(text);
		assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), bytes);
		assertEquals(text, StringUtils.fromUtf8Bytes(bytes));
	}

	@Test
	public void brokenUtf8IsRejectedSoCallersCanFallBack() {
		byte[][] broken = { { (byte) 0xe4, (byte) 0xb8 }, { (byte) 0xc3, 'a' }, { (byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80 } };
		for (byte[] bytes : broken) {
			try {
				StringUtils.fromUtf8Bytes(bytes);
				throw new AssertionError("accepted " + bytes.length + " broken bytes");
			} catch (UTFDataFormatException expected) {
			} catch (Exception other) {
				throw new AssertionError(other);
			}
		}
	}

	@Test
	public void splitKeepsEmptyTokensAndFormatFillsPlaceholdersInOrder() {
		Vector parts = StringUtils.splitString("k\u0001v\u0000\u0000x", "\u0000");
		assertEquals(3, parts.size());
		assertEquals("", parts.elementAt(1));
		assertEquals("請檢查密碼為4~16位數字", StringUtils.formatPlaceholders("請檢查密碼為%d~%d位數字", new String[] { "4", "16" }));
	}

	@Test(timeout = 5000)
	public void wrapBreaksBetweenWordsAndGivesTooNarrowAWidthOneCharacterALine() {
		Font font = sixPixelsACharacter();
		assertArrayEquals(new String[] { "hello", "world foo" }, StringUtils.wrapText("hello world foo", font, 60, 60));
		assertArrayEquals(new String[] { "a", "b" }, StringUtils.wrapText("ab", font, 4, 4));
	}

	/** The default font on a device whose font manager gives every character six pixels. */
	private static Font sixPixelsACharacter() {
		FontManager fonts = (FontManager) Proxy.newProxyInstance(FontManager.class.getClassLoader(), new Class<?>[] { FontManager.class },
				(proxy, method, args) -> method.getName().equals("stringWidth") ? 6 * ((String) args[1]).length() : null);
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] { Device.class },
				(proxy, method, args) -> method.getName().equals("getFontManager") ? fonts : null));
		return Font.getDefaultFont();
	}
}
