/*
 * Stand-in for the queue manager's publish/subscribe broker, which can't be had here. It serves the
 * MQ JMS client stand-in (stubs/com/ibm/mq/jms/BrokerClient.java, which describes the wire format)
 * on loopback, on the ports named on the command line (1414 and 1506 when none is named), with one
 * set of subscriptions for all of them. Each publication goes to every subscription whose topic
 * pattern matches its topic, where '+' matches exactly one level between slashes.
 */
package broker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Broker {
	private static final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

	private static final class Subscription {
		final DataOutputStream out;
		final int id;
		final String pattern;

		Subscription(DataOutputStream out, int id, String pattern) {
			this.out = out;
			this.id = id;
			this.pattern = pattern;
		}
	}

	public static void main(String[] args) throws IOException {
		String[] ports = args.length > 0 ? args : new String[] { "1414", "1506" };
		for (String port : ports) {
			ServerSocket server = new ServerSocket(Integer.parseInt(port), 50, InetAddress.getLoopbackAddress());
			new Thread(() -> accept(server), "Broker port " + port).start();
			System.out.println("Broker listening on " + server.getLocalSocketAddress());
		}
	}

	private static void accept(ServerSocket server) {
		while (true) {
			try {
				Socket socket = server.accept();
				new Thread(() -> serve(socket), "Broker client " + socket.getPort()).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket socket) {
		DataOutputStream out = null;
		try (Socket client = socket) {
			out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			while (true) {
				if (in.readUTF().equals("sub")) {
					subscriptions.add(new Subscription(out, in.readInt(), in.readUTF()));
					continue;
				}
				String topic = in.readUTF();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				for (Subscription subscription : subscriptions) {
					if (matches(subscription.pattern, topic))
						forward(subscription, topic, body);
				}
			}
		} catch (IOException e) {
			// The client has gone, and its subscriptions go with it
		}
		for (Subscription subscription : subscriptions) {
			if (subscription.out == out)
				subscriptions.remove(subscription);
		}
	}

	private static void forward(Subscription subscription, String topic, byte[] body) {
		try {
			synchronized (subscription.out) {
				subscription.out.writeInt(subscription.id);
				subscription.out.writeUTF(topic);
				subscription.out.writeInt(body.length);
				subscription.out.write(body);
				subscription.out.flush();
			}
		} catch (IOException e) {
			// A subscriber that has gone is dropped when its own connection ends
		}
	}

	/**
	 * Only '+' is a wildcard here, while the MQ brokers also take '#' for any number of levels.
	 */
	static boolean matches(String pattern, String topic) {
		String[] patternLevels = pattern.split("/", -1);
		String[] topicLevels = topic.split("/", -1);
		if (patternLevels.length != topicLevels.length)
			return false;
		for (int level = 0; level < patternLevels.length; level++) {
			if (!patternLevels[level].equals("+") && !patternLevels[level].equals(topicLevels[level]))
				return false;
		}
		return true;
	}
}
