/*
 * Tests the client against a local stub HTTP server. Each test starts the server on a free port,
 * points a new client at its /reversegeocoding path, and checks the addresses that coordinate
 * lookups return.
 */
package com.peltatia.xls.reversegeocoding.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltatia.xls.reversegeocoding.proto.ReverseGeocodingProto;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import stubs.ReverseGeocodingServer;

public class ReverseGeocodingClientTest {
	private static ReverseGeocodingProto.ReverseGeocodingStreetAddressResponse lookup(ReverseGeocodingClient client, double latitude, double longitude) throws Exception {
		return client.executeStreetAddress(ReverseGeocodingProto.ReverseGeocodingRequest.newBuilder().setLatitude(latitude).setLongitude(longitude).build());
	}

	private static ReverseGeocodingClient client(HttpServer server) {
		ReverseGeocodingClient client = new ReverseGeocodingClient();
		// Uses the port the server actually bound, since start(0) lets the system pick any free
		// port.
		client.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/reversegeocoding");
		return client;
	}

	@Test
	public void looksUpNearestStreetAddress() throws Exception {
		HttpServer server = ReverseGeocodingServer.start(0);
		ReverseGeocodingClient client = client(server);
		client.start();
		// The stub answers with the nearest of its three points by plain distance in degrees:
		// 40.75, -73.98 lies about 0.006 from its New York point, far closer than London or Paris.
		assertEquals("350 5th Avenue, New York", lookup(client, 40.75, -73.98).getStreetAddress());
		assertEquals("5 Avenue Anatole France, Paris", lookup(client, 48.86, 2.29).getStreetAddress());
		server.stop(0);
		// Once the server is stopped, the test expects the lookup to give null rather than throw.
		assertNull(lookup(client, 48.86, 2.29));
	}

	@Test
	public void restartLeavesClientWorking() throws Exception {
		HttpServer server = ReverseGeocodingServer.start(0);
		ReverseGeocodingClient client = client(server);
		// Calls restart with no start before it and again after shutdown, and then expects lookups
		// to work.
		client.restart();
		client.shutdown();
		client.restart();
		assertEquals("Westminster, London SW1A 0AA", lookup(client, 51.5, -0.12).getStreetAddress());
		server.stop(0);
	}
}
