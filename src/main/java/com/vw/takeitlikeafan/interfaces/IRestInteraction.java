/*
 * Contract for an HTTP client: one method sets the client up, the other sends a request of the
 * given method type and returns the reply as a String.
 */
package com.vw.takeitlikeafan.interfaces;

public interface IRestInteraction
{
	public  String sendHttpRequest(String methodType);
	public void initializeHttpClient();
}
