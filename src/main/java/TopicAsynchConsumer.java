import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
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
 *	Asyncronous Topic receiver example.
 *	All messages received as they arrive.
 *	Topic Connection Factory and Topic parameters specified dynamically.
 */
public class TopicAsynchConsumer {

	private static TopicConnectionFactory topicConnectionFactory;
	private static TopicConnection topicConnection;
	private static TopicSession topicSession;
	private static TopicSubscriber topicSubscriber;
	private static Topic topic;
	private static TextListener textListener;
	private static String TOPICCONFACT = "TopicConnectionFactory";
	private static String myname = TopicAsynchConsumer.class.getName();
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

		try {
			// Create the subscriber and the asynchronous text listener...
			System.out.print("creating Subscriber ...");
			// This non-durable subscriber only gets messages published after it is created, so the
			// publisher must be started afterwards.
			topicSubscriber = topicSession.createSubscriber(topic);
			System.out.println("done!!");
			// The listener is set before topicConnection.start(), which is when delivery begins.
			textListener = new TextListener();

			// Add the listener
			topicSubscriber.setMessageListener(textListener);

			// Start the connection and listen
			topicConnection.start();
			System.out.println("Subscriber ready!!");

			// Block until the textListener signals that it is done
			// (on a non-text message or a read error)
			synchronized (textListener) {
				try {
					// Loop on the flag rather than a single wait: if the listener set bExit and
					// notified before this thread reached wait(), that notify is lost and the flag
					// is the only record. The loop also absorbs spurious wakeups.
					while (!textListener.bExit) {
						textListener.wait();
					}
				} catch (Exception e){}
			}

		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		} finally {
			if (topicConnection != null) {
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
		// The InitialContext is created on the first call and reused for the topic lookup. A
		// failure is logged and rethrown so main reports it.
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

	/**
	 * Inner Class that implements a text line listener.
	 */
	public static class TextListener implements MessageListener {

		private boolean bExit;

		public void onMessage(Message message) {
			TextMessage msg = null;

			// Any non-text message, such as the body-less Message that TopicPublisherExample sends
			// last, sets the exit flag, and so does a text body that cannot be read.
			if (message instanceof TextMessage) {
				try {
					msg = (TextMessage)message;
					System.out.println("Received message : " + msg.getText());
				} catch (JMSException e) {
					e.printStackTrace();
					bExit = true;
				}
			} else {
				bExit = true;
			}

			if(bExit) {
				// notify() must be called while holding this object's monitor, the same one main
				// waits on, or it throws IllegalMonitorStateException.
				synchronized(this){
					try{
					// Notify the main method that it can exit now...
						notify();
					}catch (Exception e){}
				}
			}
		}
	}
}
