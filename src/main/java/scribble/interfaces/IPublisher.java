/*
 * Publisher handle from IBrokerConnection.createPublisher; publishes a string or four ints, either
 * way possibly throwing JMSException.
 */
package scribble.interfaces;

import javax.jms.JMSException;

public interface IPublisher {
    public void publish(String toPub) throws JMSException;
	public void publish(int x1, int y1, int x2, int y2) throws JMSException;
}
