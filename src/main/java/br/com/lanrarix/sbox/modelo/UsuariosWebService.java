/*
 * SOAP client for four operations on two endpoints: listing users, registering a device id, saving
 * a consumer user, and an initial signup by CPF. Each method builds a SoapObject with named
 * properties, wraps it in a SOAP 1.1 envelope, posts it through a new HttpTransportSE with a
 * Connection: close header, and reads the reply as a string. JSON carries structured data both
 * ways through the single ObjectMapper made in the constructor. Each call blocks until the server
 * answers, and each failure is printed and turned into an empty list or false instead of being
 * thrown.
 */
package br.com.lanrarix.sbox.modelo;

import br.com.lanrarix.sbox.modelo.bean.Usuario;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;
import br.com.lanrarix.sbox.util.Constantes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UsuariosWebService {

    public static final String NAMESPACE_CLIENTE_NFE = "http://clientes.example/";
    /**
     * Transport URLs are the base service URLs with the WSDL query appended. Each SOAP action is
     * the base URL plus a slash and the operation name. The user operations use URL_WS, while
     * salvar and cadastrarInicial use URL_WS_CLIENTENFE.
     */
    public static final String WSDL = Constantes.URL_WS + "?wsdl";
    public static final String WSDL_CLIENTE_NFE = Constantes.URL_WS_CLIENTENFE + "?wsdl";
    private static final String METHOD_NAME = "listarUsuarios";
    private static final String SOAP_ACTION = Constantes.URL_WS + "/" + METHOD_NAME;
    private static final String METHOD_NAME_SALVAR = "salvar";
    private static final String SOAP_ACTION_SALVAR = Constantes.URL_WS_CLIENTENFE + "/" + METHOD_NAME_SALVAR;
    private static final String METHOD_NAME_CADASTRAR_INICIAL = "cadastrarInicial";
    private static final String SOAP_ACTION_CADASTRAR_INICAL = Constantes.URL_WS_CLIENTENFE + "/" + METHOD_NAME_CADASTRAR_INICIAL;
    private static final String METHOD_NAME_GCM = "registerDeviceAndroid";
    private static final String SOAP_ACTION_GCM = Constantes.URL_WS + "/" + METHOD_NAME_GCM;

    /**
     * Shared by listarUsuarios for parsing replies and by cadastrarUsuario for writing the request
     * JSON.
     */
    ObjectMapper objectMapper;

    public UsuariosWebService() {
        objectMapper = new ObjectMapper();

        // disable HTTP keep-alive for the SOAP connections
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Sends the three filters and expects the reply text to be a JSON array of users, which
     * Jackson maps into an ArrayList of Usuario. A null reply, a transport error or JSON that does
     * not fit Usuario all end in the catch and yield an empty list, so callers cannot tell a
     * failure from a result with no users.
     */
    public List<Usuario> listarUsuarios(int idUsuario, int tipo, String cnpjCpfEntidade) {
        List<Usuario> listaUsuarios;

        try {
            SoapObject request = new SoapObject("http://usuarios.example/", METHOD_NAME);

            request.addProperty("idUsuario", idUsuario);
            request.addProperty("tipo", tipo);
            request.addProperty("cnpjCpfEntidade", cnpjCpfEntidade);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);

            // Asks the server to close the socket after this exchange, in line with the
            // process-wide keep-alive property set in the constructor.
            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Object response = envelope.getResponse();
            String resposta = response.toString();

            // convert JSON string to list of users
            TypeFactory typeFactory = TypeFactory.defaultInstance();
            listaUsuarios = objectMapper.readValue(resposta, typeFactory.constructCollectionType(ArrayList.class, Usuario.class));

        } catch (Exception ex) {
            ex.printStackTrace();
            listaUsuarios = new ArrayList<>(0);
        }

        return listaUsuarios;
    }

    /**
     * Registers a device registration id for a user, together with a name and the app's version
     * code. The reply is read but its value is discarded, and exceptions are only printed, so the
     * caller gets no result either way.
     */
    public void registrarRegId(int idUsuario, String regId, String nome, int appVersionCode) {
        try {
            SoapObject request = new SoapObject("http://usuarios.example/", METHOD_NAME_GCM);

            request.addProperty("idUsuario", idUsuario);
            request.addProperty("registration_id", regId);
            request.addProperty("nome", nome);
            request.addProperty("appVersionCode", appVersionCode);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);

            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            androidHttpTransport.call(SOAP_ACTION_GCM, envelope);

            envelope.getResponse();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serializes the whole UsuarioConsumidor to a JSON string and sends it as the single usuario
     * property. The result is Boolean.valueOf of the reply text, so only a case-insensitive true
     * counts as success: TRUE gives true, while 1 or an empty string give false, as does any
     * exception.
     */
    public boolean cadastrarUsuario(UsuarioConsumidor usuario) {

        boolean resultado;

        try {

            SoapObject request = new SoapObject(NAMESPACE_CLIENTE_NFE, METHOD_NAME_SALVAR);

            String usuarioJson = objectMapper.writeValueAsString(usuario);

            request.addProperty("usuario", usuarioJson);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_CLIENTE_NFE);

            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            androidHttpTransport.call(SOAP_ACTION_SALVAR, envelope);

            Object response = envelope.getResponse();
            String resposta = response.toString();

            resultado = Boolean.valueOf(resposta);

        } catch (Exception ex) {
            ex.printStackTrace();
            resultado = false;
        }

        return resultado;

    }

    /**
     * Sends only the CPF string and reads the reply the same way as cadastrarUsuario, returning
     * false for any reply other than true and for any failure.
     */
    public boolean cadastroInicial(String cpf) {
        boolean resultado;

        try {

            SoapObject request = new SoapObject(NAMESPACE_CLIENTE_NFE, METHOD_NAME_CADASTRAR_INICIAL);

            request.addProperty("cpf", cpf);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_CLIENTE_NFE);

            androidHttpTransport.getServiceConnection().setRequestProperty("Connection", "close");
            androidHttpTransport.call(SOAP_ACTION_CADASTRAR_INICAL, envelope);

            Object response = envelope.getResponse();
            String resposta = response.toString();

            resultado = Boolean.valueOf(resposta);

        } catch (Exception ex) {
            ex.printStackTrace();
            resultado = false;
        }

        return resultado;
    }
}
