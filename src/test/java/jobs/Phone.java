package jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test helper: runs one MIDlet of the suite headless in MicroEmulator inside the test JVM (system class loader,
 * memory RMS), and drives its screens through their own command listeners on the emulator's event thread, as key
 * presses do. One MIDlet per JVM: surefire forks a JVM per test class.
 */
public final class Phone {
	/**
	 * Upper bound for every wait here; polls come every 100 ms.
	 */
	public static final long WAIT_MS = 30000;
	private static String midlet;

	private Phone() {
	}

	/** Starts the MIDlet with the suite's manifest and the given JAD properties. */
	public static void start(String midletClass, Map<String, String> jad) throws Exception {
		start(midletClass, jad, null);
	}

	/**
	 * The same, on a phone whose record stores {@code before} fills first (what an earlier run of the suite left),
	 * between the emulator's set-up and the MIDlet's start, as Headless.main does them.
	 */
	public static void start(String midletClass, Map<String, String> jad, Runnable before) throws Exception {
		midlet = midletClass;
		File file = File.createTempFile("suite", ".jad");
		file.deleteOnExit();
		Properties props = new Properties();
		props.put("MIDlet-Name", "PushEmail");
		props.put("MIDlet-Vendor", "Obraro");
		props.put("MIDlet-Version", "3.4.8");
		// The one MIDlet entry: the name Test, no icon, then the class to run.
		props.put("MIDlet-1", "Test, , " + midletClass);
		props.put("MicroEdition-Profile", "MIDP-2.0");
		props.put("MicroEdition-Configuration", "CLDC-1.1");
		// JAD entries passed in override the defaults above.
		props.putAll(jad);
		// Written by hand as UTF-8, so non-ASCII values reach the emulator unescaped.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			for (String key : props.stringPropertyNames())
				out.write(key + ": " + props.getProperty(key) + "\n");
		}
		// A new Headless builds the emulator it would run; its private field lets set-up and start
		// happen as separate steps.
		Common emulator = (Common) field(Headless.class, "emulator").get(new Headless());
		emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system", midletClass, "--propertiesjad",
				file.getAbsolutePath())), new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true,
				false), J2SEDevice.class);
		// After initParams and before initMIDlet, so the stores exist and the MIDlet reads them at
		// its start.
		if (before != null)
			before.run();
		emulator.initMIDlet(true);
	}

	public static Displayable screen() {
		return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Waits until the current screen's text holds the given piece, and returns that screen. */
	public static Displayable waitFor(String piece) {
		return waitUntil(d -> d != null && text(d).contains(piece), "a screen showing \"" + piece + "\"");
	}

	/** Waits until the current screen is a list showing this piece of text, and returns it. */
	public static List list(String piece) {
		return (List) waitUntil(d -> d instanceof List && text(d).contains(piece), "a list showing \"" + piece + "\"");
	}

	public static Displayable waitUntil(Predicate<Displayable> test, String what) {
		Displayable[] shown = new Displayable[1];
		// Keeps the screen the test accepted, since the current screen can change again before the
		// return.
		waitFor(() -> test.test(shown[0] = screen()), what);
		return shown[0];
	}

	/** Waits until the MIDlet Phone.start started has ended. */
	public static void waitEnded() {
		waitFor(() -> !running(), "the MIDlet ended");
	}

	private static boolean running() {
		// False also while a different MIDlet is current.
		return MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals(midlet);
	}

	/**
	 * Waits until {@code value} gives something other than null or false, and returns it. A RuntimeException counts as
	 * not yet: reading a screen or store an app thread is changing may throw.
	 */
	public static <T> T waitFor(Callable<T> value, String what) {
		long end = System.currentTimeMillis() + WAIT_MS;
		RuntimeException last = null;
		do {
			try {
				T v = value.call();
				// Null and Boolean.FALSE both mean not yet; any other value, a screen or
				// Boolean.TRUE, ends the wait.
				if (v != null && !Boolean.FALSE.equals(v))
					return v;
			} catch (RuntimeException e) {
				// Kept as the cause of the timeout error.
				last = e;
			} catch (Exception e) {
				// A checked exception fails at once and is not retried.
				throw new AssertionError(e);
			}
			sleep(100);
		} while (System.currentTimeMillis() < end);
		AssertionError error = new AssertionError("no " + what + "; the screen shows: " + shown());
		error.initCause(last);
		throw error;
	}

	private static String shown() {
		try {
			return text(screen());
		} catch (RuntimeException e) {
			return e.toString();
		}
	}

	/** Title, then every item or row, one a line. */
	public static String text(Displayable d) {
		if (d == null)
			return "(nothing)";
		// A screen without a title shows "null" on the first line.
		StringBuilder b = new StringBuilder(String.valueOf(d.getTitle())).append('\n');
		if (d instanceof Alert)
			b.append(((Alert) d).getString()).append('\n');
		if (d instanceof List) {
			List list = (List) d;
			for (int i = 0; i < list.size(); i++)
				b.append(list.getString(i)).append('\n');
		}
		if (d instanceof Form) {
			Form form = (Form) d;
			for (int i = 0; i < form.size(); i++)
				b.append(text(form.get(i))).append('\n');
		}
		return b.toString();
	}

	private static String text(Item item) {
		// A missing label counts as empty, so the item's text still comes through.
		String label = item.getLabel() == null ? "" : item.getLabel();
		if (item instanceof StringItem)
			return label + ((StringItem) item).getText();
		if (item instanceof TextField)
			return label + ((TextField) item).getString();
		if (item instanceof ChoiceGroup) {
			ChoiceGroup group = (ChoiceGroup) item;
			StringBuilder b = new StringBuilder(label);
			for (int i = 0; i < group.size(); i++)
				b.append(group.isSelected(i) ? " [x] " : " [ ] ").append(group.getString(i));
			return b.toString();
		}
		return label;
	}

	/** Fires the command with this label on the current screen, as a key press would. */
	public static void command(String label) {
		// find runs once to decide and again inside the action; both run on the event thread, so
		// both see the same screen.
		press(d -> find(d, label) == null ? null : () -> fire(d, find(d, label)), "command \"" + label + "\"");
	}

	/** Dismisses the alert now shown, back to the screen under it. */
	public static void dismiss() {
		press(d -> d instanceof Alert ? () -> fire(d, Alert.DISMISS_COMMAND) : null, "an alert");
	}

	/** Picks the first row of the current list holding this piece of text (List.SELECT_COMMAND). */
	public static void select(String piece) {
		pick(piece, true);
	}

	/** Moves the cursor to the first row holding this piece of text, without picking it (for a command on that row). */
	public static void highlight(String piece) {
		pick(piece, false);
	}

	private static void pick(String piece, boolean select) {
		press(d -> d instanceof List && row((List) d, piece) >= 0 ? pick((List) d, row((List) d, piece), select) : null,
				"list row \"" + piece + "\"");
	}

	private static Runnable pick(List list, int row, boolean select) {
		return () -> {
			// The cursor is set first because the list's listener reads the selected index when
			// SELECT_COMMAND fires.
			list.setSelectedIndex(row, true);
			if (select)
				fire(list, List.SELECT_COMMAND);
		};
	}

	/**
	 * The first row that contains the piece, or -1 when none does.
	 */
	private static int row(List list, String piece) {
		for (int i = 0; i < list.size(); i++)
			if (list.getString(i).contains(piece))
				return i;
		return -1;
	}

	/** Types into the text field whose label holds this piece, on the current form. */
	public static void type(String label, String value) {
		// Only a text field counts; a label that matches another kind of item is retried until the
		// wait runs out.
		press(d -> d instanceof Form && field(d, label) instanceof TextField ? () -> ((TextField) field(d, label)).setString(value) : null,
				"field \"" + label + "\"");
	}

	/** Sets one choice of the choice group whose label holds this piece. */
	public static void choose(String label, int index, boolean selected) {
		press(d -> d instanceof Form && field(d, label) instanceof ChoiceGroup
				? () -> ((ChoiceGroup) field(d, label)).setSelectedIndex(index, selected) : null, "choice \"" + label + "\"");
	}

	/** Fires an item's own command (e.g. the address-book command of a recipient field). */
	public static void itemCommand(String itemLabel, String commandLabel) {
		press(d -> {
			Item item = d instanceof Form ? field(d, itemLabel) : null;
			if (item == null)
				return null;
			try {
				// Item keeps its commands and listener in private fields, read here by reflection.
				for (Object c : (Vector<?>) field(Item.class, "commands").get(item))
					if (((Command) c).getLabel().equals(commandLabel)) {
						ItemCommandListener listener = (ItemCommandListener) field(Item.class, "commandListener").get(item);
						return () -> listener.commandAction((Command) c, item);
					}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// The item is there but lacks the command: an Error fails at once instead of being
			// retried.
			throw new AssertionError("no item command " + commandLabel);
		}, "item \"" + itemLabel + "\"");
	}

	/**
	 * Acts on the current screen as a key press does: on the emulator's event thread, where screens change, so the screen
	 * {@code find} looks at stays current while the action runs. {@code find} gives null while the screen cannot take the
	 * action yet (it is retried), else the action; the call returns once the screen changes the action asked for are shown.
	 */
	private static void press(Function<Displayable, Runnable> find, String what) {
		waitFor(() -> onEventThread(() -> {
			Runnable action = find.apply(screen());
			if (action == null)
				return false;
			try {
				action.run();
			} catch (RuntimeException e) {
				// A failing action becomes an AssertionError, so waitFor does not take it for not
				// yet and run it again.
				throw new AssertionError(what, e);
			}
			return true;
		}), what);
	}

	/**
	 * Runs this on the emulator's event thread, for set-up that refreshes the screen shown (MicroEmulator's command menu
	 * breaks when two threads change the shown screen's commands at once).
	 */
	public static void run(Runnable task) throws InterruptedException {
		onEventThread(() -> {
			task.run();
			return null;
		});
	}

	private static Object onEventThread(Callable<Object> task) throws InterruptedException {
		Object[] result = new Object[1];
		CountDownLatch ran = new CountDownLatch(1);
		CountDownLatch shown = new CountDownLatch(1);
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Queued behind any screen changes already pending, so it sees the screen they leave.
		display.callSerially(() -> {
			try {
				result[0] = task.call();
			} catch (Throwable t) {
				result[0] = t;
			}
			ran.countDown();
			// behind the setCurrent events the task queued
			display.callSerially(shown::countDown);
		});
		// A task that never gets the event thread fails with the screen that was left up.
		if (!ran.await(WAIT_MS, TimeUnit.MILLISECONDS))
			throw new AssertionError("the event thread stayed busy; the screen shows: " + shown());
		// (none come once the task ended the MIDlet)
		for (long end = System.currentTimeMillis() + WAIT_MS; !shown.await(100, TimeUnit.MILLISECONDS) && running()
				&& System.currentTimeMillis() < end;)
			;
		// Rethrown on the test thread: a RuntimeException so waitFor retries, an Error as it is.
		if (result[0] instanceof RuntimeException)
			throw (RuntimeException) result[0];
		if (result[0] instanceof Error)
			throw (Error) result[0];
		// A checked exception from the task fails the test.
		if (result[0] instanceof Throwable)
			throw new AssertionError((Throwable) result[0]);
		return result[0];
	}

	private static Item field(Displayable d, String label) {
		// The first item whose label contains the piece wins.
		Form form = (Form) d;
		for (int i = 0; i < form.size(); i++)
			if (form.get(i).getLabel() != null && form.get(i).getLabel().contains(label))
				return form.get(i);
		// a check box made by FormScreen.createChoice has no label: its one choice names it
		for (int i = 0; i < form.size(); i++)
			if (form.get(i) instanceof ChoiceGroup && ((ChoiceGroup) form.get(i)).size() > 0
					&& ((ChoiceGroup) form.get(i)).getString(0).contains(label))
				return form.get(i);
		return null;
	}

	private static Command find(Displayable d, String label) {
		if (d == null)
			return null;
		for (Object c : commands(d))
			if (((Command) c).getLabel().equals(label))
				return (Command) c;
		return null;
	}

	private static Vector<?> commands(Displayable d) {
		try {
			// Displayable's getCommands is not public, so it is reached by reflection.
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			return (Vector<?>) m.invoke(d);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void fire(Displayable d, Command c) {
		try {
			Method m = Displayable.class.getDeclaredMethod("getCommandListener");
			m.setAccessible(true);
			((CommandListener) m.invoke(d)).commandAction(c, d);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
		java.lang.reflect.Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
