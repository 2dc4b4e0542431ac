/*
 * Abstracts one HTTP exchange over okhttp3 Request and Response objects: request headers and body
 * go out through it, response headers and body come back, and the exchange can be cancelled.
 */
package renritra;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public interface HttpCodec {
	Sink createRequestBody(Request request, long contentLength);

	void cancel();

	void finishRequest() throws IOException;

	void flushRequest() throws IOException;

	ResponseBody openResponseBody(Response response);

	Response.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException, HttpException;

	void writeRequestHeaders(Request request) throws IOException;
}
