// Stand-in for ksoap2-android (not served by any registry): SOAP 1.1 over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

    private final String url;
    private ServiceConnection conexao;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** The connection the next call() uses, so request properties set here go with it. */
    public ServiceConnection getServiceConnection() throws IOException {
        // ksoap2 returns a new connection on every call here, so its request properties never
        // reach call(); this stub keeps one until call() uses it.
        if (conexao == null) {
            conexao = new ServiceConnection(url);
        }
        return conexao;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
        ((SoapObject) envelope.bodyOut).escrever(xml);
        xml.append("</soap:Body></soap:Envelope>");
        byte[] corpo = xml.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection con = getServiceConnection().conexao;
        conexao = null;
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            con.setFixedLengthStreamingMode(corpo.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(corpo);
            }
            int status = con.getResponseCode();
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            Element resposta;
            try (InputStream entrada = in) {
                resposta = lerResposta(entrada);
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            Element retorno = primeiroElemento(resposta);
            // Only the text of the return element is kept, so nested or structured results flatten
            // to one string.
            envelope.bodyIn = retorno == null ? null : retorno.getTextContent();
        } finally {
            con.disconnect();
        }
    }

    private static Element lerResposta(InputStream in) throws IOException {
        Element corpo;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element raiz = fabrica.newDocumentBuilder().parse(in).getDocumentElement();
            corpo = filho(raiz, "Body");
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Resposta SOAP inválida", e);
        }
        Element resposta = corpo == null ? null : primeiroElemento(corpo);
        if (resposta == null) {
            throw new IOException("Resposta SOAP sem Body");
        }
        // A SOAP Fault becomes an IOException here, even under HTTP 500, since the body is read
        // before the status check; ksoap2 instead puts a SoapFault in bodyIn.
        if ("Fault".equals(resposta.getLocalName())) {
            Element texto = filho(resposta, "faultstring");
            throw new IOException("SOAP Fault: " + (texto != null ? texto.getTextContent() : resposta.getTextContent()));
        }
        return resposta;
    }

    private static Element primeiroElemento(Element pai) {
        return filho(pai, null);
    }

    /** The first child element with that local name, or the first child element when nome is null. */
    private static Element filho(Element pai, String nome) {
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nome == null || nome.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
