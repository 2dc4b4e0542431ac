package renritra;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * A ParcelBundleWriter works on a piece of a Parcel between a start and an end position.
 * <p>
 * The Parcel is expected to be in the following format:
 * INT itemLength
 * INT itemKey
 * ITEMDATA
 * <p>
 * The itemLength counts from the start of the entry up to the start of the next one.
 * <p>
 * The itemKey acts as the unique identifier of this item.
 */
public class ParcelBundleWriter extends ParcelWriter {

    public final String prefix;
    public final Parcel parcel;

    public final int startPosition;
    public final int endPosition;

    /**
     * Position of the next entry to read.
     */
    public int readPosition = 0;
    /**
     * Maps each written key to the position of its size placeholder, so flushKey can fill it in
     * later.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public int currentKey = -1;

    public ParcelBundleWriter(Parcel mParcel, int mStartPosition, int mEndPosition, String mPrefix) {
        parcel = mParcel;
        startPosition = mStartPosition;
        endPosition = mEndPosition;
        readPosition = startPosition;
        prefix = mPrefix;
    }

    /**
     * Scans forward from readPosition only, so keys passed earlier are not found again. On a
     * match, the position is left just after the key int (entry start + 8).
     */
    @Override
    public boolean seekToKey(int key) {
        int result = -1;
        while (readPosition < endPosition) {
            parcel.setDataPosition(readPosition);

            int len = parcel.readInt();

            int itemKey = parcel.readInt();

            // Steps to the next entry. For example, an entry at 100 with len 20 puts the next one
            // at 120.
            readPosition += len;

            if (itemKey == key) {
                result = parcel.dataPosition();
                break;
            }
        }

        if (result == -1) {
            return false;
        }

        parcel.setDataPosition(result);
        return true;
    }

    /**
     * Closes the previous entry before writing a 0 placeholder and then the key.
     */
    @Override
    public void writeKey(int key) {
        flushKey();

        currentKey = key;
        offsets.put(currentKey, parcel.dataPosition());
        parcel.writeInt(0); // size placeholder
        parcel.writeInt(key);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    /**
     * The size counts from the placeholder, including the two header ints. For example,
     * placeholder at 40 and data ending at 72 gives 32. The write position is restored afterwards.
     */
    @Override
    public void flushKey() {
        if (currentKey >= 0) {
            int offset = offsets.get(currentKey);
            int dataPos = parcel.dataPosition();
            int dataSize = dataPos - offset;
            parcel.setDataPosition(offset);
            parcel.writeInt(dataSize);
            parcel.setDataPosition(dataPos);
        }
    }

    /**
     * The nested writer starts at the current position. Its end is endPosition if nothing has been
     * read yet, else readPosition. Each level adds two spaces to prefix.
     */
    @Override
    public ParcelWriter beginNested() {
        return new ParcelBundleWriter(parcel, parcel.dataPosition(),
                readPosition == startPosition ? endPosition : readPosition,
                prefix + "  ");
    }
}
