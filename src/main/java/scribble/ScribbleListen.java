package scribble;

import static scribble.Scribble.*;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.jms.JMSException;

import scribble.interfaces.IBrokerConnection;
import scribble.interfaces.IMessage;
import scribble.interfaces.ISubscriber;
import scribble.jms.ScribbleJMSConnection;

/**
 * Class ScribbleListen - subscribes to the collaboration messages and draws a mirror image.
 *
 */
public class ScribbleListen {
	DrawThread drawThread; // Draws the received messages

	ResourceBundle messageCatalogue; // Resource bundle

	String host = null;
	String channel = null;
	String qManager = null;
	String port = null;

	private Frame frame; // ScribbleListen's frame
	private Canvas canvas; // ScribbleListen's canvas
	private Panel panel; // ScribbleListen's panel

	private final int FRAME_WIDTH = 300; // Default frame width
	private final int FRAME_HEIGHT = 300; // Default frame height

	private ScribblePopupMessage popupMessage;
	// Latest coordinates
	int last_x, last_y;
	
	int clientType; // Real-time or MQ client
	public ISubscriber subscriber = null;

	/**
	 * Polls the subscriber on its own thread, so drawing received lines never blocks the AWT event
	 * thread.
	 */
	static class DrawThread extends Thread {
		private ISubscriber subscriber;
		private volatile boolean endRequested;
		private final ScribbleListen listen;

		public DrawThread(ScribbleListen listen, ISubscriber subscriber) {
			this.listen = listen;
			endRequested = false;
			this.subscriber = subscriber;
		}

		// Asks the thread to stop after the current receive
		public void endRequested() {
			endRequested = true;
		}

		@Override
		public void run() {
			IMessage msg;
			do {
				try {
					// The 100 ms timeout means endRequested is rechecked roughly every 100 ms even
					// when no messages arrive.
					msg = subscriber.receive(100);
					if (msg == null) {
						// In a do-while, continue jumps to the loop condition, so an empty poll
						// still tests endRequested.
						continue;
					}
				} catch (JMSException jmse) {
					// A receive failure is reported once and ends the thread, as unreadable
					// coordinates do, so a lost connection does not bring up box after box.
					listen.error(MALFORMED_MESSAGE_ERROR, jmse);
					return;
				}
				String topic = msg.getTopic();
				if (topic != null) {
					if (topic.equals(IBrokerConnection.SCRIBBLE_COORDINATES)) {
						try {
							int x1 = msg.getValue("x1");
							int y1 = msg.getValue("y1");
							int x2 = msg.getValue("x2");
							int y2 = msg.getValue("y2");
							listen.drawCoordinates(x1, y1, x2, y2);
						} catch (JMSException jmse) {
							jmse.printStackTrace();
							listen.error(MALFORMED_MESSAGE_ERROR);
							// Unreadable coordinates end the thread, so nothing further is drawn
							// after this error.
							return;
						}
					} else if (topic.equals(IBrokerConnection.SCRIBBLE_CLEAR_SCREEN)) {
						listen.clear();
					}
				}
			} while (!endRequested);

		}
	}

	// ----------- Connections and publishers/subscribers ----------------

	IBrokerConnection connection; // Connection

	// ---------------------- Constructor ---------------------------------------	

	/**
	 * ScribbleListen
	 * @param frame a frame with which the listen is associated
	 */
	ScribbleListen(Frame frame) {
		this.frame = frame;
		readBundle(); // Read in message catalogue
		frame.setResizable(false); // Frame is NOT resizable
		frame.setSize(FRAME_WIDTH, FRAME_HEIGHT); // Size the frame
		pack(); // Centre the frame on the screen

		canvas = new Canvas(); // Create the canvas
		panel = new Panel(); // Create the panel
		frame.add(canvas);
		// Same single-break wrapping as the publisher window, but with a fixed 280 pixel limit for
		// every check.
		String workString = messageCatalogue.getString(SCRIBBLE_SUBSCRIBER_INFORMATION);
		String subInfo = "";

		// Placing the message in the main panel
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		int rows = 1; // number of rows

		// number of columns for current row
		// (if it is -1 at the end, we use the length of the string)
		int cols = -1;

		// make sure canvas is visible 1st
		canvas.setVisible(true);
		frame.setVisible(true);

		int endOfWord = 0;

		while (workString.indexOf(" ") > -1) {
			endOfWord = workString.indexOf(" ");

			// obtain single word as substring of the line
			String singleWord = workString.substring(0, endOfWord + 1);

			// check to see if the column width is exceeded
			if (cols == -1) {
				if (frame.getFontMetrics(frame.getFont()).stringWidth(
					(singleWord + subInfo)) > 280) {
					// if so, then set column width
					cols = subInfo.length();
					// start a new line
					subInfo = subInfo + "\n";
					subInfo = subInfo + singleWord;
					// so rows counter goes up one
					rows++;
				} else {
					subInfo = subInfo + singleWord;
				} // end if
			} else {
				subInfo = subInfo + singleWord;
			}
			workString = workString.substring(endOfWord + 1);
		} // end while

		// to add the last word to the correct string
		if (cols == -1) {
			if (frame.getFontMetrics(frame.getFont()).stringWidth(
				subInfo + workString) > 280) {
				// if the columns width has been exceeded,
				// save the width and add a row
				cols = subInfo.length();
				subInfo = subInfo + "\n";
				subInfo = subInfo + workString;
				rows++;
			} else {
				// if last word still fits in a column,
				// then add it without taking any additional steps
				subInfo = subInfo + workString;
				cols = subInfo.length();

			} // end if
		} else {
			subInfo = subInfo + workString;
		} // end if

		// Create a new Textarea with the values obtained, i.e. get rows, columns
		TextArea textArea = new TextArea(subInfo, rows, cols, TextArea.SCROLLBARS_NONE);
		textArea.setEnabled(false);
		panel.add(textArea); // add the area to the panel

		panel.setVisible(true); // make panel visible

		frame.add(panel, "North"); // add the panel to the frame
		frame.setVisible(true); // make frame visible
		// Add a WindowListener to the Frame
		frame.addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent we) {
				if (popupMessage != null) {
					if (popupMessage.isVisible())
						popupMessage.show();
				}
			}

