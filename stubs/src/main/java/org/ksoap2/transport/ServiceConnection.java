// Stand-in for ksoap2-android (not served by any registry): the HTTP connection one SOAP call goes through.
package org.ksoap2.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ServiceConnection is an interface in ksoap2; here it is a class holding one HttpURLConnection.
 */
public class ServiceConnection {

    final HttpURLConnection conexao;

    ServiceConnection(String url) throws IOException {
        // no explicit Proxy: the JVM proxy settings apply
        conexao = (HttpURLConnection) new URL(url).openConnection();
    }

    public void setRequestProperty(String nome, String valor) {
        conexao.setRequestProperty(nome, valor);
    }
}
