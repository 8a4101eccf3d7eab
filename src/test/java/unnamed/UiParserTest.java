package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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

	/**
	 * As UiBuilder reads a view: its list or form up to the end tag, then its menu up to </menu>. Every view's tags pair
	 * up (an empty element gives its start, with its attributes, then its end), a caption carries "i18n_" (I18n.translate),
	 * a boolean attribute is true only as "true", and next() throws at the end of the document (the loops' only way out).
	 */
	@Test
	public void everyViewParsesToTheEndAndNextThenThrows() throws Exception {
		String[] tags = { "ui", "list", "listItem", "form", "hidden", "checkbox", "textField", "stringItem", "menu", "menuItem" };
		StringBuilder flags = new StringBuilder();
		for (String view : VIEWS) {
			UiParser parser = new UiParser(view);
			Deque<String> open = new ArrayDeque<>();
			List<String> starts = new ArrayList<>();
			try {
				// The cap turns a next() that never throws into a test failure instead of an
				// endless loop.
				for (int steps = 0; steps < 1000; steps++) {
					for (String tag : tags) {
						// Start is checked before end for the same tag, so an empty element pushes
						// and pops within one step.
						if (parser.isStartTag(tag)) {
							open.push(tag);
							starts.add(tag);
							String caption = parser.getAttribute("caption");
							// A missing caption on any other tag fails here with a
							// NullPointerException.
							if (!tag.equals("ui") && !tag.equals("menu") && !tag.equals("hidden"))
								assertTrue(view + " " + tag + " caption " + caption, caption.startsWith("i18n_"));
							if (tag.equals("hidden"))
								flags.append(parser.getAttribute("name")).append("='").append(parser.getAttribute("default")).append("' ");
							// Called on every start tag, so an absent attribute must read as
							// false.
							if (parser.getBooleanAttribute("required"))
								flags.append(parser.getAttribute("name")).append("* ");
							if (parser.getBooleanAttribute("enableCheckbox"))
								flags.append(view).append(" [x] ");
						}
						if (parser.isEndTag(tag))
							assertEquals(view, open.pop(), tag);
					}
					parser.next();
				}
				fail(view + ": next() never threw at the end");
			} catch (IllegalStateException endOfDocument) {
			}
			assertTrue(view + " unclosed " + open, open.isEmpty());
			assertEquals(view, "ui", starts.get(0));
			// Index 0 is always "ui", so body > 0 means a list or form was found.
			int body = starts.indexOf(starts.contains("list") ? "list" : "form");
			assertTrue(view + " needs a list or form before its menu", body > 0 && starts.indexOf("menu") > body);
		}
		// Flags appear in the order of VIEWS, then in document order within each view.
		assertEquals("/listSelectContact.xml [x] /listSearchSelectContactResult.xml [x] strName* strEmail* intId='' strName* strEmail* ",
				flags.toString());
	}
}
