// Stand-in for ksoap2-android: base class of the SOAP envelope, holding the protocol version.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
