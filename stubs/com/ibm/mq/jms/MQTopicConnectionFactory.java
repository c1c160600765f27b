/*
 * Stand-in for the MQ JMS client's topic connection factory, which is the maker's own and not to
 * be had here: it connects over TCP to the broker stand-in (stubs/broker/Broker.java).
 */
package com.ibm.mq.jms;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

public class MQTopicConnectionFactory extends MQConnectionFactory {

	/**
	 * Transport type 0 (bindings) reaches the queue manager on this machine at the default port
	 * 1414; type 1 (client) and type 2 (direct) go to hostName:port. Throws JMSException where
	 * nothing listens.
	 */
	public TopicConnection createTopicConnection() throws JMSException {
		if (transportType == 0)
			return BrokerClient.connect("localhost", 1414);
		return BrokerClient.connect(hostName, port);
	}
}
