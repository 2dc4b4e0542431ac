package renritra;

public final class StringBufferAdapter extends ValueAdapter {
	@Override
	public Object read(ValueReader reader) {
		// A null token is consumed and read as null, and a null buffer is written as null.
		if (reader.peek() == ValueToken.NULL) {
			reader.nextNull();
			return null;
		} else {
			return new StringBuffer(reader.nextString());
		}
	}

	@Override
	public void write(ValueWriter writer, Object value) {
		StringBuffer stringBuffer = (StringBuffer) value;
		writer.value(stringBuffer == null ? null : stringBuffer.toString());
	}
}
