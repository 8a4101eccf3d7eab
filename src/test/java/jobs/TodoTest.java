package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.DateUtil;
import unnamed.MailStorage;
import unnamed.MailboxScreen;

/** A mail moved from the inbox to To-do (list command) and back (reader command) into today's day store. */
public class TodoTest {

	@Test
	public void movesAMailToTodoAndBackToTheInbox() throws Exception {
		Suite.startLoggedIn("enterprise");
		// Dated yesterday, so moving the mail back into today's store shows the move picks a new
		// day store.
		Suite.storeMail("Call the bank", Suite.yesterday(), "strBody", "Before Friday.");

		Phone.select("收件匣");
		Phone.highlight("Call the bank");
		Phone.command("移至【待處理】");
		// The list text is then only the title line.
		Phone.waitUntil(d -> Phone.text(d).equals("收件匣\n"), "the inbox emptied");
		assertEquals(0, MailboxScreen.countTotalRecords());
		Phone.command("返回");
		Phone.select("待處理 (1)");
		Phone.select("Call the bank");
		Phone.waitFor("Before Friday.");
		Phone.command("移至【收件匣】");
		Phone.waitUntil(d -> Phone.text(d).equals("待處理\n"), "the To-do box emptied");
		assertEquals(0, MailStorage.countMails("todo"));

		// The day store is "datexxx" plus the first 10 characters of the current timestamp.
		assertEquals(1, MailStorage.countMails("datexxx" + DateUtil.currentTimestamp().substring(0, 10)));
		Phone.command("返回");
		// The mail was stored read, so the inbox shows 0 unread of 1.
		Phone.waitFor("收件匣 (0/1)");
	}
}
