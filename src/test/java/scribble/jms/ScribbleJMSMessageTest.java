package scribble.jms;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScribbleJMSMessageTest {

	@Test
	public void topicLosesItsSchemeAndOptions() {
		assertEquals("scribble/coords", new ScribbleJMSMessage("topic://scribble/coords?brokerVersion=1", "").getTopic());
		assertEquals("scribble/clear", new ScribbleJMSMessage("scribble/clear", "").getTopic());
	}
}
