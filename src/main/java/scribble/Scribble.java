package scribble;

import java.awt.Button;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.jms.JMSException;

import scribble.interfaces.IBrokerConnection;
import scribble.interfaces.IPublisher;
import scribble.jms.ScribbleJMSConnection;
import scribble.jms.ScribbleJMSConstants;

/**
 * Class Scribble - publishes drawing coordinates so that Scribble instances can collaborate
 *
 */
public class Scribble {
	// Indicates whether application is executing within the workbench
	public static boolean inWorkbench = false;

	// Keep track of the latest mouse coordinates
	int last_x, last_y;

	IBrokerConnection connection; // Connection
	IPublisher coordPublisher; // Publish coordinates
	IPublisher clearScreenPublisher; // Publish clear screen
	ResourceBundle messageCatalogue; // Resource bundle
	private ScribblePopupMessage popupMessage;
	private Frame frame; // Scribble frame
	Canvas canvas; // Scribble canvas

	private Panel panel; // Scribble panel hosting the information text

	private final int FRAME_WIDTH = 300; // Default frame width
	private final int FRAME_HEIGHT = 300; // Default frame height

	String host = null;
	String channel = null;
	String qManager = null;
	String port = null;
	String queue = null;

	/**
	 * Scribble: Constructor
	 */
	Scribble(Frame f) {
		frame = f; // frame = f instead of calling super
		frame.setResizable(false); // Frame is NOT resizable
		frame.setSize(FRAME_WIDTH, FRAME_HEIGHT); // Size the frame
		// pack centres using the frame's current size, so it has to come after setSize; called
		// earlier it would centre a zero-sized frame.
		pack(); // Centre the frame on the screen
		canvas = new Canvas(); // Create the canvas
		panel = new Panel(); // Create Scribble's panel
		frame.add(canvas); // Add the canvas to the frame
		frame.add(panel, "North");
		canvas.setVisible(true); // Make the canvas visible
		frame.setVisible(true); // Make the frame visible
		panel.setVisible(true); // Make the panel visible

		// Add WindowListener to the Frame
		frame.addWindowListener(new WindowListener() {
			// Brings a popup that is still visible back to the front when the frame is
			// reactivated. popupMessage stays null until initConnection or init assigns it.
			public void windowActivated(WindowEvent we) {
				if (popupMessage != null) {
					if (popupMessage.isVisible())
						popupMessage.show();
				}
			}

			public void windowClosed(WindowEvent we) {
			}

			// The connection is closed first so the broker sees the disconnect. Inside the
			// workbench the process is shared, so only the connection is closed and the JVM keeps
			// running.
			public void windowClosing(WindowEvent we) {
				cleanUpConnection(); // Close the connection
				if (inWorkbench == false)
					System.exit(0); // Exit
			}

			public void windowDeactivated(WindowEvent we) {
			}

			public void windowDeiconified(WindowEvent we) {
			}

			public void windowIconified(WindowEvent we) {
			}

			public void windowOpened(WindowEvent we) {
			}
		});

		// messageCatalogue is only set by readBundle, so this must run before the title and any
		// other catalogue lookup.
		readBundle(); // Read in the message catalogue
		frame.setTitle(messageCatalogue.getString(SCRIBBLE_PUBLISHER_FRAME));
	} // End Scribble

	// The message catalogue
	public static final String MESSAGE_CATALOGUE_NAME = "scribbleMessage";
	// Static Fields
	// Error in connecting
	static final String EXCEPTION_ON_CONNECTING_ERROR = "1";

	// Error in creating subscriber
	static final String CREATE_SUBSCRIBER_ERROR = "2";

	// Error in starting subscriber
	static final String SUBSCRIBER_START_ERROR = "3";

	// Error in stopping subscriber
	static final String SUBSCRIBER_STOP_ERROR = "4";
	
	// Malformed message error
	static final String MALFORMED_MESSAGE_ERROR = "5";
	
	// Error closing connection
	static final String CONNECTION_CLOSE_ERROR = "6";
	
	// MQConnection error
	static final String MQCONNECTION_ERROR ="7";
	
	// Publisher coordinate error
	static final String PUBLISHER_COORDINATE_ERROR = "8";
	
	// Publisher clear screen error
	static final String PUBLISHER_CLEAR_SCREEN_ERROR = "9";
	
	// Scribble disconnection error
	static final String SCRIBBLE_DISCONNECT_ERROR = "10";
	
	// Error in publishing clear
	static final String PUBLISH_CLEAR_ERROR ="11";
	
	// Publish coordinate error
	static final String PUBLISH_COORDINATE_ERROR = "12";
	
