package scribble.jms;

public class ScribbleJMSConstants {

	/**
	 * Broker queue to which subscription requests are written.
	 */
	public static final String SUBSCRIBE_QUEUE = "SYSTEM.BROKER.CONTROL.QUEUE";
	// Name of the broker.
	public static final String SAMPLE_BROKER_NAME = "WBRK_BROKER";
	// Name of the queue manager
	public static final String SAMPLE_QUEUE_MANAGER_NAME = "WBRK_QM";
	// Name of the queue to which the publish messages are sent.
	public static final String SAMPLE_PUBLISH_QUEUE = "SCRIBBLE_PUBLICATION";
}
