package renritra;

/** Stands in for androidx.versionedparcelable's VersionedParcel: keyed fields written to and read from a parcel. */
public abstract class ParcelWriter {
    public abstract boolean seekToKey(int key);

    public abstract void writeKey(int key);

    public abstract String readString();

    public abstract void flushKey();

    public abstract ParcelWriter beginNested();
}
