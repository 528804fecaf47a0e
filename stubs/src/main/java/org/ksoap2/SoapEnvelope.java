// Stand-in for ksoap2-android (not served by any registry): the SOAP envelope the app builds and reads back.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public final int versao;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int versao) {
        this.versao = versao;
    }
}
