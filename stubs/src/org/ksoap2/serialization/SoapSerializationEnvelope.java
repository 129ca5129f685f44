// Stand-in for ksoap2-android: the envelope holding the outgoing request and the parsed reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** When true the request element declares its namespace as the default one (.NET style). */
    public boolean dotNet;
    /** The request, set by setOutputSoapObject. */
    public Object bodyOut;
    /** The reply: a SoapObject for the first element of the Body, or a SoapFault. */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** Returns the value of the reply's first property, or null when it has none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body == null || body.getPropertyCount() == 0) {
            return null;
        }
        return body.getProperty(0);
    }
}
