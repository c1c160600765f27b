package scribble.interfaces;

import javax.jms.JMSException;

public interface ISubscriber {
    /**
     * Counterpart of stop for a subscriber from IBrokerConnection.createSubscriber.
     */
    public void start() throws JMSException;
    public void stop() throws JMSException;
    /**
     * Companion of receive(int), which takes an extra override argument.
     */
    public IMessage receive() throws JMSException;
	/**
	  * Receive a message from this subscriber.
	  * 
	  * @return the received message
	  */
	public IMessage receive(int override) throws JMSException;
 }