			public void windowClosed(WindowEvent we) {
			}

			public void windowClosing(WindowEvent we) {
				try {
					// The draw loop and subscriber are stopped only when the subscriber was created.
					// The order is: end the draw loop, stop the subscriber, then close the
					// connection. Throwable is caught so the window can still close or exit.
					if (subscriber != null) {
						drawThread.endRequested();
						subscriber.stop();
					}
					cleanUpConnection();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (Scribble.inWorkbench)
					return;
				else
					System.exit(0);
			};

			public void windowDeactivated(WindowEvent we) {
			}

			public void windowDeiconified(WindowEvent we) {
			}

			public void windowIconified(WindowEvent we) {
			}

			public void windowOpened(WindowEvent we) {
			}
		});

		frame.repaint(); // redraw the frame

		textArea.setSize(panel.getSize());
		panel.repaint(); // refresh the panel

		frame.setTitle(messageCatalogue.getString(SCRIBBLE_SUBSCRIBER));
	} // End ScribbleListen

	void clear() {
		Graphics graphics = canvas.getGraphics();
		graphics.setColor(canvas.getBackground());
		graphics.fillRect(0, 0, canvas.getSize().width, canvas.getSize().height);
		graphics.dispose();
		canvas.repaint();
		canvas.setVisible(true);
	}

	/**
	 * cleanUpConnection: closes the connection
	 */
	void cleanUpConnection() {
		System.out.println(messageCatalogue.getString(SCRIBBLE_DISCONNECTING_MESSAGE));

		try {
			if (connection != null) {
				connection.close();
			}
		} catch (JMSException jmse) {
			jmse.printStackTrace();
			System.err.println(
				messageCatalogue.getString(SCRIBBLE_DISCONNECT_ERROR) + jmse);
		}
	} // End cleanUpConnection

	void drawCoordinates(int x1, int y1, int x2, int y2) {
		Graphics graphics = canvas.getGraphics();
		graphics.setColor(Color.black);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.dispose();

		canvas.setVisible(true);
	}

	private void error(String key) {
		String str = null;
		try {
			str = messageCatalogue.getString(key);
		} catch (MissingResourceException mre) {
			// A key missing from the catalogue falls back to a fixed text that includes the key.
			str = "An unknown error has occurred " + key;
		}
		popupMessage = new ScribblePopupMessage(frame, "ScribbleListen");
		popupMessage.displayError(str, messageCatalogue.getString(SCRIBBLE_OK));
	}

	private void error(String key, Exception obj) {
		String str = null;
		try {
			str = messageCatalogue.getString(key) + " " + obj;
		} catch (MissingResourceException mre) {
			str = "An unknown error has occurred " + key;
		}
		popupMessage = new ScribblePopupMessage(frame, "ScribbleListen");
		popupMessage.displayError(str, messageCatalogue.getString(SCRIBBLE_OK));
	}

	// ----------------------------------------------------------------------
	/**
	 * init 
	 */
	public void init() {
		// Reloads the catalogue already read by the constructor, replacing messageCatalogue.
		readBundle();
		try {
			initConnection();
		} catch (JMSException | NumberFormatException jmse) {
			// A non-numeric port is reported like a failed connection.
			error(EXCEPTION_ON_CONNECTING_ERROR, jmse);
			return;
		}

		// The thread is created here but only started in start(), after the subscriber has
		// started.
		drawThread = new DrawThread(this, subscriber);
	} // End init

	// ----------------------------------------------------------------------
	/**
	 * initConnection
	 * @throws JMSException if the connection to the broker cannot be made
	 */
	void initConnection() throws JMSException {

		clientType = new ScribblePopupMessage(frame, "Client Type").promptForClientType();
		try {
			if (clientType == ScribblePopupMessage.MQSERIES_CLIENT) {

				popupMessage = new ScribblePopupMessage(frame, messageCatalogue.getString(
					SCRIBBLE_QUEUEMANAGER));

				qManager =
					popupMessage
						.promptForQueueManager(
							messageCatalogue.getString(SCRIBBLE_QUEUEMANAGER),
							messageCatalogue.getString(SCRIBBLE_HOST),
							messageCatalogue.getString(SCRIBBLE_CHANNEL),
							messageCatalogue.getString(SCRIBBLE_PORT),
							messageCatalogue.getString(SCRIBBLE_OK),
							messageCatalogue.getString(SCRIBBLE_CANCEL),
							messageCatalogue.getString(SCRIBBLE_INFORMATION))
						.trim();

				// An empty queue manager is passed as null here, whereas the publisher substitutes
				// a default name.
				if (qManager == null || qManager.equals(""))
					qManager = null;

				host = popupMessage.getHost().trim();
				if (host == null || host.equals(""))
					host = IBrokerConnection.LOCAL_HOST;

				channel = popupMessage.getChannelName().trim();
				port = popupMessage.getPort().trim();
				// 1414 is used when the port is left empty.
				int pt = 1414;
				if (port == null || port.trim().equals("")) {
				} else {
					pt = Integer.valueOf(port).intValue();
				}

				connection = new ScribbleJMSConnection(1, host, pt, channel, qManager);
				System.out.println(messageCatalogue.getString(GOT_CONNECTION_MESSAGE));
			} else {

				popupMessage = new ScribblePopupMessage(frame, "Broker Connection Information");
				String hostAndPort = popupMessage.promptForJmsIpInformation(messageCatalogue.getString(
					SCRIBBLE_OK), messageCatalogue.getString(SCRIBBLE_CANCEL));
				// Other types pass only the address string, with port 0 and empty channel and
				// queue manager.
				connection = new ScribbleJMSConnection(2, hostAndPort, 0, "", "");
			}
		} catch (JMSException jmse) {
			// Reported here and rethrown, so init returns before creating the draw thread.
			error(MQCONNECTION_ERROR, jmse);
			throw jmse;
		}

		try {

			// create coordinates subscriber using a topic
			subscriber = connection.createSubscriber(IBrokerConnection.SCRIBBLE_TOPIC);

			showStatus(GOT_SUBSCRIBER_MESSAGE);

		} catch (JMSException jmse) {
			jmse.printStackTrace();
			// Not rethrown, so subscriber stays null when creation fails.
			error(CREATE_SUBSCRIBER_ERROR, jmse);
		}

	} // End initConnection

	// -------------------------- showStatus ----------------------------
	private void showStatus(String key) {
		String str = null;
		try {
			str = messageCatalogue.getString(key);
			System.out.println(str);
		} catch (MissingResourceException mre) {
			System.out.println(key);
		}
	}
	// -------------------------- showStatus ---------------------------------
	private void showStatus(String key, Exception e) {
		String str = null;
		try {
			str = messageCatalogue.getString(key) + " " + e;
			System.out.println(str);
		} catch (MissingResourceException mre) {
			System.out.println(key);
		}

	}
	// ---------------------------------------------------------------------
	/**
	 * start
	 */
	public void start() {
		// Nothing to start when init has reported that the connection or subscriber failed.
		if (subscriber == null)
			return;

		try {
			subscriber.start();
			showStatus(SUBSCRIBER_STARTED_MESSAGE);
			popupMessage = new ScribblePopupMessage(frame, "ScribbleListen");
			popupMessage.createOK(messageCatalogue.getString(SCRIBBLESUBSCRIBER_READY_MESSAGE),
				messageCatalogue.getString(SCRIBBLE_OK));
		} catch (JMSException jmse) {
			jmse.printStackTrace();
			error(SUBSCRIBER_START_ERROR, jmse);
			return;
		}

		// Reached only when subscriber.start succeeded.
		drawThread.start();
	} // End start

	// -----------------------------------------------------------------------	

	/**
	 * readBundle
	 */
	void readBundle() {
		try {
			// Load the resource bundle
			messageCatalogue = ResourceBundle.getBundle(MESSAGE_CATALOGUE_NAME);
		} catch (MissingResourceException e) {
			System.err.println(e);
			if (Scribble.inWorkbench == false)
				System.exit(0);
		}
	} // End readBundle

	// -------------------- pack ---------------------

	/**
	 * pack 
	 */
	public void pack() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension fd = frame.getSize();
		int x = (d.width - fd.width) / 2;
		int y = (d.height - fd.height) / 2;
		frame.setLocation(new Point(x, y));
	} // End pack

	// -----------------------  Main method ----------------------

	/**
	 * main method
	 */
	public static void main(String[] args) {
		Frame frame = new Frame();
		ScribbleListen scribbleListen = new ScribbleListen(frame);

		scribbleListen.init();
		scribbleListen.start();

	} // End main method
} // End ScribbleListen class