	// get message from scribble
	static final String SCRIBBLE_GET_MESSAGE_ERROR = "12b";
	
	// Got the connection message
	static final String GOT_CONNECTION_MESSAGE = "13";
	
	// Subscriber created message
	static final String GOT_SUBSCRIBER_MESSAGE ="14";
	
	// Subscriber has been started and is ready to draw
	static final String SUBSCRIBER_STARTED_MESSAGE = "15";
	
	// Subscriber has stopped
	static final String SUBSCRIBER_STOPPED_MESSAGE = "16";
	
	// Clear button message
	static final String CLEAR_BUTTON_MESSAGE = "17";
	
	// Publish coordinate created message
	static final String PUBLISH_COORDINATE_CREATED = "18";
	
	// Publish clear screen created message
	static final String PUBLISH_CLEAR_SCREEN_CREATED = "19";
	
	static final String SCRIBBLE_PUBLISHER_FRAME = "20";
	
	// Scribble disconnecting message
	static final String SCRIBBLE_DISCONNECTING_MESSAGE = "21";

	// Ready to publish message
	static final String SCRIBBLEPUBLISHER_READY_MESSAGE = "22a";

	// Ready to subscribe message
	static final String SCRIBBLESUBSCRIBER_READY_MESSAGE = "22b";

	// Got the connection message
	static final String SCRIBBLE_GOT_CONNECTION_MESSAGE = "23";

	// Scribble publisher info in the main canvas
	static final String SCRIBBLE_PUBLISHER_INFORMATION = "24";

	// Scribble subscriber info in the main canvas
	static final String SCRIBBLE_SUBSCRIBER_INFORMATION = "25";

	// Ready to publish or subscribe message
	static final String SCRIBBLE_READY_MESSAGE_2 = "26";

	// Enter queue manager message
	static final String SCRIBBLE_ENTER_QUEUEMANAGER = "27";

	// Queue Manager message for server process
	static final String SCRIBBLE_QUEUEMANAGER = "28";

	// Subscriber frame title
	static final String SCRIBBLE_SUBSCRIBER = "29";

	// Port message for client process
	static final String SCRIBBLE_PORT = "30";

	// Channel message for client process
	static final String SCRIBBLE_CHANNEL = "31";

	// Subscribe Queue 
	static final String SCRIBBLE_SUBSCRIBE_QUEUE = "32";

	// Information
	static final String SCRIBBLE_INFORMATION = "33";

	// OK
	static final String SCRIBBLE_OK = "34";

	// Cancel
	static final String SCRIBBLE_CANCEL = "35";

	// Host
	static final String SCRIBBLE_HOST = "36";

	/**
	 * MQSERIES_CLIENT selects the queue manager connection (host, port, channel, queue manager). Any
	 * other value selects the broker address prompt.
	 */
	int clientType; // Real-time or MQ client

	//--------- end of static fields ------------------------

	/**
	 * readBundle
	 */
	void readBundle() {
		try {
			// Load the resource bundle
			messageCatalogue = ResourceBundle.getBundle(MESSAGE_CATALOGUE_NAME);
		} catch (MissingResourceException e) {
			System.err.println(e);
			if (inWorkbench == false)
				System.exit(0);
		}
	} // End readBundle

	/**
	 * cleanUpConnection: closes the connection
	 */
	void cleanUpConnection() {
		// The message is printed even when no connection exists. Close errors are only printed,
		// not rethrown, so windowClosing still goes on to exit.
		System.out.println(messageCatalogue.getString(SCRIBBLE_DISCONNECTING_MESSAGE));

		try {
			if (connection != null) {
				connection.close();
			}
		} catch (JMSException e) {
			System.err.println(
				messageCatalogue.getString(SCRIBBLE_DISCONNECT_ERROR) + e);
		}
	} // End cleanUpConnection

