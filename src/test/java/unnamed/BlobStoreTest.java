package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The storage-full flag every mailbox screen consults before offering delete/compose/download. */
public class BlobStoreTest {

	@Before
	public void freshPhone() throws Exception {
		Rms.reset();
	}

	@Test
	public void aWriteWithoutRoomSetsTheFullFlagUntilSomethingIsDeleted() {
		Vector mail = new Vector();
		mail.addElement("0");
		int kept = BlobStore.addRecord("PushEmailSentbox", mail);
		assertFalse(BlobStore.isStorageFull());

		// no room beyond the 20 KB reserve
		Rms.setSizeAvailable(20 * 1024);
		assertEquals(-1, BlobStore.addRecord("PushEmailSentbox", mail));
		assertFalse(BlobStore.setRecord("PushEmailSentbox", mail, kept));
		assertTrue(BlobStore.isStorageFull());

		// room again: writes work, the flag stays until a delete
		Rms.setSizeAvailable(-1);
		assertTrue(BlobStore.addRecord("PushEmailSentbox", mail) != -1);
		assertTrue(BlobStore.isStorageFull());
		// Only a delete clears the flag; the successful add above left it set.
		assertTrue(BlobStore.deleteRecord("PushEmailSentbox", kept));
		assertFalse(BlobStore.isStorageFull());
	}
}
