/*
 * Signs users and consumers in and changes a consumer's password through SOAP 1.1 calls, each
 * posted by HttpTransportSE with a Connection: close header. Company-user login goes to the URL_WS
 * service. The consumer operations use a second namespace, UsuariosWebService.WSDL_CLIENTE_NFE and
 * actions under URL_WS_CLIENTENFE. Replies arrive as text and are either parsed as JSON with the
 * shared ObjectMapper or read as a boolean. Failures never propagate: they become null or false.
 */
package br.com.lanrarix.sbox.modelo;

import android.util.Log;

import br.com.lanrarix.sbox.modelo.bean.RespostaWebservice;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Constantes;
import br.com.lanrarix.sbox.util.Utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginWebService {

    private static final String METHOD_NAME = "loginMobile";
    private static final String METHOD_NAME_LOGIN_CONSUMIDOR = "loginMobileConsumidorStatus";
    private static final String METHOD_NAME_ALTERAR_SENHA = "alterarSenha";
    public static final String CODE_STATUS_SUCCESS = "200";
    public static final String CODE_STATUS_BAD_CREDENTIALS = "401";
    public static final String CODE_STATUS_NO_ACCOUNT = "404";
    public static final String WSDL = Constantes.URL_WS + "?wsdl";
    /**
     * Unlike the relative actions in ArquivoWebService, these already include their base URL, so
     * they are passed to call as is.
     */
    private static final String SOAP_ACTION = Constantes.URL_WS + "/" + METHOD_NAME;
    private static final String SOAP_ACTION_LOGIN_CONSUMIDOR = Constantes.URL_WS_CLIENTENFE + "/" + METHOD_NAME_LOGIN_CONSUMIDOR;
    private static final String SOAP_ACTION_ALTERAR_SENHA = Constantes.URL_WS_CLIENTENFE + "/" + METHOD_NAME_ALTERAR_SENHA;

    ObjectMapper objectMapper = new ObjectMapper();

    public LoginWebService() {
        // Disables keep-alive for the entire process, matching the per-request Connection: close
        // header.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Returns null both when the server answers the literal text "false" and when anything fails,
     * so callers see rejected credentials and errors alike as null.
     */
    public RespostaWebservice entrar(String email, String senha) {
        RespostaWebservice resultado = null;
        String resposta = "";
        try {
            SoapObject request = new SoapObject("http://ws.empresa.example/", METHOD_NAME);
            // Email and password travel as properties "e" and "s", the password sent as given,
            // unlike alterarSenhaConsumidor which hashes it.
            request.addProperty("e", email);
            request.addProperty("s", senha);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Object response = envelope.getResponse();
            resposta = response.toString();
            if (!"false".equals(resposta)) {
                resultado = objectMapper.readValue(resposta, RespostaWebservice.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // resposta starts as "" and is only replaced by the reply text, so the log shows the
            // raw reply when parsing failed and an empty string when the call itself failed.
            if (resposta != null) {
                Log.e(LoginWebService.class.getName(), "Response: " + resposta);
            }
        }
        return resultado;
    }

    /**
     * No "false" check here: every reply is parsed as a UsuarioConsumidor, and a reply that isn't
     * such JSON ends in the catch with null returned.
     */
    public UsuarioConsumidor entrarConsumidor(String email, String senha) {
        UsuarioConsumidor resultado = null;
        String resposta = "";
        try {
            SoapObject request = new SoapObject("http://ws.consumidor.example/", METHOD_NAME_LOGIN_CONSUMIDOR);
            request.addProperty("e", email);
            request.addProperty("s", senha);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(UsuariosWebService.WSDL_CLIENTE_NFE);
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            androidHttpTransport.call(SOAP_ACTION_LOGIN_CONSUMIDOR, envelope);
            Object response = envelope.getResponse();
            resposta = response.toString();
            resultado = objectMapper.readValue(resposta, UsuarioConsumidor.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (resposta != null) {
                Log.e(LoginWebService.class.getName(), "Response: " + resposta);
            }
        }
        return resultado;
    }

    public boolean alterarSenhaConsumidor(String cpfCnpj, String senha, String novaSenha) {
        boolean resultado = true;

        try {
            SoapObject request;
            request = new SoapObject("http://ws.consumidor.example/", METHOD_NAME_ALTERAR_SENHA);

            request.addProperty("cpfCnpj", cpfCnpj);
            // Both the current and the new password are hashed with Utils.sha1 before sending, so
            // only the hashes leave the device.
            request.addProperty("senha", Utils.sha1(senha));
            request.addProperty("novaSenha", Utils.sha1(novaSenha));

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(UsuariosWebService.WSDL_CLIENTE_NFE);
            androidHttpTransport.getServiceConnection().setRequestProperty(
                    "Connection", "close");
            androidHttpTransport.call(SOAP_ACTION_ALTERAR_SENHA, envelope);
            Object response = envelope.getResponse();
            String resposta = response.toString();
            // parseBoolean yields true only for "true" in any letter case; any other reply, e.g.
            // "1" or "OK", counts as failure.
            resultado = Boolean.parseBoolean(resposta);

        } catch (Exception e) {
            e.printStackTrace();
            resultado = false;
        }
        return resultado;
    }

}
