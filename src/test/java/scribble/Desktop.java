package scribble;

import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ResourceBundle;
import java.util.function.BooleanSupplier;

import javax.jms.JMSException;

import org.junit.After;
import org.junit.Before;

import broker.Broker;
import scribble.interfaces.IBrokerConnection;
import scribble.jms.ScribbleJMSConnection;

/**
 * Runs the programs in workbench mode against the broker stand-in, started once on a free loopback
 * port and on 1414 (where an MQ client with no host connects), and answers their popups as a user
 * would.
 */
abstract class Desktop {
	static final ResourceBundle catalogue = ResourceBundle.getBundle(Scribble.MESSAGE_CATALOGUE_NAME);
	static final String OK = catalogue.getString(Scribble.SCRIBBLE_OK);
	/**
	 * Static, so the broker starts once per JVM; a second Broker.main could not bind 1414 again.
	 */
	static final int port = startBroker();

	// A second client of the broker, as another Scribble or ScribbleListen would be
	IBrokerConnection peer;

	private static int startBroker() {
		try {
			int port = freePort();
			Broker.main(new String[] { "1414", String.valueOf(port) });
			return port;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			// The probe socket is closed on return, which leaves the port free for the broker to
			// bind.
			return socket.getLocalPort();
		}
	}

	@Before
	public void workbench() throws JMSException {
		Scribble.inWorkbench = true;
		// answered is static and a test may leave it true; it is reset so each prompt waits for
		// its own answer.
		ScribblePopupMessage.answered = false;
		peer = new ScribbleJMSConnection(2, "localhost:" + port, 0, "", "");
	}

	@After
	public void closeWindows() throws Exception {
		for (Frame frame : Frame.getFrames()) {
			// WINDOW_CLOSING goes first so each program's close handler runs, closing its
			// connection, before the frame is disposed.
			close(frame);
			frame.dispose();
		}
		peer.close();
	}

	// What a program's main thread does, on a thread of its own, as its prompts block
	static void background(Runnable start) {
		Thread thread = new Thread(start);
		// Daemon, so a thread still blocked in a prompt does not keep the JVM alive after the
		// tests.
		thread.setDaemon(true);
		thread.start();
	}

	static void dispatch(AWTEvent event) throws Exception {
		// invokeAndWait runs the handler on the event thread and returns only once it has
		// finished.
		EventQueue.invokeAndWait(() -> ((Component) event.getSource()).dispatchEvent(event));
	}

	static void close(Frame frame) throws Exception {
		dispatch(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}

	static void press(Frame window, String label) throws Exception {
		dispatch(new ActionEvent(find(window, label), ActionEvent.ACTION_PERFORMED, label));
	}

	// Replaces the text of the field that shows the given text
	static void type(Frame window, String shown, String text) {
		((TextField) find(window, shown)).setText(text);
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int tries = 0; !condition.getAsBoolean(); tries++) {
			// 100 tries at 100 ms each give up after about 10 seconds.
			if (tries == 100)
				fail("waited in vain for " + what);
			Thread.sleep(100);
		}
	}

	/**
	 * The showing window of that title with a label, button or text starting with the given text
	 * (any, for null), where text is wrapped by line breaks.
	 */
	static Frame window(String title, String text) throws InterruptedException {
		Frame[] found = new Frame[1];
		await(title + " showing " + text, () -> {
			for (Frame frame : Frame.getFrames())
				if (frame.isShowing() && frame.getTitle().equals(title) && (text == null || find(frame, text) != null))
					found[0] = frame;
			return found[0] != null;
		});
		return found[0];
	}

	static Component find(Container container, String text) {
		for (Component component : container.getComponents()) {
			String shown = component instanceof Label ? ((Label) component).getText()
				: component instanceof Button ? ((Button) component).getLabel()
				: component instanceof TextComponent ? ((TextComponent) component).getText() : null;
			// Line breaks are dropped first, so a wrapped message still matches the start of its
			// unwrapped text.
			if (shown != null && shown.replace("\n", "").startsWith(text))
				return component;
			Component inner = component instanceof Container ? find((Container) component, text) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	// Answers the client type prompt with Real-time, and the broker prompt with localhost:brokerPort
	static void realTime(int brokerPort) throws Exception {
		press(window("Client Type", "Real-time"), "Real-time");
		// The prompt is found by its port field, which shows 1506 until it is changed.
		Frame prompt = window("Broker Connection Information", "1506");
		type(prompt, "1506", String.valueOf(brokerPort));
		press(prompt, OK);
	}

	// Answers the client type prompt with WebSphere MQ, and the queue manager prompt with the port
	static void mq(String port) throws Exception {
		press(window("Client Type", "WebSphere MQ"), "WebSphere MQ");
		// The queue manager prompt is found by its port field, which shows 1414.
		Frame prompt = window(catalogue.getString(Scribble.SCRIBBLE_QUEUEMANAGER), "1414");
		type(prompt, "1414", port);
		press(prompt, OK);
	}
}
