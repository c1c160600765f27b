package scribble;

import com.ibm.awt.FormLayout;
import com.ibm.awt.RaisedPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * ScribblePopupMessage is a simple Frame that pops up for various sorts of setup requests.
 */
public class ScribblePopupMessage extends Frame implements WindowListener {
	TextField host;
	TextField channel;
	TextField port;
	RaisedPanel panel;	
	/**
	 * Static so that windowClosing can tell an error box apart from a prompt. Once set, it is
	 * never cleared here.
	 */
	static boolean isErrorMessage = false;
	/**
	 * Static and shared by every popup. The blocking loops wait on it, and the button, key and
	 * close handlers set it. Volatile, as those handlers run on the AWT event thread.
	 */
	static volatile boolean answered = false; // true once the current prompt has been answered or closed

	boolean windowClosing = false;
	
	static final int JMS_IP_CLIENT = 0;
	static final int MQSERIES_CLIENT = 1;
	/**
	 * Written by the promptForClientType buttons and read once its wait loop ends.
	 */
	static int clientType;
/**
 * Creates the popup with the given window title.
 */
ScribblePopupMessage(Frame frame, String windowTitle) {
	// Each prompt method below adds its components to this frame, so one instance is meant to show
	// one prompt.
	super();

	setBackground(Color.lightGray);
	setFont(new Font("Helvetica", Font.PLAIN, 12));
	setTitle(windowTitle);
	// A three-column FormLayout grid; the prompt methods place components with FormLayout
	// constraint strings.
	setLayout(new FormLayout(3, 1));
	addWindowListener(this);
}
/**
 * Create an OK button.
 * 
 * @param	labelText		String
 */
public void createOK(String labelText, String buttonName) {
	Button ok = new Button(buttonName);

	ok.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(ScribblePopupMessage.this, WindowEvent.WINDOW_CLOSING);
				// Routes OK through the same path as closing the window, which closes the frame and
				// sets the answered flag.
				windowClosing(e);
			}
		});
	this.add("left 0 8, top 0 8, right 0 8", panel = new RaisedPanel(new FormLayout(), true));
	panel.add("left 0 8, top 0 8", new Label(labelText));
	this.add("right 0 8, bottom 0 8, top -1 8", ok);
	// Calls the overridden pack, which also centres the frame on the screen.
	this.pack();
	this.setResizable(false);
	this.setVisible(true);
}
/**
 * Create and display an error message box and wait until it is acknowledged.
 */
public void displayError(String labelText, String buttonName) {
	// Reset first so the wait loop below blocks until this box is answered, even after an earlier
	// prompt.
	answered = false;
	// Makes a later window close end the process when running outside the workbench.
	isErrorMessage = true;
	Button ok = new Button(buttonName);

	ok.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Releases the wait loop below and closes the box; outside the workbench it exits.
				answered = true;
				dispose();
				if (Scribble.inWorkbench == false)
					System.exit(-1);
			}
		});
	TextArea errorMessage = new TextArea(labelText, 4, 40, TextArea.SCROLLBARS_NONE);
	errorMessage.setEditable(false);
	errorMessage.setBackground(Color.lightGray);
	this.add("left 0 8, top 0 8, right 0 8", errorMessage);
	this.add("right 0 8, bottom 0 8, top -1 8", ok);
	this.pack();
	this.setResizable(false);
	this.setVisible(true);
	// Polls once a second until a handler sets the flag. Those handlers run on the AWT event
	// thread, so on that thread (a failed publish from a drag) it returns at once without waiting.
	// Interrupts are ignored.
	while (answered == false && !EventQueue.isDispatchThread()) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		};
	}
	
}
/**
 * Create and display a queue manager query box.
 * 
 * @param	okButtonText		String
 * @param	cancelButtonText	String
 * @param	messageText			String
 */
