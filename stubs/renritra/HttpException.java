package renritra;

import java.io.IOException;

/** Stands in for the HTTP-level failure HttpCodec may report while reading response headers. */
public class HttpException extends IOException {
}
