/*
 * Talks to the REST file-request service with OkHttp: it lists financial and fiscal file types,
 * schedules a request, lists scheduled ones and checks import status. Every call builds its URL by
 * filling the placeholders of a RESOURCE template and appending it to ENDPOINT. One of those
 * placeholders is a daily key: the MD5 of the company string followed by the device's current day
 * of month. Replies are read as JSON by the instance ObjectMapper, whose dates use an English "MMM
 * dd, yyyy" form, while scheduling writes dates with a separate ISO-style format. Calls run
 * synchronously and must stay off the Android main thread.
 */
package br.com.lanrarix.sbox.modelo;

import android.util.Log;

import br.com.lanrarix.sbox.MinhaAplicacao;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;
import br.com.lanrarix.sbox.util.Utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SolicitacaoDeArquivosServico {

    /**
     * Evaluated once at class load from MinhaAplicacao's production and beta flags; the third
     * choice is a local network address used when neither flag is set.
     */
    public static final String ENDPOINT = MinhaAplicacao.isProducao() ? "http://api.producao.example/rest/SA/"
            : (MinhaAplicacao.isBeta() ? "http://api.homologacao.example/serv/rest/SA/" : "http://192.168.56.1:8080/serv/rest/SA/");
    /**
     * Placeholders in braces are filled with String.replace, so each must appear exactly as
     * written here.
     */
    public static final String RESOURCE_TIPOS_FINANCEIROS = "/retornaTiposDeArquivosFinanceiros/{chave}/{empresa}";
    public static final String RESOURCE_TIPOS_FISCAIS = "/retornaTiposDeArquivosFiscais/{chave}/{empresa}";
    public static final String RESOURCE_AGENDAR = "/inserirAgendamentoMobile/{chave}/{empresa}";
    public static final String RESOURCE_AGENDADAS = "/buscarAgendamentosMobile/{chave}/{empresa}";
    public static final String RESOURCE_STATUS = "/verificaStatusImportacaoMobile/{chave}/{empresa}/{idEmp}/{idCont}";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    OkHttpClient okHttpClient = new OkHttpClient();
    ObjectMapper objectMapper = new ObjectMapper();

    SimpleDateFormat dateFormat;

    public SolicitacaoDeArquivosServico() {
        // Reply dates are parsed as a three-letter English month, day and four-digit year; the
        // ENGLISH locale keeps month abbreviations readable whatever the device language.
        objectMapper.setDateFormat(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH));
        // Write-side format with no zone or locale given, so it uses the device defaults; it is
        // kept apart from the read format above.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * Sends the single request by PUT, wrapped in a one-element list so the body is a JSON array;
     * returns true for any 2xx status and throws IOException when the call fails.
     */
    public boolean agendar(String empresa, SolicitacaoDeArquivos solicitacao) throws IOException {
        List<SolicitacaoDeArquivos> list = Arrays.asList(solicitacao);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // chave do dia: md5 da empresa seguida do dia do mês
        String chave = Utils.md5(empresa + day);
        String url = ENDPOINT + RESOURCE_AGENDAR.replace("{empresa}", empresa).replace("{chave}", chave);
        // A local mapper, so setting the write format doesn't change the date format the shared
        // mapper expects when reading replies.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setDateFormat(dateFormat);
        String json = objectMapper.writeValueAsString(list);
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(JSON, json))
                .build();
        Log.i(SolicitacaoDeArquivosServico.class.getName(), request.httpUrl().toString());
        Response response = okHttpClient.newCall(request).execute();
        // string() consumes the body, which is read here only to be logged.
        Log.i(SolicitacaoDeArquivosServico.class.getName(), response.body().string());
        return response.isSuccessful();
    }

    /**
     * Example key: empresa "42" hashes "425" on the 5th of the month and "4215" on the 15th, so
     * the key changes at local midnight on the device.
     */
    public List<ArquivoTipo> buscarTiposFinanceiros(String empresa) throws IOException {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String chave = Utils.md5(empresa + day);
        String url = ENDPOINT + RESOURCE_TIPOS_FINANCEIROS.replace("{empresa}", empresa).replace("{chave}", chave);
        Request request = new Request.Builder().url(url)
                .build();
        Log.i(SolicitacaoDeArquivosServico.class.getName(), request.httpUrl().toString());
        Response response = okHttpClient.newCall(request).execute();
        // The body is parsed whatever the HTTP status; a reply that isn't a JSON array of
        // ArquivoTipo makes Jackson throw, and its exceptions extend IOException, so they leave
        // through the throws clause.
        return objectMapper.readValue(
                response.body().string(),
                TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, ArquivoTipo.class));
    }

    /**
     * Same as buscarTiposFinanceiros, but for the fiscal-types resource.
     */
    public List<ArquivoTipo> buscarTiposFiscais(String empresa) throws IOException {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String chave = Utils.md5(empresa + day);
        String url = ENDPOINT + RESOURCE_TIPOS_FISCAIS.replace("{empresa}", empresa).replace("{chave}", chave);
        Request request = new Request.Builder().url(url)
                .build();
        Log.i(SolicitacaoDeArquivosServico.class.getName(), request.httpUrl().toString());
        Response response = okHttpClient.newCall(request).execute();
        return objectMapper.readValue(
                response.body().string(),
                TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, ArquivoTipo.class));
    }

    public List<SolicitacaoDeArquivos> buscarAgendadas(String empresa) throws IOException {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String chave = Utils.md5(empresa + day);
        String url = ENDPOINT + RESOURCE_AGENDADAS.replace("{empresa}", empresa).replace("{chave}", chave);
        Request request = new Request.Builder().url(url)
                .build();
        Log.i(SolicitacaoDeArquivosServico.class.getName(), request.httpUrl().toString());
        Response response = okHttpClient.newCall(request).execute();
        // The body is read into a string once, because an OkHttp body can be consumed only once.
        String responseJson = response.body().string();
        return objectMapper.readValue(
                responseJson,
                TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, SolicitacaoDeArquivos.class));
    }

    /**
     * Fills idContabilidade into {idCont} and idCliente into {idEmp}; returns true only when the
     * body is exactly "on", with no trimming or case folding, and false on any other body or on an
     * IOException.
     */
    public boolean statusImportacao(int idContabilidade, int idCliente, String empresa) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String chave = Utils.md5(empresa + day);
        String url = ENDPOINT + RESOURCE_STATUS
                .replace("{idCont}", "" + idContabilidade)
                .replace("{idEmp}", "" + idCliente)
                .replace("{empresa}", empresa)
                .replace("{chave}", chave);
        Request request = new Request.Builder().url(url)
                .build();
        boolean on = false;
        try {
            Log.i(SolicitacaoDeArquivosServico.class.getName(), request.httpUrl().toString());
            String status = okHttpClient.newCall(request).execute().body().string();
            on = "on".equals(status);
        } catch (IOException e) {
            e.printStackTrace();
            on = false;
        }
        return on;
    }

}
