package scribble.interfaces;

import javax.jms.JMSException;

public interface ISubscriber {
    /**
     * Counterpart of stop for a subscriber from IBrokerConnection.createSubscriber.
     */
    public void start() throws JMSException;
    public void stop() throws JMSException;
    /**
     * Receive a message from this subscriber, waiting until one arrives.
     */
    public IMessage receive() throws JMSException;
	/**
	  * Receive a message from this subscriber.
	  * 
	  * @param timeout how long to wait, in milliseconds
	  * @return the received message, or null when none came in time
	  */
	public IMessage receive(int timeout) throws JMSException;
 }
