package com.bratenor.sdk.client;

/**
 * Thrown by a client request when the client is not a valid client of the engine service.
 */
public class WeFiInvalidClientException extends Exception {
	private static final long serialVersionUID = 1L;
}