	/**
	 * init Scribble
	 */
	public void init() {

		// The connection and publishers are created before the mouse listeners are added, because
		// a drag calls publishCoordinates straight away. Without them, initConnection has shown why.
		initConnection();
		if (coordPublisher == null || clearScreenPublisher == null)
			return;
		frame.setVisible(true);
		canvas.setVisible(true);
		MousePressListener mousePressListener = new MousePressListener(this);
		canvas.addMouseListener(mousePressListener);
		MouseDragListener drawListener = new MouseDragListener(this);
		canvas.addMouseMotionListener(drawListener);

		Button clearButton =
			new Button(messageCatalogue.getString(CLEAR_BUTTON_MESSAGE));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// The canvas is cleared locally by painting it in its background colour. The clear
				// is then published so subscribers clear too. The local clear happens even if
				// publishing fails.
				int w = canvas.getSize().width;
				int h = canvas.getSize().height;
				Color bgColor = canvas.getBackground();
				Graphics graphics = canvas.getGraphics();
				graphics.setColor(bgColor);
				graphics.fillRect(0, 0, w, h);
				graphics.dispose();
				canvas.repaint();
				publishClear();
			}
		});

		// Placing the message in the main panel
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// Wraps the text at most once. Words are cut at each space and keep their trailing space.
		// The first word that would push the text past FRAME_WIDTH pixels fixes cols at the
		// character count so far and starts a second line. Everything after that is appended to
		// the second line, so rows is 1 or 2.
		String pubInfo = ""; // publisher info
		int rows = 1; // number of rows

		// number of columns for current row
		// (if it is -1 at the end, we use the length of the string)
		int cols = -1;

		String workString = messageCatalogue.getString(SCRIBBLE_PUBLISHER_INFORMATION);
		int endOfWord = 0;

		while (workString.indexOf(" ") > -1) {
			endOfWord = workString.indexOf(" ");

			// Obtain single word as substring of the line
			String singleWord = workString.substring(0, endOfWord + 1);

			// Check whether the column width is exceeded
			if (cols == -1) {
				if (frame.getFontMetrics(frame.getFont()).stringWidth(
					singleWord + pubInfo) > FRAME_WIDTH) {
					// if so, then set column width
					cols = pubInfo.length();
					// start a new line
					pubInfo = pubInfo + "\n";
					pubInfo = pubInfo + singleWord;
					// so rows counter goes up one
					rows++;
				} else {
					pubInfo = pubInfo + singleWord;
				} // End if
			} else {
				pubInfo = pubInfo + singleWord;
			} // End if
			workString = workString.substring(endOfWord + 1);
		} // End while

		// To add the last word to the correct string
		if (cols == -1) {
			// The last word is measured against FRAME_WIDTH - 20 = 280 pixels, not the 300 used
			// inside the loop. If no break occurred, cols becomes the whole text length, e.g. 11
			// for "Hello world".
			if (frame.getFontMetrics(frame.getFont()).stringWidth(
				pubInfo + workString) > FRAME_WIDTH - 20) {
				// If the columns width has been exceeded,
				// save the width and add a row
				cols = pubInfo.length();
				pubInfo = pubInfo + "\n";
				pubInfo = pubInfo + workString;
				rows++;
			} else {
				// If last word still fits in a column,
				// then add it without taking any additional steps
				pubInfo = pubInfo + workString;
				cols = pubInfo.length();
			} // End if
		} else {
			pubInfo = pubInfo + workString;
		} // End if

		// Create a new Textarea with the obtained values (rows and columns)
		TextArea pubTextArea = new TextArea(pubInfo, rows, cols, TextArea.SCROLLBARS_NONE);
		// Disabled so the information text cannot be edited.
		pubTextArea.setEnabled(false);

		panel.add(pubTextArea);
		// Adding the panel again in the Frame's default BorderLayout keeps it in the North region
		// above the canvas. The clear button takes South.
		frame.add(panel, "North");
		frame.add(clearButton, "South");
		frame.setVisible(true);
		panel.setVisible(true);

		canvas.setVisible(true);
		// Sized after the frame is shown, so that panel.getSize() reflects the laid-out panel
		// rather than 0x0.
		pubTextArea.setSize(panel.getSize());
		panel.repaint();
		popupMessage = new ScribblePopupMessage(frame, "Scribble");
		popupMessage.createOK(
			messageCatalogue.getString(SCRIBBLEPUBLISHER_READY_MESSAGE),
			messageCatalogue.getString(SCRIBBLE_OK));

	} // end init

	void initConnection() {

		clientType = new ScribblePopupMessage(frame, "Client Type").promptForClientType();
		if (clientType == ScribblePopupMessage.MQSERIES_CLIENT) {
			// initialing the connection to the broker
			popupMessage = new ScribblePopupMessage(frame, messageCatalogue.getString(
				SCRIBBLE_QUEUEMANAGER));

			// Empty entries fall back to queue manager WBRK_QM, host localhost and port 1414.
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
			if (qManager == null || qManager.equals(""))
				qManager = ScribbleJMSConstants.SAMPLE_QUEUE_MANAGER_NAME;

			host = popupMessage.getHost().trim();
			if (host == null || host.equals(""))
				host = IBrokerConnection.LOCAL_HOST;
			channel = popupMessage.getChannelName().trim();
			port = popupMessage.getPort().trim();
			if (port == null || port.equals(""))
				port = "1414";
			try {
				// A non-numeric port is reported like a failed connection.
				int pt = Integer.valueOf(port).intValue();
				// Both publishers use this queue name. It is only assigned on the type 1 path, so
				// other client types pass null.
				queue = ScribbleJMSConstants.SAMPLE_PUBLISH_QUEUE;
				// Type 1 passes host, numeric port, channel and queue manager.
				connection = new ScribbleJMSConnection(1, host, pt, channel, qManager);
			} catch (JMSException | NumberFormatException jmse) {
				jmse.printStackTrace();
                String message = messageCatalogue.getString(MQCONNECTION_ERROR);
                popupMessage = new ScribblePopupMessage(frame, "Scribble");
                popupMessage.displayError(message + jmse, messageCatalogue.getString(SCRIBBLE_OK));
			}
			System.out.println(messageCatalogue.getString(SCRIBBLE_GOT_CONNECTION_MESSAGE));
		} else {
			try {
				popupMessage = new ScribblePopupMessage(frame, "Broker Connection Information");
				String hostAndPort = popupMessage.promptForJmsIpInformation(messageCatalogue.getString(
					SCRIBBLE_OK), messageCatalogue.getString(SCRIBBLE_CANCEL));
				// Other types pass only the address string from the prompt, with port -1 and empty
				// channel and queue manager.
				connection = new ScribbleJMSConnection(2, hostAndPort, -1, "", "");
			} catch (JMSException | NumberFormatException jmse) {
				jmse.printStackTrace();
                String message = messageCatalogue.getString(MQCONNECTION_ERROR);
                popupMessage = new ScribblePopupMessage(frame, "Scribble");
                popupMessage.displayError(message + jmse, messageCatalogue.getString(SCRIBBLE_OK));
			}
		}
		if (connection == null)
			return;

		try {
			// create coordinates publisher using a topic
			coordPublisher = connection.createPublisher(queue, IBrokerConnection.SCRIBBLE_COORDINATES);

		} catch (JMSException jmse) {
			jmse.printStackTrace();
            String message = messageCatalogue.getString(PUBLISHER_COORDINATE_ERROR);
            popupMessage = new ScribblePopupMessage(frame, "Scribble");
            popupMessage.displayError(message + jmse, messageCatalogue.getString(SCRIBBLE_OK));
		}

		System.out.println(messageCatalogue.getString(PUBLISH_COORDINATE_CREATED));
		try {
			// create clear publisher using a topic
			clearScreenPublisher = connection.createPublisher(queue, IBrokerConnection.SCRIBBLE_CLEAR_SCREEN);
		} catch (JMSException jmse) {
			jmse.printStackTrace();
            String message = messageCatalogue.getString(PUBLISHER_CLEAR_SCREEN_ERROR);
            popupMessage = new ScribblePopupMessage(frame, "Scribble");
            popupMessage.displayError(message + jmse,  messageCatalogue.getString(SCRIBBLE_OK));
		}

	} // end of initConnection

	/**
	 * publishClear
	 */
	void publishClear() {
		// The body is fixed. Subscribers act on the topic alone and never read it.
		String messageIn = "<clear></clear>";
		try {
			clearScreenPublisher.publish(messageIn);

		} catch (JMSException jmse) {
			System.err.println(
				messageCatalogue.getString(PUBLISH_CLEAR_ERROR) + jmse);
		}
	}

	/**
	 * publishCoordinates
	 * @param startx  x of the line start
	 * @param starty  y of the line start
	 * @param endx    x of the line end
	 * @param endy    y of the line end
	 */
	void publishCoordinates(int startx, int starty, int endx, int endy) {
		try {
			// Called on the AWT event thread for every drag event. A failure opens a new error
			// popup each time.
			coordPublisher.publish(startx, starty, endx, endy);

		} catch (JMSException jmse) {
			jmse.printStackTrace();
            String message = messageCatalogue.getString(PUBLISH_COORDINATE_ERROR);
            
            popupMessage = new ScribblePopupMessage(frame, "Scribble");
            popupMessage.displayError(message + jmse, messageCatalogue.getString(SCRIBBLE_OK));
		}
	}

	/**
	 * pack
	 */
	public void pack() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension fd = frame.getSize();
		// On a 1920x1080 screen with the 300x300 frame this gives x = 810, y = 390. A frame larger
		// than the screen gives a negative origin.
		int x = (d.width - fd.width) / 2;
		int y = (d.height - fd.height) / 2;
		frame.setLocation(new Point(x, y));

	} // End pack

	/**
	 * main method
	 */
	public static void main(String[] args) {
		Frame frame = new Frame();
		Scribble scribble = new Scribble(frame);
		scribble.init();

	}
} // End of Scribble class
