package renritra;

import java.security.cert.X509Certificate;

/** Stands in for OkHttp's TrustRootIndex: finds the trusted certificate that signed a certificate. */
public interface IssuerLookup {
    X509Certificate findIssuer(X509Certificate certificate);
}
