/*
 * Publishes on one topic through a session it is given, either as a text message or as a map of
 * four integer coordinates.
 */
package scribble.jms;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import scribble.interfaces.IPublisher;

public class ScribbleJMSPublisher implements IPublisher {
	private TopicPublisher publisher;
	private TopicSession pubSession;

	ScribbleJMSPublisher(TopicSession pubSession, Topic topic) throws JMSException {
		this.pubSession = pubSession;
		publisher = pubSession.createPublisher(topic);
	}

	public void publish(String textMessage) throws JMSException {
		TextMessage message = pubSession.createTextMessage();
		message.setText(textMessage);
		publisher.publish(message);
	}

	public void publish(int x1, int y1, int x2, int y2) throws JMSException {
		MapMessage message = pubSession.createMapMessage();
		// A receiver must pass these exact key names to getValue to read the values back.
		message.setInt("x1", x1);
		message.setInt("y1", y1);
		message.setInt("x2", x2);
		message.setInt("y2", y2);
		publisher.publish(message);
	}
}