public String promptForQueueManager(String serverTitle, String hostTitle, String channelTitle, String portTitle, String okButtonText, String cancelButtonText, String messageText) {
	TextField queueManager = new TextField(16);
	// Reset so the wait loop below blocks until this box is answered, even after an earlier one.
	answered = false;

	// The host, channel and port fields are kept in instance fields so getHost, getChannelName and
	// getPort can read them after this method returns.
	this.add("left 0 8, top 0 8, right 0 8", panel = new RaisedPanel(new FormLayout(2, 1), true));
	Label serverTitleLabel = new Label(serverTitle+":");
	serverTitleLabel.setFont(new Font("Helvetica",  Font.BOLD, 12));
	// These three fields are replaced by the ones created below; only the later ones are on
	// screen.
	host = new TextField();
	channel = new TextField();
	port = new TextField();
	panel.add("left pos 0 6, top 0 6", serverTitleLabel);
	panel.add("left pos 1 1, top 0 6, right 0 6", queueManager);
	panel.add("left pos 0 6, top -1 6", new Label(hostTitle+":"));
	panel.add("left pos 1 1 , top -2 6, right 0 6", host = new TextField(16));
	panel.add("left pos 0 6, top -1 6", new Label(channelTitle+":"));
	panel.add("left pos 1 1 , top -2 6, right 0 6", channel = new TextField(16));
	channel.setText("SCRIBBLE_SVRCONN");

	panel.add("left pos 0 6, top -1 6, bottom 0 6", new Label(portTitle+":"));
	panel.add("left pos 1 1 , top -2 6, right 0 6", port = new TextField(4));
	port.setText("1414");

	Button ok = new Button(okButtonText);

	ScribblePopupMessage parent = this;
	ok.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
				windowClosing(e);
				// Set after windowClosing, which already sets it too.
				answered = true;
			}
		});
	// Enter typed while OK has focus confirms like a click.
	ok.addKeyListener(new ConfirmKeyListener(this, parent));
	Button cancel = new Button(cancelButtonText);

	cancel.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Cancel does not set the answered flag. Inside the workbench the box therefore
				// stays open and the caller keeps waiting.
				if (Scribble.inWorkbench == false)
					System.exit(-1);
			}
		});
	cancel.addKeyListener(new ExitKeyListener(this));
	// Enter in the queue manager field submits the form.
	queueManager.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
				windowClosing(e);
			}
		});
	// MessageTextArea refuses focus, so tabbing goes past the message text.
	TextArea queueManagerMessage = new MessageTextArea(this, messageText, 3, 15, TextArea.SCROLLBARS_NONE);
	queueManagerMessage.setEditable(false);
	queueManagerMessage.setBackground(Color.lightGray);
	this.add("left 0 6, top -1 6, right 0 6", queueManagerMessage);
	this.add("right pos 2 3, left pos 1 3, bottom 0 8, top -1 8", ok);
	this.add("right pos 3 3, left -1 8, bottom 0 8, top -2 8", cancel);
	this.pack();
	this.setResizable(false);
	this.setVisible(true);
	while (answered == false) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		};
	}
	// The text may be empty if the user confirmed without typing.
	return queueManager.getText();
}
/**
 * Create and display a query box to get the JMS over IP information.
 * 
 * @param	okButtonText		String
 * @param	cancelButtonText	String
 */
public String promptForJmsIpInformation(String okButtonText, String cancelButtonText) {
	TextField hostName = new TextField(16);
	hostName.setText("localhost");
	answered = false;
	this.add("left 0 8, top 0 8, right 0 8", panel = new RaisedPanel(new FormLayout(2, 1), true));
	Label serverTitleLabel = new Label("Host name :");
	serverTitleLabel.setFont(new Font("Helvetica",  Font.BOLD, 12));
	panel.add("left pos 0 6, top 0 6", serverTitleLabel);
	/* add the host TextField */
	panel.add("left pos 1 1, top 0 6, right 0 6", hostName);
	panel.add("left pos 0 6, top -1 6, bottom 0 6", new Label("Port :"));
	TextField port = new TextField(8);
	port.setText("1506");
	panel.add("left pos 1 1 , top -2 6, right 0 6", port);

	Button ok = new Button(okButtonText);

	ScribblePopupMessage parent = this;
	ok.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
				windowClosing(e);
				answered = true;
			}
		});
	
	Button cancel = new Button(cancelButtonText);

	cancel.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (Scribble.inWorkbench == false)
					System.exit(-1);
			}
		});
	hostName.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
				windowClosing(e);
			}
		});
	TextArea brokerMessage = new TextArea("Please enter the broker IP host name and the port for Scribble to connect to", 3, 15, TextArea.SCROLLBARS_NONE);
	brokerMessage.setEditable(false);
	brokerMessage.setBackground(Color.lightGray);
	this.add("left 0 6, top -1 6, right 0 6", brokerMessage);
	this.add("left pos 2 3, right 0 8, bottom 0 8, top -1 8", cancel);
	this.add("left pos 1 3, right -1 6, bottom 0 8, top -2 8", ok);
	this.pack();
	this.setResizable(false);
	this.setVisible(true);
	while (answered == false) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		};
	}
	// Host and port joined by a colon, e.g. "localhost:1506" for the defaults.
	return hostName.getText()+":"+port.getText();
}
/**
 * Create and display a query box to offer the choice between JMS over IP or JMS over
 * WebSphere MQSeries.
 * 
 */
