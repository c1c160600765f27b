/*
 * Holds a received topic name with either a text body or a map payload, depending on which
 * constructor built it.
 */
package scribble.jms;

import java.io.IOException;

import javax.jms.JMSException;
import javax.jms.MapMessage;

import scribble.interfaces.IMessage;

public class ScribbleJMSMessage implements IMessage {
	private String topic;
	private String body;
	private MapMessage mapMessage;

	public ScribbleJMSMessage(String topic, String body) {
		this.topic = topic;
		this.body = body;
	}

	public ScribbleJMSMessage(String topic, MapMessage mapMessage) {
		this.topic = topic;
		this.mapMessage = mapMessage;
	}

	public String getMessage() {
		return body;
	}

	public void setMessage(String body) throws IOException {
		this.body = body;
	}

	public String getTopic() {
		String topic = this.topic;
		if(topic.startsWith("topic://")){
			topic = this.topic.substring(this.topic.indexOf("topic://")+8);
		}
		if (topic.indexOf("?") > -1) {
			topic = topic.substring(0, topic.indexOf("?"));
		}
		return topic;
	}

	public int getValue(String name) throws JMSException {
		// Works only on instances built from a MapMessage; text instances have no map.
		return mapMessage.getInt(name);
	}
}
