// Stand-in for ksoap2-android (not served by any registry): envelope carrying the request SoapObject and the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int versao) {
        super(versao);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Text of the first child of the response element (the return value), or null when it has none. */
    public Object getResponse() {
        // Gives the String that HttpTransportSE stored, where ksoap2 returns a SoapPrimitive or
        // SoapObject and throws a SoapFault held in bodyIn.
        return bodyIn;
    }
}
