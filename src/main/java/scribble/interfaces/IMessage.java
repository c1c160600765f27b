package scribble.interfaces;

import java.io.IOException;

import javax.jms.JMSException;

/**
 * A Message is generated when a Subscriber receives a
 * publication from the Broker.  It has the ability
 * to return the Topic name
 *
 */
public interface IMessage {
    /**
     * Return the topic name this message was published to
     *
     * @return  the destination topic
     */
    public String getTopic();
    /**
     * If a message has been sent, return the string.
     */
    public String getMessage();
    /**
     * Set the Message.
     *
     * @exception IOException if the message cannot be set
     */
    public void setMessage(String msgString) throws IOException;
	/**
	 * Get an integer value from the message
	 * @return an integer
	 * @param name identifies which value to get
	 */
	public int getValue(String name) throws JMSException;
}
