import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *	Topic sender example.
 *	Number of messages optionally specified as a command argument.
 *	Topic Connection Factory and Topic parameters specified dynamically.
 */
public class TopicPublisherExample {

	private static TopicConnectionFactory topicConnectionFactory;
	private static TopicConnection topicConnection;
	private static TopicSession topicSession;
	private static TopicPublisher topicPublisher;
	private static Topic topic;
	private static String TOPICCONFACT = "TopicConnectionFactory";
	private static String myname = TopicPublisherExample.class.getName();
	private static InitialContext context;

    /**
     *	Main routine for the class.
     */
	public static void main(String[] args) {
		String topicname            = null;
		int nCount				= 10;				// Nuber of messages to send, default 10
		String msgBase			= "Sample message #"; // Base name for message text
		String msgText			= null;

		if (args.length < 2){
			System.out.println("usage: java " + myname + " <topic_name> <factory_name> [<number_of_messages>]");
			System.exit(1);
		}
		topicname          = args[0];
		TOPICCONFACT = args[1];
		if (args.length >= 3) {
			// A non-numeric third argument throws NumberFormatException here, outside any catch,
			// and ends the program. A zero or negative count sends only the end marker.
			nCount = Integer.parseInt(args[2]);
		}

		// Publish messages...
		try {
			// Get the needed JMS administered objects.
			System.out.print("looking up " + TOPICCONFACT + " ...");
			topicConnectionFactory = (TopicConnectionFactory)lookupJNDI(TOPICCONFACT);
			System.out.println("done!!");
			System.out.print("creating TopicConnection ...");
			topicConnection = topicConnectionFactory.createTopicConnection();
			System.out.println("done!!");
			System.out.print("creating TopicSession ...");
			topicSession = topicConnection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
			System.out.println("done!!");
			System.out.print("looking up "+ topicname +" ...");
			topic = (Topic)lookupJNDI(topicname);
			System.out.println("done!!");
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			if (topicConnection != null) {
				try {
					topicConnection.close();
				} catch (JMSException ee) {}
			}
			return;
		}

		// The stream ends with a plain Message that has no body. Both subscribers stop on the
		// first non-text message, so this marker is sent even when nCount is 0.
		try {
			System.out.print("creating Publisher ...");
			// Subscribers are non-durable, so they must be running before this publishes or they
			// miss the messages.
			topicPublisher = topicSession.createPublisher(topic);
			System.out.println("done!!");
			// One TextMessage is reused, and setText replaces its body before each publish.
			TextMessage message = topicSession.createTextMessage();
			for (int i = 0; i < nCount; i++) {
				// Numbering starts at 1: with the default count of 10, the texts run from "Sample
				// message #1" to "Sample message #10".
				msgText = msgBase + (i+1);
				message.setText(msgText);
				System.out.println("Sending message : " + message.getText());
				topicPublisher.publish(message);
			}

			// Signal end of message stream
			topicPublisher.publish(topicSession.createMessage());
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		} finally {
			if(topicConnection != null){
				try {
					topicConnection.close();
				} catch (JMSException e){}
			}
		}
	}

	/**
   	 * Lookup the specified object using the default JNDI InitialContext.
   	 */
	private static Object lookupJNDI(String name) throws Exception {
		Object retObj = null;

		// First get an InitialContext if we haven't already got one.
		if (context == null) {
			try {
				context = new InitialContext();
			} catch (NamingException e) {
				System.err.println("lookupJNDI creatng InitialContext failed.");
				e.printStackTrace();
				throw e;
			}
		}

		// Look up the object in the specified JNDI namespace.
		try {
			retObj = context.lookup(name);
		} catch (NamingException e) {
			System.err.println("lookupJNDI looking up object failed.");
			e.printStackTrace();
			throw e;
		}

		return retObj;
	}
}
