package scribble;

import static org.junit.Assert.assertThrows;

import java.awt.AWTException;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;

import org.junit.Test;

import scribble.interfaces.IBrokerConnection;

public class ScribbleListenTest extends Desktop {
	static final String TITLE = catalogue.getString(Scribble.SCRIBBLE_SUBSCRIBER);

	// A ScribbleListen started as a Real-time client of the broker, its ready box answered
	static ScribbleListen listen() throws Exception {
		ScribbleListen listen = new ScribbleListen(new Frame());
		// The prompts block until they are answered, so init and start run off the test thread,
		// which answers them through realTime.
		background(() -> {
			listen.init();
			listen.start();
		});
		realTime(port);
		press(window("ScribbleListen", catalogue.getString(Scribble.SCRIBBLESUBSCRIBER_READY_MESSAGE)), OK);
		return listen;
	}

	@Test
	public void drawsEachReceivedSegmentAndClearsOnClear() throws Exception {
		listen();
		// The canvas is taken to be the first component of the subscriber window.
		Canvas canvas = (Canvas) window(TITLE, catalogue.getString(Scribble.SCRIBBLE_SUBSCRIBER_INFORMATION)).getComponent(0);
		// The broker forwards only to subscriptions it already holds, so this pause lets the
		// listener's subscription reach it first.
		Thread.sleep(500);
		// A line from (20,30) to (200,30) passes through its midpoint (110,30), the pixel checked
		// below.
		peer.createPublisher(null, IBrokerConnection.SCRIBBLE_COORDINATES).publish(20, 30, 200, 30);
		await("the line", () -> pixel(canvas, 110, 30).equals(Color.black));
		peer.createPublisher(null, IBrokerConnection.SCRIBBLE_CLEAR_SCREEN).publish("<clear></clear>");
		await("the clear", () -> !pixel(canvas, 110, 30).equals(Color.black));
	}

	private static Color pixel(Canvas canvas, int x, int y) {
		Point origin = canvas.getLocationOnScreen();
		try {
			return new Robot().getPixelColor(origin.x + x, origin.y + y);
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}

	// In the workbench, where OK does not exit, start then has nothing to start
	@Test
	public void portThatIsNoNumberShowsTheErrorBox() throws Exception {
		ScribbleListen listen = new ScribbleListen(new Frame());
		FutureTask<Void> run = new FutureTask<>(() -> {
			listen.init();
			listen.start();
		}, null);
		background(run);
		mq("14x4");
		// window matches by prefix, so the exception's message after its class name need not be
		// known.
		String error = catalogue.getString(Scribble.EXCEPTION_ON_CONNECTING_ERROR) + " java.lang.NumberFormatException";
		press(window("ScribbleListen", error), OK);
		run.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void closingEitherWindowClosesItsConnection() throws Exception {
		ScribbleListen listen = listen();
		close(window(TITLE, catalogue.getString(Scribble.SCRIBBLE_SUBSCRIBER_INFORMATION)));
		assertThrows(JMSException.class, () -> listen.connection.createSubscriber(IBrokerConnection.SCRIBBLE_TOPIC));
		Scribble scribble = ScribbleTest.scribble();
		close(window(ScribbleTest.TITLE, ScribbleTest.CLEAR));
		assertThrows(JMSException.class, () -> scribble.coordPublisher.publish(1, 2, 3, 4));
	}
}
