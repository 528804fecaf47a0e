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

	private static final String METHOD_NAME = "listarTiposDeArquivos";
	private static final String METHOD_NAME2 = "listarArquivosPorTipoPaginado";
	private static final String METHOD_NAME3 = "listarComentario";
	private static final String METHOD_NAME4 = "inserirComentario";
	private static final String METHOD_NAME5 = "getVersoesArquivo";
	private static final String METHOD_NAME6 = "reusmoArquivos";

	private static final String METHOD_NAME_POR_CPF = "listarXmlPorConsumidorPaginado";

	private static final String SOAP_ACTION = "/" + METHOD_NAME;
	private static final String SOAP_ACTION2 = "/" + METHOD_NAME2;
	private static final String SOAP_ACTION3 = "/" + METHOD_NAME3;
	private static final String SOAP_ACTION4 = "/" + METHOD_NAME4;
	private static final String SOAP_ACTION5 = "/" + METHOD_NAME5;
	private static final String SOAP_ACTION6 = "/" + METHOD_NAME6;
	private static final String SOAP_ACTION_POR_CPF = "/" + METHOD_NAME_POR_CPF;

	private static String WSDL;

	com.fasterxml.jackson.databind.ObjectMapper objectMapper = new ObjectMapper();

	public ArquivoWebService() {
		WSDL = Constantes.URL_WS + "?wsdl";
		System.setProperty("http.keepAlive", "false");
	}

	public List<ArquivoTipo> listarTiposDeArquivos(int idEmpresa) {
		List<ArquivoTipo> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME);

			request.addProperty("empresa", idEmpresa);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			{

				TypeFactory typeFactory = TypeFactory.defaultInstance();

				resultado = objectMapper.readValue(
						resposta,
						typeFactory.constructCollectionType(ArrayList.class,
								ArquivoTipo.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<ArquivoTipo>(0);
		}
		return resultado;
	}

	public List<Arquivo> listarTiposDeArquivos(int idEmpresa, int idArquivo,
			int idTipo, int limite) {
		List<Arquivo> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME2);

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
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION2, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			{

				TypeFactory typeFactory = TypeFactory.defaultInstance();

				resultado = objectMapper.readValue(
						resposta,
						typeFactory.constructCollectionType(ArrayList.class,
								Arquivo.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<Arquivo>(0);
		}
		return resultado;
	}

	public List<ArquivoComentario> listarComentarioDeArquivo(int idArquivo) {
		Object response = null;
		List<ArquivoComentario> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME3);

			request.addProperty("idarquivo", idArquivo);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION3, envelope);
			response = envelope.getResponse();
			String resposta = response.toString();
			{

				TypeFactory typeFactory = TypeFactory.defaultInstance();

				resultado = objectMapper.readValue(
						resposta,
						typeFactory.constructCollectionType(ArrayList.class,
								ArquivoComentario.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(response);
			resultado = new ArrayList<ArquivoComentario>(0);
		}
		return resultado;
	}

	public List<Arquivo> listarVersoesDeArquivos(String nomeArquivo,
			int idArquivo) {
		List<Arquivo> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME5);

			request.addProperty("nome", nomeArquivo);
			request.addProperty("id", idArquivo);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION5, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			{

				TypeFactory typeFactory = TypeFactory.defaultInstance();

				resultado = objectMapper.readValue(
						resposta,
						typeFactory.constructCollectionType(ArrayList.class,
								Arquivo.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<Arquivo>(0);
		}
		return resultado;
	}

	public List<ResumoArquivos> listarResumoDeArquivos(int idEmpresa) {

		List<ResumoArquivos> resultado = null;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME6);

			request.addProperty("id", idEmpresa);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION6, envelope);
			Object response = envelope.getResponse();
			String resposta = response.toString();
			{

				TypeFactory typeFactory = TypeFactory.defaultInstance();

				resultado = objectMapper.readValue(
						resposta,
						typeFactory.constructCollectionType(ArrayList.class,
								ResumoArquivos.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<ResumoArquivos>(0);
		}
		return resultado;

	}

	public boolean inserirComentarioDeArquivo(ArquivoComentario comentario) {
		boolean resultadoI = true;
		try {
			SoapObject request;
			request = new SoapObject(
					"http://ws.empresa.example/", METHOD_NAME4);

			request.addProperty("comentario", comentario.getComentario());
			request.addProperty("idusuario", comentario.getIdusuario()
					.getCodigo());
			request.addProperty("idarquivo", comentario.getIdversionamento());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL);
			androidHttpTransport.getServiceConnection().setRequestProperty(
					"Connection", "close");
			androidHttpTransport.call(Constantes.URL_WS + SOAP_ACTION4, envelope);
			Object response = envelope.getResponse();
			String resultado = response.toString();
			{
				if (resultado.equalsIgnoreCase("OK")) {

				} else {
					resultadoI = false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			resultadoI = false;
		}
		return resultadoI;

	}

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
			{

				TypeFactory typeFactory = TypeFactory.defaultInstance();

				resultado = objectMapper.readValue(
						resposta,
						typeFactory.constructCollectionType(ArrayList.class,
								Xml.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultado = new ArrayList<Xml>(0);
		}
		return resultado;
	}
}
