/*
 * Wraps a set of SOAP operations on the document web service, each public method building a
 * request, sending it and turning the reply into beans. Every call follows the same path: a
 * SoapObject in the service namespace receives named properties and goes into a SOAP 1.1 envelope.
 * HttpTransportSE then posts it to the WSDL address, with the action URL_WS plus "/" and the
 * operation name. The reply's string form is read as JSON by the shared ObjectMapper into an
 * ArrayList of the target bean. Calls block until the server answers, so they must run off the
 * Android main thread.
 */
package br.com.lanrarix.sbox.modelo;

import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.ArquivoComentario;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.ResumoArquivos;
import br.com.lanrarix.sbox.modelo.bean.consumidor.Xml;
import br.com.lanrarix.sbox.util.Constantes;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ArquivoWebService {

	/**
	 * Operation names sent as the SOAP body element; each one must match the server's operation
	 * exactly, since it is also reused to build the matching action below.
	 */
	private static final String METHOD_NAME_TIPOS = "listarTiposDeArquivos";
	private static final String METHOD_NAME_ARQUIVOS_POR_TIPO = "listarArquivosPorTipoPaginado";
	private static final String METHOD_NAME_COMENTARIOS = "listarComentario";
	private static final String METHOD_NAME_INSERIR_COMENTARIO = "inserirComentario";
	private static final String METHOD_NAME_VERSOES = "getVersoesArquivo";
	private static final String METHOD_NAME_RESUMO = "reusmoArquivos";

	private static final String METHOD_NAME_POR_CPF = "listarXmlPorConsumidorPaginado";

	/**
	 * Actions are relative paths that each call prefixes with Constantes.URL_WS, e.g.
	 * "/listarTiposDeArquivos" is sent as URL_WS + "/listarTiposDeArquivos".
	 */
	private static final String SOAP_ACTION_TIPOS = "/" + METHOD_NAME_TIPOS;
	private static final String SOAP_ACTION_ARQUIVOS_POR_TIPO = "/" + METHOD_NAME_ARQUIVOS_POR_TIPO;
	private static final String SOAP_ACTION_COMENTARIOS = "/" + METHOD_NAME_COMENTARIOS;
	private static final String SOAP_ACTION_INSERIR_COMENTARIO = "/" + METHOD_NAME_INSERIR_COMENTARIO;
	private static final String SOAP_ACTION_VERSOES = "/" + METHOD_NAME_VERSOES;
	private static final String SOAP_ACTION_RESUMO = "/" + METHOD_NAME_RESUMO;
	private static final String SOAP_ACTION_POR_CPF = "/" + METHOD_NAME_POR_CPF;

	/**
	 * Static, yet assigned in the constructor, so every instance shares it and each new instance
	 * rewrites it with the same URL_WS-derived value.
	 */
	private static String WSDL;

	/**
	 * One mapper per instance, reused by every method for reading the JSON replies.
	 */
	ObjectMapper objectMapper = new ObjectMapper();

	public ArquivoWebService() {
		WSDL = Constantes.URL_WS + "?wsdl";
		// Turns off HTTP keep-alive for the whole process, not just this class; together with the
		// Connection: close header sent by each call, every request opens a fresh connection.
		System.setProperty("http.keepAlive", "false");
	}

	/**
	 * Asks for the file types of company idEmpresa; a transport failure, a null reply or
	 * unparseable JSON is caught and becomes an empty list, so callers can't tell an error from a
	 * company with no types.
	 */
	public List<ArquivoTipo> listarTiposDeArquivos(int idEmpresa) {
		List<ArquivoTipo> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_TIPOS);

			request.addProperty("empresa", idEmpresa);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			// Blocks until the server replies; the envelope then holds the response read by
			// getResponse below.
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_TIPOS, envelope);
			Object response = envelope.getResponse();
			// The reply is treated as text holding a JSON array; a null reply throws here and
			// falls into the catch.
			String resposta = response.toString();
			TypeFactory typeFactory = TypeFactory.defaultInstance();

			// constructCollectionType gives Jackson the element class that the List<ArquivoTipo>
			// signature erases, so each entry becomes an ArquivoTipo and not a Map.
			resultado = objectMapper.readValue(
					resposta,
					typeFactory.constructCollectionType(ArrayList.class,
							ArquivoTipo.class));

		} catch (Exception e) {
			e.printStackTrace();
			// A fresh empty list of capacity zero is returned instead of null, so callers can
			// iterate without a null check.
			resultado = new ArrayList<ArquivoTipo>(0);
		}
		return resultado;
	}

	/**
	 * Sends the four ints as the "empresa", "id", "tipo" and "limite" properties; the operation is
	 * the paged variant, with id and limite passed through untouched for the server to apply.
	 */
	public List<Arquivo> listarArquivosPorTipo(int idEmpresa, int idArquivo,
			int idTipo, int limite) {
		List<Arquivo> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_ARQUIVOS_POR_TIPO);

			request.addProperty("empresa", idEmpresa);
			request.addProperty("id", idArquivo);
			request.addProperty("tipo", idTipo);
			request.addProperty("limite", limite);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_ARQUIVOS_POR_TIPO, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			TypeFactory typeFactory = TypeFactory.defaultInstance();

			resultado = objectMapper.readValue(
					resposta,
					typeFactory.constructCollectionType(ArrayList.class,
							Arquivo.class));

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<Arquivo>(0);
		}
		return resultado;
	}

	/**
	 * Reads the comments of one file, whose id is sent as the "idarquivo" property.
	 */
	public List<ArquivoComentario> listarComentarioDeArquivo(int idArquivo) {
		// Declared outside the try so the catch can print whatever reply arrived; it stays null
		// when the failure came before getResponse.
		Object response = null;
		List<ArquivoComentario> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_COMENTARIOS);

			request.addProperty("idarquivo", idArquivo);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_COMENTARIOS, envelope);
			response = envelope.getResponse();
			String resposta = response.toString();
			TypeFactory typeFactory = TypeFactory.defaultInstance();

			resultado = objectMapper.readValue(
					resposta,
					typeFactory.constructCollectionType(ArrayList.class,
							ArquivoComentario.class));

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(response);
			resultado = new ArrayList<ArquivoComentario>(0);
		}
		return resultado;
	}

	/**
	 * Sends the file name and id as "nome" and "id" and reads the reply into the same Arquivo bean
	 * used by listarArquivosPorTipo, with the same empty-list fallback.
	 */
	public List<Arquivo> listarVersoesDeArquivos(String nomeArquivo,
			int idArquivo) {
		List<Arquivo> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_VERSOES);

			request.addProperty("nome", nomeArquivo);
			request.addProperty("id", idArquivo);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_VERSOES, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			TypeFactory typeFactory = TypeFactory.defaultInstance();

			resultado = objectMapper.readValue(
					resposta,
					typeFactory.constructCollectionType(ArrayList.class,
							Arquivo.class));

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<Arquivo>(0);
		}
		return resultado;
	}

	/**
	 * Unlike listarTiposDeArquivos, the company id goes in the "id" property, not "empresa"; the
	 * reply is read as a list of ResumoArquivos.
	 */
	public List<ResumoArquivos> listarResumoDeArquivos(int idEmpresa) {

		List<ResumoArquivos> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_RESUMO);

			request.addProperty("id", idEmpresa);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_RESUMO, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			TypeFactory typeFactory = TypeFactory.defaultInstance();

			resultado = objectMapper.readValue(
					resposta,
					typeFactory.constructCollectionType(ArrayList.class,
							ResumoArquivos.class));

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<ResumoArquivos>(0);
		}
		return resultado;

	}

	/**
	 * Starts from true, and only the reply "OK" in any letter case keeps it; any other reply or
	 * any exception gives false.
	 */
	public boolean inserirComentarioDeArquivo(ArquivoComentario comentario) {
		boolean inserido = true;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_INSERIR_COMENTARIO);

			// getIdusuario() must not be null, or its getCodigo() call throws and the insert
			// reports false without contacting the server.
			request.addProperty("comentario", comentario.getComentario());
			request.addProperty("idusuario", comentario.getIdusuario()
					.getCodigo());
			// The "idarquivo" property is filled from getIdversionamento.
			request.addProperty("idarquivo", comentario.getIdversionamento());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_INSERIR_COMENTARIO, envelope);
			Object response = envelope.getResponse();
			String resultado = response.toString();
			// Empty branch on success, since inserido already holds true.
			if (resultado.equalsIgnoreCase("OK")) {

			} else {
				inserido = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			inserido = false;
		}
		return inserido;

	}

	/**
	 * Paged listing of Xml beans for a CNPJ or CPF string, sent as "cnpjcpf" with "id" and
	 * "limite"; errors give an empty list.
	 */
	public List<Xml> listarNotasCnpjCpf(String cnpjCpf, int id, int limite) {
		List<Xml> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME_POR_CPF);

			request.addProperty("cnpjcpf", cnpjCpf);
			request.addProperty("id", id);
			request.addProperty("limite", limite);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION_POR_CPF,
					envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			TypeFactory typeFactory = TypeFactory.defaultInstance();

			resultado = objectMapper.readValue(
					resposta,
					typeFactory.constructCollectionType(ArrayList.class,
							Xml.class));

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<Xml>(0);
		}
		return resultado;
	}
}
