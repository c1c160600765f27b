/*
 * Stand-in for the MQ JMS client's topic, which is the maker's own and not to be had here.
 */
package com.ibm.mq.jms;

import javax.jms.Topic;

public class MQTopic implements Topic {
	private final String topicName;
	private int brokerVersion;

	public MQTopic(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setBrokerVersion(int brokerVersion) {
		this.brokerVersion = brokerVersion;
	}

	/**
	 * The URI form, e.g. "topic://scribble/coords".
	 */
	public String toString() {
		return "topic://" + topicName;
	}
}
