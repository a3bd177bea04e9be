/*
 * Sends protobuf-encoded reverse geocoding requests by HTTP POST to a configurable endpoint and
 * parses each response body as a street address response. start must run before
 * executeStreetAddress, because it builds the pooled connection manager and the client that every
 * call shares. shutdown closes that manager, and restart runs shutdown and then start, ignoring
 * failures in either.
 */
package com.peltatia.xls.reversegeocoding.client;

import com.peltatia.common.util.AbstractBean;
import com.peltatia.xls.reversegeocoding.proto.ReverseGeocodingProto;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class ReverseGeocodingClient extends AbstractBean {
	private static final long serialVersionUID = 2008863338652648227L;
	private String url = "http://203.0.113.10:7777/reversegeocoding";
	
    private CloseableHttpClient httpClient;
	private PoolingHttpClientConnectionManager mgr;

	/**
	 * Returns null when there is no response or entity, or when sending or parsing throws; the
	 * exception message is printed, not rethrown.
	 */
	public ReverseGeocodingProto.ReverseGeocodingStreetAddressResponse executeStreetAddress(ReverseGeocodingProto.ReverseGeocodingRequest msgRequest)throws Exception {
		HttpPost httpPost = null;
		HttpEntity entity = null;
		byte[] responseByteArray = null;
		ReverseGeocodingProto.ReverseGeocodingStreetAddressResponse responseMsg = null;
		try {
			httpPost = new HttpPost(url);
			httpPost.setHeader("Content-type", "application/x-protobuf");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(msgRequest.toByteArray());
			httpPost.setEntity(byteArrayEntity);
			HttpResponse response = httpClient.execute(httpPost);
			if (response != null) {
				entity = response.getEntity();
				if(entity!=null){
					responseByteArray= EntityUtils.toByteArray(entity);
					responseMsg = ReverseGeocodingProto.ReverseGeocodingStreetAddressResponse.parseFrom(responseByteArray);
				}
			}
		}
		catch (Exception e) {
			System.out.println("Peltatia.ReverseGeocodingClient.ex:" + e.getMessage());
		}finally{
			// Consuming the entity and releasing the connection returns the connection to the pool
			// for reuse.
			EntityUtils.consume(entity);
			try{
				httpPost.releaseConnection();
			}catch(Exception e2){}
		}
		return responseMsg;
	}
	
	public void start() {
        // Client connection configuration
        final ConnectionConfig connectionConfig = ConnectionConfig.custom()
            .setBufferSize(8*1024)
            .setFragmentSizeHint(8*1024)
            .build();
		
        // Each socket read waits at most 15 seconds for data.
        final SocketConfig socketConfig = SocketConfig.custom()
            .setSoTimeout(15000)
            .build();
		mgr = new PoolingHttpClientConnectionManager();
		mgr.setDefaultSocketConfig(socketConfig);
		mgr.setDefaultConnectionConfig(connectionConfig);
		httpClient = HttpClients.createMinimal(mgr);
		// These limits are set on the same manager the client holds, so they apply even though the
		// client already exists: 2000 connections in total, but only 200 to any single route,
		// which covers every request to one url.
		mgr.setMaxTotal(2000);
		mgr.setDefaultMaxPerRoute(200);
	}
	
	public void restart() {
		try{
			shutdown();
		}catch(Exception e){
			
		}
		try{
			start();
		}catch(Exception e){
			
		}
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * mgr is assigned only in start, so start must have run first.
	 */
	public void shutdown() {
		mgr.shutdown();
	}
}
