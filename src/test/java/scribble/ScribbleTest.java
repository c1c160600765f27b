package scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import scribble.interfaces.IBrokerConnection;
import scribble.interfaces.IMessage;
import scribble.interfaces.ISubscriber;

public class ScribbleTest extends Desktop {
	static final String TITLE = catalogue.getString(Scribble.SCRIBBLE_PUBLISHER_FRAME);
	static final String READY = catalogue.getString(Scribble.SCRIBBLEPUBLISHER_READY_MESSAGE);
	static final String CLEAR = catalogue.getString(Scribble.CLEAR_BUTTON_MESSAGE);

	// A Scribble started as a Real-time client of the broker, once it shows its ready box
	static Scribble scribble() throws Exception {
		Scribble scribble = new Scribble(new Frame());
		background(scribble::init);
		realTime(port);
		// Returns as soon as the ready box shows, leaving it unanswered, unlike
		// ScribbleListenTest.listen.
		window("Scribble", READY);
		return scribble;
	}

	@Test
	public void startsAndConnectsToTheGivenHostAndPortAsARealTimeClient() throws Exception {
		background(() -> Scribble.main(new String[0]));
		Frame publisher = window(TITLE, null);
		realTime(port);
		window("Scribble", READY);
		assertNotNull(find(publisher, catalogue.getString(Scribble.SCRIBBLE_PUBLISHER_INFORMATION)));
		assertNotNull(find(publisher, CLEAR));
	}

	@Test
	public void mqClientFallsBackToTheDefaultQueueManagerHostAndPort() throws Exception {
		Scribble scribble = new Scribble(new Frame());
		background(scribble::init);
		// The port field is left empty, and the assertion expects the queue manager WBRK_QM on
		// localhost at port 1414.
		mq("");
		window("Scribble", READY);
		assertEquals("WBRK_QM localhost 1414", scribble.qManager + " " + scribble.host + " " + scribble.port);
	}

	@Test
	public void draggingPublishesEachSegment() throws Exception {
		// The peer subscribes before the Scribble is made, so its subscription is sent ahead of
		// any publication.
		ISubscriber subscriber = peer.createSubscriber(IBrokerConnection.SCRIBBLE_TOPIC);
		Scribble scribble = scribble();
		// Each drag gives the segment from the last point to the new one: (10,20) to (30,40), then
		// (30,40) to (50,45).
		mouse(scribble, MouseEvent.MOUSE_PRESSED, 10, 20);
		mouse(scribble, MouseEvent.MOUSE_DRAGGED, 30, 40);
		mouse(scribble, MouseEvent.MOUSE_DRAGGED, 50, 45);
		assertSegment(subscriber.receive(5000), "10 20 30 40");
		assertSegment(subscriber.receive(5000), "30 40 50 45");
	}

	@Test
	public void failedPublishShowsTheErrorBoxWithoutFreezingTheWindow() throws Exception {
		Scribble scribble = scribble();
		scribble.connection.close(); // as when the broker has gone
		// dispatch waits on the event thread, which the error box may hold, so the drag runs on
		// its own thread. The get below then requires the drag to return within three seconds
		// while the box is still unanswered.
		FutureTask<Void> drag = new FutureTask<>(() -> {
			mouse(scribble, MouseEvent.MOUSE_DRAGGED, 30, 40);
			return null;
		});
		background(drag);
		window("Scribble", catalogue.getString(Scribble.PUBLISH_COORDINATE_ERROR));
		try {
			drag.get(3, TimeUnit.SECONDS);
		} finally {
			ScribblePopupMessage.answered = true; // frees an event thread that waits for the box
		}
	}

	private static void mouse(Scribble scribble, int id, int x, int y) throws Exception {
		dispatch(new MouseEvent(scribble.canvas, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private static void assertSegment(IMessage message, String segment) throws Exception {
		assertEquals(IBrokerConnection.SCRIBBLE_COORDINATES, message.getTopic());
		assertEquals(segment, message.getValue("x1") + " " + message.getValue("y1") + " " + message.getValue("x2") + " " + message.getValue("y2"));
	}

	@Test
	public void clearPublishesOnTheClearTopic() throws Exception {
		ISubscriber subscriber = peer.createSubscriber(IBrokerConnection.SCRIBBLE_TOPIC);
		scribble();
		press(window(TITLE, CLEAR), CLEAR);
		assertEquals(IBrokerConnection.SCRIBBLE_CLEAR_SCREEN, subscriber.receive(5000).getTopic());
	}

	// In the workbench, where OK does not exit, init ends after the box
	@Test
	public void brokerWhereNothingListensOrAPortThatIsNoNumberShowsTheErrorBox() throws Exception {
		String error = catalogue.getString(Scribble.MQCONNECTION_ERROR);
		Frame frame = new Frame();
		FutureTask<Void> init = new FutureTask<>(new Scribble(frame)::init, null);
		background(init);
		// freePort has closed its socket, so nothing listens on that port and the connection fails
		// with a JMSException.
		realTime(freePort());
		// Here the error text runs straight into the exception's class name, with no space between
		// them.
		press(window("Scribble", error + "javax.jms.JMSException"), OK);
		init.get(5, TimeUnit.SECONDS);
		assertNull(find(frame, CLEAR)); // and no ready box
		init = new FutureTask<>(new Scribble(new Frame())::init, null);
		background(init);
		mq("14x4");
		press(window("Scribble", error + "java.lang.NumberFormatException"), OK);
		init.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void eachPromptWaitsForItsOwnAnswerAfterAnEarlierBox() throws Exception {
		// With answered left true, a prompt that returned at once would give the preset answer, so
		// each assertion below shows that the prompt waited for its own press.
		ScribblePopupMessage.answered = true; // as the OK of an earlier box leaves it
		// Preset to the other client type, so getting MQSERIES_CLIENT back proves the press was
		// taken.
		ScribblePopupMessage.clientType = ScribblePopupMessage.JMS_IP_CLIENT;
		FutureTask<Integer> clientType = new FutureTask<>(() -> new ScribblePopupMessage(new Frame(), "Type").promptForClientType());
		background(clientType);
		press(window("Type", null), "WebSphere MQ");
		assertEquals(ScribblePopupMessage.MQSERIES_CLIENT, (int) clientType.get(5, TimeUnit.SECONDS));

		ScribblePopupMessage.answered = true;
		FutureTask<String> broker = new FutureTask<>(
			() -> new ScribblePopupMessage(new Frame(), "Broker").promptForJmsIpInformation(OK, "Cancel"));
		background(broker);
		Frame prompt = window("Broker", "1506");
		// The port field showing 1506 becomes 1507, and the answer is the host and port joined by
		// a colon.
		type(prompt, "1506", "1507");
		press(prompt, OK);
		assertEquals("localhost:1507", broker.get(5, TimeUnit.SECONDS));

		ScribblePopupMessage.answered = true;
		FutureTask<String> queueManager = new FutureTask<>(() -> new ScribblePopupMessage(new Frame(), "QM")
			.promptForQueueManager("QM", "Host", "Channel", "Port", OK, "Cancel", "Info"));
		background(queueManager);
		prompt = window("QM", "Info");
		((TextField) ((Container) prompt.getComponent(0)).getComponent(1)).setText("QM1");
		// OK gives the text of the queue manager field, which was set to QM1 through the second
		// component of the window's first container.
		press(prompt, OK);
		assertEquals("QM1", queueManager.get(5, TimeUnit.SECONDS));
	}
}
