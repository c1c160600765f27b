/*
 * Stand-in for the MQ JMS client's connection to a queue manager, which is the maker's own and not
 * to be had here. One TCP connection to the broker stand-in (stubs/broker/Broker.java) carries the
 * subscriptions and publications of all sessions made on it. The javax.jms objects are proxies
 * (java.lang.reflect.Proxy) that answer only the members that scribble.jms calls and refuse the
 * rest.
 *
 * To the broker: "sub", subscription id, topic pattern; or "pub", topic, body length, body.
 * From the broker: subscription id, topic, body length, body. A body is a flag for text, then the
 * text, or the count of map entries and each entry's name and int value.
 */
package com.ibm.mq.jms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

final class BrokerClient {
	// Put on a subscriber's queue when it is closed, so that receive gives null
	private static final Object CLOSED = new Object();

	private final Socket socket;
	private final DataOutputStream out;
	private final Map<Integer, BlockingQueue<Object>> subscriptions = new ConcurrentHashMap<>();
	private int lastId;

	private BrokerClient(Socket socket) throws IOException {
		this.socket = socket;
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		Thread reader = new Thread(() -> read(in), "MQ stand-in reader");
		reader.setDaemon(true);
		reader.start();
	}

	static TopicConnection connect(String host, int port) throws JMSException {
		BrokerClient client;
		try {
			client = new BrokerClient(new Socket(host, port));
		} catch (IOException e) {
			throw failure("Cannot connect to the broker at " + host + ":" + port, e);
		}
		return proxy(TopicConnection.class, (p, m, a) -> {
			switch (m.getName()) {
			// Messages reach subscribers before start in this stub, whereas JMS holds delivery
			// until the connection starts.
			case "start":
				return null;
			case "createTopicSession":
				return client.session();
			// Only the socket is dropped, so a receive() already waiting never returns, unlike
			// JMS, where close makes it give null.
			case "close":
				client.socket.close();
				return null;
			}
			throw refused(m);
		});
	}

	private TopicSession session() {
		return proxy(TopicSession.class, (p, m, a) -> {
			switch (m.getName()) {
			case "createTopic":
				return new MQTopic((String) a[0]);
			case "createPublisher":
				Topic topic = (Topic) a[0];
				return proxy(TopicPublisher.class, (pp, pm, pa) -> {
					if (!pm.getName().equals("publish"))
						throw refused(pm);
					publish(topic.getTopicName(), (Message) pa[0]);
					return null;
				});
			case "createSubscriber":
				return subscribe(((Topic) a[0]).getTopicName());
			case "createTextMessage":
				return proxy(TextMessage.class, new Body(null));
			case "createMapMessage":
				return proxy(MapMessage.class, new Body(null));
			// The publishers and subscribers of the session stay open here; a JMS session close
			// closes them too.
			case "close":
				return null;
			}
			throw refused(m);
		});
	}

	private void publish(String topic, Message message) throws JMSException {
		Body body = (Body) Proxy.getInvocationHandler(message);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bytes);
		try {
			data.writeBoolean(message instanceof TextMessage);
			if (message instanceof TextMessage) {
				data.writeUTF(body.text);
			} else {
				data.writeInt(body.map.size());
				for (Map.Entry<String, Integer> entry : body.map.entrySet()) {
					data.writeUTF(entry.getKey());
					data.writeInt(entry.getValue());
				}
			}
			synchronized (out) {
				out.writeUTF("pub");
				out.writeUTF(topic);
				out.writeInt(bytes.size());
				bytes.writeTo(out);
				out.flush();
			}
		} catch (IOException e) {
			throw failure("Cannot publish on " + topic, e);
		}
	}

	private TopicSubscriber subscribe(String pattern) throws JMSException {
		BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
		int id;
		try {
			synchronized (out) {
				id = ++lastId;
				subscriptions.put(id, queue);
				out.writeUTF("sub");
				out.writeInt(id);
				out.writeUTF(pattern);
				out.flush();
			}
		} catch (IOException e) {
			throw failure("Cannot subscribe to " + pattern, e);
		}
		return proxy(TopicSubscriber.class, (p, m, a) -> {
			switch (m.getName()) {
			case "receive":
				// receive() waits for ever, receive(timeout) gives null when nothing came in time
				Object message = a == null ? queue.take() : queue.poll((Long) a[0], TimeUnit.MILLISECONDS);
				if (message != CLOSED)
					return message;
				queue.add(CLOSED);
				return null;
			case "close":
				subscriptions.remove(id);
				queue.add(CLOSED);
				return null;
			}
			throw refused(m);
		});
	}

	// Hands each message from the broker to its subscription's queue, until the connection closes
	private void read(DataInputStream in) {
		try {
			while (true) {
				int id = in.readInt();
				Body body = new Body(new MQTopic(in.readUTF()));
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				DataInputStream data = new DataInputStream(new ByteArrayInputStream(bytes));
				Message message;
				if (data.readBoolean()) {
					body.text = data.readUTF();
					message = proxy(TextMessage.class, body);
				} else {
					for (int count = data.readInt(); count > 0; count--)
						body.map.put(data.readUTF(), data.readInt());
					message = proxy(MapMessage.class, body);
				}
				BlockingQueue<Object> queue = subscriptions.get(id);
				if (queue != null)
					queue.add(message);
			}
		} catch (IOException e) {
			// The connection is closed: nothing more comes in
		}
	}

	/**
	 * What a TextMessage or MapMessage proxy holds.
	 */
	private static final class Body implements InvocationHandler {
		final MQTopic destination;
		String text;
		final Map<String, Integer> map = new HashMap<>();

		Body(MQTopic destination) {
			this.destination = destination;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws JMSException {
			switch (method.getName()) {
			case "setText":
				text = (String) args[0];
				return null;
			case "getText":
				return text;
			case "setInt":
				map.put((String) args[0], (Integer) args[1]);
				return null;
			// A missing name throws MessageFormatException here, while JMS reads it as null and
			// gives NumberFormatException.
			case "getInt":
				Integer value = map.get(args[0]);
				if (value == null)
					throw new MessageFormatException("No int named " + args[0]);
				return value;
			case "getJMSDestination":
				return destination;
			}
			throw refused(method);
		}
	}

	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler));
	}

	private static UnsupportedOperationException refused(Method method) {
		return new UnsupportedOperationException(method.getName() + " is not in the MQ stand-in");
	}

	private static JMSException failure(String reason, Exception cause) {
		JMSException exception = new JMSException(reason + ": " + cause);
		exception.setLinkedException(cause);
		return exception;
	}
}
