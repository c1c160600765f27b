/*
 * Configures an IBM MQ topic connection factory and hands out publishers and subscribers that
 * share one TopicConnection. For connectionType 2 the constructor opens the connection itself; for
 * other types the first createPublisher or createSubscriber call opens it, adding settings of its
 * own. That first call also starts the connection, and later calls only open new sessions on it.
 */
package scribble.jms;

import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

import scribble.interfaces.IBrokerConnection;
import scribble.interfaces.IPublisher;
import scribble.interfaces.ISubscriber;

public class ScribbleJMSConnection implements IBrokerConnection {
	private String brokerName;
	private TopicConnection connection;
	private boolean connectionStarted = false;
	private int connectionType;
	MQTopicConnectionFactory factory;

	public ScribbleJMSConnection(int connectionType, String brokerName, int port, String channel, String queueManager) throws JMSException {

		this.brokerName = brokerName;
		this.connectionType = connectionType;

		factory = new MQTopicConnectionFactory();

		if (connectionType == 2) {
			// brokerName is given as "host:port"
			String hostName = brokerName.substring(0, brokerName.indexOf(":"));
			// For "host:1414" this gives host "host" and port 1414, so the port argument is
			// ignored on this path; a name with no colon makes substring(0, -1) throw.
			int portNumber = Integer.parseInt(brokerName.substring(brokerName.indexOf(":") + 1));

			factory.setHostName(hostName);

			factory.setTransportType(2);

			factory.setPort(portNumber);

			connection = factory.createTopicConnection();

		} else {
			// An empty name is treated like LOCAL_HOST, so host, port and channel are left unset.
			if (brokerName.equals(LOCAL_HOST) || brokerName.equals("")) {
				factory.setTransportType(0);
			} else {
				factory.setTransportType(1);
				factory.setHostName(brokerName);
				factory.setPort(port);
				factory.setChannel(channel);
			}

			factory.setBrokerVersion(1);
			factory.setQueueManager(queueManager);
		}
	}

	public void close() throws JMSException {
		connection.close();
	}

	public IPublisher createPublisher(String publishQueue, String topicName) throws JMSException {
		// The publish-queue settings take effect only if this runs before any createSubscriber
		// call, since later calls reuse the existing connection.
		if (!connectionStarted) {
			if (connectionType != 2) {
				factory.setBrokerPubQueue(publishQueue);
				factory.setPubAckInterval(50);
				connection = factory.createTopicConnection();
			}
			connection.start();
			connectionStarted = true;
		}
		// Each publisher gets its own non-transacted, auto-acknowledged session on the shared
		// connection.
		TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

		Topic topic = session.createTopic(topicName);
		((MQTopic) topic).setBrokerVersion(1);
		return new ScribbleJMSPublisher(session, topic);
	}

	public ISubscriber createSubscriber(String topicName) throws JMSException {
		if (!connectionStarted) {
			if (connectionType != 2) {
				factory.setSubscriptionStore(1);
				connection = factory.createTopicConnection();
			}
			connection.start();
			connectionStarted = true;
		}
		TopicSession session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);

		Topic topic = session.createTopic(topicName);
		((MQTopic)topic).setBrokerVersion(1);

		return new ScribbleJMSSubscriber(session, topic);

	}
}
