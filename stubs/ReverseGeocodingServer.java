// Stand-in for the reverse geocoding server: answers the nearest address of a small table.
package stubs;

import com.peltatia.xls.reversegeocoding.proto.ReverseGeocodingProto.ReverseGeocodingRequest;
import com.peltatia.xls.reversegeocoding.proto.ReverseGeocodingProto.ReverseGeocodingStreetAddressResponse;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Serves /reversegeocoding on localhost by parsing a protobuf request and returning the address
 * whose point has the smallest straight-line difference in degrees, with ties keeping the earlier
 * entry.
 */
public class ReverseGeocodingServer {
	private static final double[][] POINTS = {{40.7484, -73.9857}, {51.5007, -0.1246}, {48.8584, 2.2945}};
	private static final String[] ADDRESSES = {"350 5th Avenue, New York", "Westminster, London SW1A 0AA", "5 Avenue Anatole France, Paris"};

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/reversegeocoding", exchange -> {
			ReverseGeocodingRequest request = ReverseGeocodingRequest.parseFrom(exchange.getRequestBody());
			int nearest = 0;
			for (int i = 1; i < POINTS.length; i++) {
				if (distance(POINTS[i], request) < distance(POINTS[nearest], request)) {
					nearest = i;
				}
			}
			byte[] body = ReverseGeocodingStreetAddressResponse.newBuilder().setStreetAddress(ADDRESSES[nearest]).build().toByteArray();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	private static double distance(double[] point, ReverseGeocodingRequest request) {
		return Math.hypot(point[0] - request.getLatitude(), point[1] - request.getLongitude());
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
	}
}
