import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Synchronous Topic receiver example.
 * Text messages are displayed until a non-text message arrives.
 * Topic Connection Factory and Topic parameters specified dynamically.
 */

 public class TopicSynchSubscriber {

	private static TopicConnectionFactory topicConnectionFactory;
	private static TopicConnection topicConnection;
	private static TopicSession topicSession;
	private static TopicSubscriber topicSubscriber;
	private static Topic topic;
	private static String TOPICCONFACT = "TopicConnectionFactory";
	private static String myname = TopicSynchSubscriber.class.getName();
	private static InitialContext context;

	/**
	 *	Main routine for the class.
	 */
	public static void main(String[] args) {
		String topicname           = null;

		if (args.length < 2){
			System.out.println("usage: java " + myname + " <topic_name> <factory_name>");
			System.exit(1);
		}
		topicname          = args[0];
		TOPICCONFACT = args[1];

		try {
			// Get the needed JMS administered objects.
			System.out.print("looking up " + TOPICCONFACT + " ...");
			topicConnectionFactory = (TopicConnectionFactory)lookupJNDI(TOPICCONFACT);
			System.out.println("done!!");
			System.out.print("creating TopicConnection ...");
			topicConnection = topicConnectionFactory.createTopicConnection();
			System.out.println("done!!");
			System.out.print("creating TopicSession ...");
			// Non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged when receive()
			// returns it.
			topicSession = topicConnection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
			System.out.println("done!!");
			System.out.print("looking up "+ topicname +" ...");
			topic = (Topic)lookupJNDI(topicname);
			System.out.println("done!!");
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			// The connection is null if the factory lookup or createTopicConnection failed.
			// Closing a connection also closes its session.
			if (topicConnection != null) {
				try {
					topicConnection.close();
				} catch (JMSException ee) {}
			}
			return;
		}

		try {
			// Create the subscriber...
			System.out.print("creating Subscriber ...");
			// This non-durable subscriber only sees messages published after it is created, and
			// receive() returns none until the connection is started.
			topicSubscriber = topicSession.createSubscriber(topic);
			System.out.println("done!!");
			// Start the connection and listen
			topicConnection.start();
			System.out.println("Subscriber ready!!");
			// Listen and display any text messages received; stop on any other message.
			Message message = null;
			while( true ) {
				// receive() with no timeout blocks until a message arrives. It returns null if the
				// consumer is closed, and null is not a TextMessage, so the loop ends.
				message = topicSubscriber.receive();
				// Any non-text message, such as the end marker from TopicPublisherExample, stops
				// the loop.
				if (message instanceof TextMessage) {
					TextMessage msg = (TextMessage)message;
					System.out.println("Received message : " + msg.getText());
				} else {
					break;
				}
			}
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		} finally {
			// Runs on normal exit and on any error after the connection was created.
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
