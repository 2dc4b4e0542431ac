package renritra;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.ResponseBody;

/**
 * Steps of one HTTP exchange: request headers and body out, response headers and body in.
 */
public interface HttpCodec {
	Sink createRequestBody(HttpRequest request, long contentLength);

	void cancel();

	void finishRequest() throws IOException;

	void flushRequest() throws IOException;

	ResponseBody openResponseBody(HttpResponse response);

	HttpResponse.Builder readResponseHeaders(boolean expectContinue) throws ProtocolException, HttpException;

	void writeRequestHeaders(HttpRequest request) throws IOException;
}
