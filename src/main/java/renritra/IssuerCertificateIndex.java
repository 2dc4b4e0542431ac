/*
 * Indexes certificates by subject name so that findIssuer can take a certificate, gather the
 * indexed certificates whose subject equals its issuer, and return the first one whose public key
 * verifies its signature. The map is filled once in the constructor, and equality and hashing both
 * delegate to it.
 */
package renritra;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class IssuerCertificateIndex implements IssuerLookup {

  /**
   * Insertion-ordered sets keep candidates in the order they were passed in, and an equal
   * certificate passed twice is kept once.
   */
  public final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap<>();

  public IssuerCertificateIndex(X509Certificate... certificates) {
    for (X509Certificate certificate : certificates) {
      final X500Principal subject = certificate.getSubjectX500Principal();
      Set<X509Certificate> certSet = certsBySubject.get(subject);
      if (certSet == null) {
        certSet = new LinkedHashSet<>(1);
        certsBySubject.put(subject, certSet);
      }
      certSet.add(certificate);
    }
  }

  @Override public X509Certificate findIssuer(X509Certificate certificate) {
    final X500Principal issuer = certificate.getIssuerX500Principal();
    // Null means no indexed certificate has this issuer as its subject.
    final Set<X509Certificate> indexSet = certsBySubject.get(issuer);
    if (indexSet == null) {
      return null;
    }
    for (X509Certificate issuerCandidate : indexSet) {
      final PublicKey issuerPublicKey = issuerCandidate.getPublicKey();
      try {
        // Any exception from verify, such as a key mismatch or bad signature, just moves on to the
        // next candidate.
        certificate.verify(issuerPublicKey);
        return issuerCandidate;
      } catch (Exception ignored) {
        // Keep looking.
      }
    }
    return null;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    return o instanceof IssuerCertificateIndex && ((IssuerCertificateIndex) o).certsBySubject.equals(this.certsBySubject);
  }

  @Override public int hashCode() {
    return certsBySubject.hashCode();
  }
}
