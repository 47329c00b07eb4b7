/*
 * Transport used by Adaptor: it takes the request JSON text and returns the reply text.
 */
package net.fendaza.utils.api;

import java.io.IOException;

public interface HttpAdaptor {

	String send(String request) throws IOException;

}