public int promptForClientType() {
	answered = false;
	this.add("left 0 8, top 0 8, right 0 8", panel = new RaisedPanel(new FormLayout(2, 1), true));
	Label choiceMessage = new Label("Please select if this is a Real-time client, or an WebSphere MQ client");
	panel.add("left pos 0 6, top 0 6, bottom 0 6", choiceMessage);
	Button realTime = new Button("Real-time");

	ScribblePopupMessage parent = this;
	realTime.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
				windowClosing(e);
				answered = true;
				clientType = JMS_IP_CLIENT;
			}
		});
	
	Button mqSeries = new Button("WebSphere MQ");

	mqSeries.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WindowEvent e =
					new WindowEvent(parent, WindowEvent.WINDOW_CLOSING);
				windowClosing(e);
				answered = true;
				clientType = MQSERIES_CLIENT;
			}
		});
	
	this.add("left pos 2 3, right 0 8, bottom 0 8, top -1 8", realTime);
	this.add("left pos 1 3, right -1 6, bottom 0 8, top -2 8", mqSeries);
	this.pack();
	this.setResizable(false);
	this.setVisible(true);
	while (answered == false) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		};
	}
	// Reset so the next prompt on any popup blocks again.
	answered = false;
	// Either JMS_IP_CLIENT or MQSERIES_CLIENT, depending on which button was pressed.
	return clientType;
}
/**
 * Returns the port entered in the queue manager query box.
 * 
 * @return String
 */
public String getPort() {
	// Valid only after promptForQueueManager has run. Before that, port is null.
	return port.getText();
}/**
 * Returns the host entered in the queue manager query box.
 * 
 * @return String
 */
public String getHost() {
	return host.getText();
}/**
 * Returns the channel name entered in the queue manager query box.
 * 
 * @return String
 */
public String getChannelName() {
	return channel.getText();
}

/**
 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
 */
public void windowOpened(WindowEvent evt) {
}
/**
 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
 */
public void windowClosing(WindowEvent evt) {
	// Also called directly by the button and key handlers with a synthetic event, not only by AWT.
	windowClosing = true;
	answered = true;
	this.dispose();
	// Error boxes end the process on close unless running in the workbench. Prompts just close.
	if ((isErrorMessage) && (Scribble.inWorkbench == false))
		System.exit(-1);
}
/**
 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
 */
public void windowClosed(WindowEvent evt) {
}
/**
 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
 */
public void windowIconified(WindowEvent evt) {
}
/**
 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
 */
public void windowDeiconified(WindowEvent evt) {
}
/**
 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
 */
public void windowActivated(WindowEvent evt) {
}
/**
 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
 */
public void windowDeactivated(WindowEvent evt) {
}
/**
 * Packs the frame and centres it on the screen.
 */
public void pack() {
	super.pack();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dialogSize = getSize();
	// Centres the frame. On a 1024x768 screen a 400x200 frame goes to (312, 284). A frame larger
	// than the screen gets a negative offset.
	int x = (screenSize.width - dialogSize.width) / 2;
	int y = (screenSize.height - dialogSize.height) / 2;
	setLocation(new Point(x, y));
}
}
