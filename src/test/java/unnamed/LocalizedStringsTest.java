package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/** The real /language.txt read by LocalizedStrings, one column per language. */
public class LocalizedStringsTest {

	private static void load(String language) throws Exception {
		Field instanceField = LocalizedStrings.class.getDeclaredField("instance");
		instanceField.setAccessible(true);
		Object instance = instanceField.get(null);
		Field languageField = LocalizedStrings.class.getDeclaredField("language");
		languageField.setAccessible(true);
		languageField.set(instance, language);
		Method loadStrings = LocalizedStrings.class.getDeclaredMethod("loadStrings");
		loadStrings.setAccessible(true);
		loadStrings.invoke(instance);
	}

	@Test
	public void eachLanguageReadsItsColumnAndFormatFillsThePlaceholders() throws Exception {
		load("EN");
		assertEquals("The password must be 4 to 16 digits",
				LocalizedStrings.format("請檢查密碼為%d~%d位數字", new String[] { "4", "16" }));
		assertEquals("The system is sending this mail and cannot delete it now.",
				LocalizedStrings.get("系統正嘗試寄出這封信，無法執行刪除功能。"));
		assertEquals("not a key", LocalizedStrings.get("not a key"));
		load("GB");
		assertEquals("语言设置", LocalizedStrings.get("語系設定"));
		load("Big5");
		assertEquals("語系設定", LocalizedStrings.get("語系設定"));
	}
}
