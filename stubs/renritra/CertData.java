package renritra;

/** Stands in for play-services-basement's certificate data: a certificate's bytes, served over a binder. */
public abstract class CertData extends CertDataBinderStub {
    public abstract byte[] getBytes();
}
