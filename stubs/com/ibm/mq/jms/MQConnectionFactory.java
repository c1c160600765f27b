/*
 * Stand-in for the MQ JMS client's connection factory, which is the maker's own and not to be had
 * here. It only keeps the settings that scribble.jms.ScribbleJMSConnection makes; the transport
 * type, host name and port choose where MQTopicConnectionFactory connects, the rest are kept unused.
 */
package com.ibm.mq.jms;

public class MQConnectionFactory {
	int transportType;
	String hostName = "localhost";
	int port = 1414;
	String channel;
	String queueManager;
	int brokerVersion;
	String brokerPubQueue;
	int pubAckInterval;
	int subscriptionStore;

	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setQueueManager(String queueManager) {
		this.queueManager = queueManager;
	}

	public void setBrokerVersion(int brokerVersion) {
		this.brokerVersion = brokerVersion;
	}

	public void setBrokerPubQueue(String brokerPubQueue) {
		this.brokerPubQueue = brokerPubQueue;
	}

	public void setPubAckInterval(int pubAckInterval) {
		this.pubAckInterval = pubAckInterval;
	}

	public void setSubscriptionStore(int subscriptionStore) {
		this.subscriptionStore = subscriptionStore;
	}
}
