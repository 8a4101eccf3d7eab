package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;

public class UiParserTest {
	private static final String[] VIEWS = { "/testAddressBook.xml", "/testPageListView.xml", "/listAddressBook.xml",
			"/listSelectContact.xml", "/listSearchContactResult.xml", "/listSearchSelectContactResult.xml",
			"/formAddContact.xml", "/formEditContact.xml", "/formOpenContact.xml", "/formSearchContact.xml",
			"/formSearchSelectContact.xml" };

	/** UiBuilder's loops end only when next() throws; a caption without "i18n_" breaks I18n.translate. */
	@Test
	public void everyViewParsesToTheEndAndNextThenThrows() throws Exception {
		for (String view : VIEWS) {
			UiParser parser = new UiParser(view);
			Deque<String> open = new ArrayDeque<>();
			List<String> starts = new ArrayList<>();
			int steps = 0;
			String[] tags = { "ui", "list", "listItem", "form", "hidden", "checkbox", "textField", "stringItem", "menu", "menuItem" };
			try {
				while (true) {
					for (String tag : tags) {
						if (parser.isStartTag(tag)) {
							open.push(tag);
							starts.add(tag);
							String caption = parser.getAttribute("caption");
							if (!tag.equals("ui") && !tag.equals("menu") && !tag.equals("hidden"))
								assertTrue(view + " " + tag + " caption " + caption, caption.startsWith("i18n_"));
						}
						if (parser.isEndTag(tag))
							assertEquals(view, open.pop(), tag);
					}
					parser.next();
					if (++steps > 1000)
						fail(view + ": next() never threw at the end");
				}
			} catch (IllegalStateException endOfDocument) {
			}
			assertTrue(view + " unclosed " + open, open.isEmpty());
			assertEquals(view, "ui", starts.get(0));
			int body = starts.indexOf(starts.contains("list") ? "list" : "form");
			assertTrue(view + " needs a list or form before its menu", body > 0 && starts.indexOf("menu") > body);
			try {
				parser.next();
				fail(view + ": next() after the end must throw again");
			} catch (IllegalStateException expected) {
			}
		}
	}

	@Test
	public void emptyElementsGiveStartThenEndAndCarryTheirAttributes() throws Exception {
		UiParser parser = new UiParser("/formEditContact.xml");
		assertTrue(parser.isStartTag("ui"));
		while (!parser.isStartTag("hidden"))
			parser.next();
		assertEquals("intId", parser.getAttribute("name"));
		assertEquals("", parser.getAttribute("default"));
		assertNull(parser.getAttribute("caption"));
		parser.next();
		assertTrue(parser.isEndTag("hidden"));
		assertFalse(parser.isStartTag("hidden"));
		parser.next();
		assertTrue(parser.isStartTag("textField"));
		assertEquals("i18n_姓名:", parser.getAttribute("caption"));
		assertTrue(parser.getBooleanAttribute("required"));
		while (!(parser.isStartTag("textField") && "strFax".equals(parser.getAttribute("name"))))
			parser.next();
		assertFalse(parser.getBooleanAttribute("required"));
		assertFalse(parser.getBooleanAttribute("absent"));

		UiParser list = new UiParser("/listSelectContact.xml");
		list.next();
		assertTrue(list.isStartTag("list") && list.getBooleanAttribute("enableCheckbox"));

		try {
			new UiParser("/noSuchView.xml");
			fail("a missing view must throw from the constructor");
		} catch (IOException expected) {
		}
	}
}
