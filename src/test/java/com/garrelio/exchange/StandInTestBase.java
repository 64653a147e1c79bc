package com.garrelio.exchange;

import com.garrelio.exchange.stub.StandInExchange;
import com.garrelio.exchange.ws.ImplExchange;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in server with one user, alice, for the tests of a class.
 */
public abstract class StandInTestBase {

	protected static StandInExchange server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the server pick a free port; open() reads the real one back through
		// getUrl().
		server = StandInExchange.start(0, "alice:secret:alice@example.com");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	protected static Exchange open() {
		// Each call opens a new connection, so values read through it come from the server, not
		// from an object a test already holds.
		return new ImplExchange(server.getUrl(), "alice", "secret");
	}
}
