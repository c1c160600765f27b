/*
 * Receives messages from one topic and wraps each in a ScribbleJMSMessage carrying the destination
 * name, keeping the text body for text messages and the whole map otherwise. The blocking and
 * timed receive methods share the same conversion, and stop closes the subscriber before its
 * session.
 */
package scribble.jms;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import scribble.interfaces.IMessage;
import scribble.interfaces.ISubscriber;

public class ScribbleJMSSubscriber implements ISubscriber {
	private TopicSession subSession;
	private TopicSubscriber subscriber;

	ScribbleJMSSubscriber(TopicSession subSession, Topic topic) throws JMSException {
		this.subSession = subSession;
		subscriber = subSession.createSubscriber(topic);
	}

	public IMessage receive() throws JMSException {				
		// Blocks until a message arrives; JMS returns null here only if the consumer is closed in
		// the meantime.
		Message message = subscriber.receive();
		if (message == null) {
			return null;
		} else {
			ScribbleJMSMessage scribbleMessage;
			// Different subscribers receive different types of JMS messages.
			if (message instanceof TextMessage) {
				String text = ((TextMessage) message).getText();
				scribbleMessage = new ScribbleJMSMessage(message.getJMSDestination().toString(), text);
			} else {
				// Any non-text message is taken to be a MapMessage; another message type makes
				// this cast throw ClassCastException.
				MapMessage mapMessage = (MapMessage) message;
				scribbleMessage = new ScribbleJMSMessage(message.getJMSDestination().toString(), mapMessage);
			}
			return scribbleMessage;
		}
	}

	public IMessage receive(int timeout) throws JMSException {
		// Returns null when the timeout, in milliseconds, passes with no message.
		Message message = subscriber.receive(timeout);
		if (message == null) {
			return null;
		} else {
			ScribbleJMSMessage scribbleMessage;
			// Different subscribers receive different types of JMS messages.
			if (message instanceof TextMessage) {
				String text = ((TextMessage) message).getText();
				scribbleMessage = new ScribbleJMSMessage(message.getJMSDestination().toString(), text);
			} else {
				MapMessage mapMessage = (MapMessage) message;
				scribbleMessage = new ScribbleJMSMessage(message.getJMSDestination().toString(), mapMessage);
			}
			return scribbleMessage;
		}
	}

	public void start() {
	}

	public void stop() throws JMSException {
		subscriber.close();
		subSession.close();
	}
}
