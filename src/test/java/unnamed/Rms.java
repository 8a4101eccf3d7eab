package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * Test helper: javax.microedition.rms in a plain JUnit JVM. RecordStore asks MIDletBridge for the
 * emulator's RecordStoreManager (null without a running MicroEmulator); this installs a minimal
 * MicroEmulator whose manager is MicroEmulator's own in-memory one.
 * <p>
 * Call {@link #reset()} in a @Before: it installs that RMS, empties it, and makes the client forget
 * what it mirrors of RMS (the Preferences cache, the BlobStore storage-full flag), as on a fresh
 * phone before MIDletEmailClient starts. {@link #setSizeAvailable(int)} makes every store report
 * that much free space, to drive the storage-full paths; a job test installs {@link #STORES} in the emulator
 * for that.
 */
public final class Rms {

	/**
	 * Volatile because the test thread sets it while another thread may be writing to RMS.
	 */
	private static volatile int sizeAvailable = -1;

	public static final RecordStoreManager STORES = new MemoryRecordStoreManager() {
		public int getSizeAvailable(RecordStoreImpl store) {
			// Any value of 0 or more is reported as it is, so 0 makes every store full.
			return sizeAvailable >= 0 ? sizeAvailable : super.getSizeAvailable(store);
		}
	};

	private static final MicroEmulator EMULATOR = new MicroEmulator() {
		public RecordStoreManager getRecordStoreManager() {
			return STORES;
		}

		public Launcher getLauncher() {
			return null;
		}

		public String getAppProperty(String key) {
			return null;
		}

		public InputStream getResourceAsStream(String name) {
			// Resources such as the UiParser views come from the test classpath.
			return Rms.class.getResourceAsStream(name);
		}

		public void notifyDestroyed(MIDletContext context) {
		}

		public void destroyMIDletContext(MIDletContext context) {
		}

		public int checkPermission(String permission) {
			// Returns 1 so that every permission check passes.
			return 1;
		}

		public boolean platformRequest(String url) {
			return false;
		}
	};

	private Rms() {
	}

	/** An empty in-memory RMS with plenty of space; Preferences not loaded; storage not full. */
	public static synchronized void reset() throws Exception {
		// MIDletBridge keeps one emulator for the JVM, so it is set again on every reset to make
		// RMS use STORES.
		MIDletBridge.setMicroEmulator(EMULATOR);
		STORES.deleteStores();
		sizeAvailable = -1;
		// Fields are set by name through reflection, so renaming one fails here at runtime with
		// NoSuchFieldException, not at compile time.
		setStatic(Preferences.class, "cache", null);
		setStatic(BlobStore.class, "storageFull", Boolean.FALSE);
	}

	/** Free bytes every store reports from now on; -1 for the JVM's free memory. */
	public static void setSizeAvailable(int bytes) {
		sizeAvailable = bytes;
	}

	private static void setStatic(Class owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
