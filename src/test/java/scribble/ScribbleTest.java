package scribble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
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
		press(window("Client Type", "WebSphere MQ"), "WebSphere MQ");
		Frame prompt = window(catalogue.getString(Scribble.SCRIBBLE_QUEUEMANAGER), "1414");
		type(prompt, "1414", "");
		press(prompt, OK);
		window("Scribble", READY);
		assertEquals("WBRK_QM localhost 1414", scribble.qManager + " " + scribble.host + " " + scribble.port);
	}

	@Test
	public void draggingPublishesEachSegment() throws Exception {
		ISubscriber subscriber = peer.createSubscriber(IBrokerConnection.SCRIBBLE_TOPIC);
		Scribble scribble = scribble();
		mouse(scribble, MouseEvent.MOUSE_PRESSED, 10, 20);
		mouse(scribble, MouseEvent.MOUSE_DRAGGED, 30, 40);
		mouse(scribble, MouseEvent.MOUSE_DRAGGED, 50, 45);
		assertSegment(subscriber.receive(5000), "10 20 30 40");
		assertSegment(subscriber.receive(5000), "30 40 50 45");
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

	@Test
	public void brokerWhereNothingListensShowsTheErrorBox() throws Exception {
		Scribble scribble = new Scribble(new Frame());
		background(() -> {
			try {
				scribble.init();
			} catch (NullPointerException e) {
				// In the workbench, init goes on past the box with no connection
			}
		});
		realTime(freePort());
		String error = catalogue.getString(Scribble.MQCONNECTION_ERROR) + "javax.jms.JMSException";
		press(window("Scribble", error), OK);
	}

	@Test
	public void brokerPromptGivesHostColonPort() throws Exception {
		FutureTask<String> answer = new FutureTask<>(
			() -> new ScribblePopupMessage(new Frame(), "Broker").promptForJmsIpInformation(OK, "Cancel"));
		background(answer);
		press(window("Broker", OK), OK);
		assertEquals("localhost:1506", answer.get(5, TimeUnit.SECONDS));
	}
}
