/*
 * Gson type adapter that reads a JSON string into a StringBuffer and writes it back out, reading
 * and writing JSON null as null.
 */
package renritra;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class StringBufferAdapter extends TypeAdapter {
	@Override
	public Object read(JsonReader reader) throws IOException {
		// The null token has to be consumed with nextNull, otherwise the reader would stay
		// positioned on it.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return null;
		} else {
			return new StringBuffer(reader.nextString());
		}
	}

	@Override
	public void write(JsonWriter writer, Object value) throws IOException {
		StringBuffer stringBuffer = (StringBuffer) value;
		writer.value(stringBuffer == null ? null : stringBuffer.toString());
	}
}
