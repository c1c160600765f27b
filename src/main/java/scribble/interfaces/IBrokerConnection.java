package scribble.interfaces;

import javax.jms.JMSException;

/**
 * A Connection is the basic connection to a Broker by
 * a client.  It can be used to create a Publisher or
 * Subscriber object.
 * <p>
 * When a client wants to work with a broker, it creates
 * an object of the class that implements the subscriber and/or
 * publisher object connected to the broker
 *
 */
public interface IBrokerConnection {
    /**
     * Host running this code
     */
    public static final String LOCAL_HOST = "localhost";
    /**
     * Topic to listen to
     */
    public static final String SCRIBBLE_TOPIC = "scribble/+";
    /**
     * Topic to put line coordinates onto
     */
    public static final String SCRIBBLE_COORDINATES = "scribble/coords";
    /**
     * Topic to clear all scribble drawings.
     */
    public static final String SCRIBBLE_CLEAR_SCREEN = "scribble/clear";

    /**
     * @return handle to the publisher
     * @param publishQueue the broker's publish queue, or null where none is named
     * @param topicName the topic name
     * @exception JMSException if the publisher cannot be created
     */
    public IPublisher createPublisher(String publishQueue, String topicName) throws JMSException;

    /**
     * @return handle to the subscriber
     * @param topicName the topic name
     * @exception JMSException if the subscriber cannot be created
     */
    public ISubscriber createSubscriber(String topicName) throws JMSException;

    /**
     * Close (disconnect) this connection.
     */
    public void close() throws JMSException;
}
