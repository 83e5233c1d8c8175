/*
 * Tests three messaging example programs by calling their main methods and reading what they
 * print. Each test redirects stdout and stderr into one shared buffer, which is restored
 * afterwards. The subscriber tests start a subscriber thread, wait for its ready line, run the
 * publisher, then check that the subscriber exited after printing exactly the numbered messages in
 * order.
 */
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 *	Runs the three programs' own main methods against the embedded broker
 *	that surefire points java.naming.provider.url at (vm://localhost).
 */
class TopicExamplesTest {

	private static final String[] TOPIC_AND_FACTORY = {"SampleTopic", "TopicConnectionFactory"};

	/**
	 * Saved before redirection so restoreOutput can put the real streams back for later tests.
	 */
	private final PrintStream stdout = System.out;
	private final PrintStream stderr = System.err;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	void captureOutput() {
		// Autoflush makes each println reach the buffer at once, which the ready-line polling
		// depends on.
		PrintStream capture = new PrintStream(output, true);
		System.setOut(capture);
		System.setErr(capture);
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(stdout);
		System.setErr(stderr);
	}

	@Test
	void synchSubscriberPrintsEachMessageAndExitsAtEndOfStream() throws Exception {
		// With "3" as the publisher's third argument, messages #1 to #3 are expected; without it,
		// as below, ten are.
		assertSubscriberReceives(TopicSynchSubscriber::main, 3, "SampleTopic", "TopicConnectionFactory", "3");
	}

	@Test
	void asynchConsumerPrintsEachMessageAndExitsAtEndOfStream() throws Exception {
		assertSubscriberReceives(TopicAsynchConsumer::main, 10, TOPIC_AND_FACTORY);
	}

	@Test
	void publisherSendsNothingWhenFactoryIsNotInJndi() {
		TopicPublisherExample.main(new String[] {"SampleTopic", "NoSuchFactory"});

		String text = output.toString();
		assertTrue(text.contains("lookupJNDI looking up object failed."), text);
		assertFalse(text.contains("Sending message"), text);
	}

	private void assertSubscriberReceives(Consumer<String[]> subscriberMain, int count, String... publisherArgs)
			throws Exception {
		Thread subscriber = new Thread(() -> subscriberMain.accept(TOPIC_AND_FACTORY));
		// A daemon thread cannot keep the JVM alive if the subscriber never exits.
		subscriber.setDaemon(true);
		subscriber.start();
		long deadline = System.currentTimeMillis() + 20000;
		// Polls every 20 ms for up to 20 s; on timeout the publisher still runs and the assertions
		// report the failure.
		while (!output.toString().contains("Subscriber ready!!") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}

		TopicPublisherExample.main(publisherArgs);
		subscriber.join(20000);

		String text = output.toString();
		assertFalse(subscriber.isAlive(), "subscriber did not exit:\n" + text);
		List<String> expected = IntStream.rangeClosed(1, count)
				.mapToObj(i -> "Received message : Sample message #" + i).collect(toList());
		// Other output is ignored, but order and duplicates of received lines still count.
		List<String> received = text.lines().filter(line -> line.startsWith("Received message : ")).collect(toList());
		assertEquals(expected, received, text);
	}
}
