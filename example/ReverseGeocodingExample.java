/*
 * Sends each latitude/longitude pair given after the server URL argument to that URL and prints
 * the street address reply, then shuts the client down.
 */
package example;

import com.peltatia.xls.reversegeocoding.client.ReverseGeocodingClient;
import com.peltatia.xls.reversegeocoding.proto.ReverseGeocodingProto;

public class ReverseGeocodingExample {
	public static void main(String[] args) throws Exception {
		ReverseGeocodingClient client = new ReverseGeocodingClient();
		client.setUrl(args[0]);
		client.start();
		// A trailing latitude without a longitude is skipped, because the loop needs both i and i
		// + 1.
		for (int i = 1; i + 1 < args.length; i += 2) {
			System.out.println(client.executeStreetAddress(ReverseGeocodingProto.ReverseGeocodingRequest.newBuilder().setLatitude(Double.parseDouble(args[i])).setLongitude(Double.parseDouble(args[i + 1])).build()));
		}
		client.shutdown();
	}
}
