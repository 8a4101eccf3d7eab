package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;

/** TestPageListView logs the shared-reference lines, then pages 12 records 5 at a time. */
public class PageListViewTest {

	@Test
	public void logsSharedReferenceThenPagesTwelveRecordsFiveAPage() throws Exception {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Every write also goes to the real console, so the log is captured and the output still
		// shows.
		System.setOut(new PrintStream(log, true, "UTF-8") {
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				console.write(b, off, len);
			}
		});
		try {
			Phone.start("cameo.unittest.portable.ui.TestPageListView", new HashMap<>());
			// The rows sort as strings, so 10 and 11 come between 1 and 2; the first page has no
			// previous-page row.
			assertEquals("分頁測試\nfieldValue中文系統0\nfieldValue中文系統1\nfieldValue中文系統10\nfieldValue中文系統11\n"
					+ "fieldValue中文系統2\n下一頁\n", Phone.text(Phone.waitFor("下一頁")));
			// Carriage returns are dropped so the match works on either line ending.
			String lines = log.toString("UTF-8").replace("\r", "");
			assertTrue(lines, lines.contains("changed baby\nchange222\n"));

			Phone.select("下一頁");
			assertEquals("分頁測試\n上一頁\nfieldValue中文系統3\nfieldValue中文系統4\nfieldValue中文系統5\nfieldValue中文系統6\n"
					+ "fieldValue中文系統7\n下一頁\n", Phone.text(Phone.waitFor("系統3")));
			Phone.select("下一頁");
			// The last page holds the 2 records left of 12 (5 + 5 + 2) and has no next-page row.
			assertEquals("分頁測試\n上一頁\nfieldValue中文系統8\nfieldValue中文系統9\n", Phone.text(Phone.waitFor("系統8")));
			Phone.select("上一頁");
			Phone.waitFor("系統3");
			Phone.select("上一頁");
			assertEquals("分頁測試\nfieldValue中文系統0\nfieldValue中文系統1\nfieldValue中文系統10\nfieldValue中文系統11\n"
					+ "fieldValue中文系統2\n下一頁\n", Phone.text(Phone.waitFor("系統0")));
		} finally {
			// Restored even when an assertion fails, so later output reaches the console.
			System.setOut(console);
		}
	}
}
