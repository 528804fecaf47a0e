/*
 * Keeps the signed-in session on the device by turning the web-service response into JSON with
 * Jackson and saving it in the shared preference store named by Constantes.SHARED_PREFERENCES,
 * then reading it back the same way. A second preference file,
 * "br.com.lanrarix.sifiscal_preferences", gets only display strings: the login label and the
 * selected client's name. The selected client is saved as an int code and turned back into a
 * Cliente by searching the client list of the stored session. So setUsuarioAutenticado must run
 * before any client is selected or read.
 */
package br.com.lanrarix.sbox.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.modelo.bean.RespostaWebservice;
import br.com.lanrarix.sbox.modelo.bean.consumidor.UsuarioConsumidor;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class Autenticacao {
    /**
     * The whole response is saved as one JSON string. The email of the first funcionario is then
     * copied into the config file. If serialization throws, the stack trace is printed and neither
     * value is written.
     */
    public static void setUsuarioAutenticado(Context context, RespostaWebservice resposta) {
        ObjectMapper mapper = new ObjectMapper();
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences sharedPreferenceConfig = context.getSharedPreferences("br.com.lanrarix.sifiscal_preferences", Context.MODE_PRIVATE);

        try {
            String json = mapper.writeValueAsString(resposta);
            sharedPreference.edit().putString(Constantes.SHARED_PREFERENCES_LOGIN, json).apply();

            sharedPreferenceConfig
                    .edit()
                    .putString(context.getString(R.string.pref_key_login_sair), resposta.getFuncionario().get(0).getEmail())
                    .apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no login is stored (the empty-string default) and also when the stored
     * JSON cannot be parsed, so callers must handle null.
     */
    public static RespostaWebservice getUsuarioAutenticado(Context context) {
        ObjectMapper mapper = new ObjectMapper();
        RespostaWebservice respostaWebservice = null;
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        String json = sharedPreference.getString(Constantes.SHARED_PREFERENCES_LOGIN, "");
        if (!json.isEmpty()) {
            try {
                respostaWebservice = mapper.readValue(json, RespostaWebservice.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return respostaWebservice;
    }

    /**
     * clear() wipes every key in this store, not just the login: the selected client code and the
     * consumer login go too. The config file is not touched.
     */
    public static void removerUsuarioAutenticado(Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        sharedPreference.edit().clear().apply();
    }

    /**
     * The Cliente is looked up in the cached session before anything is written, and its name goes
     * to the config file while the store keeps only the int code.
     */
    public static void setClienteSelecionado(Context context, int codigoCliente) {
        Cliente cliente = buscarClientePorId(context, codigoCliente);

        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        SharedPreferences sharedPreferenceConfig = context.getSharedPreferences("br.com.lanrarix.sifiscal_preferences", Context.MODE_PRIVATE);
        sharedPreference.edit().putInt(Constantes.SHARED_PREFERENCES_CLIENTE_SELECIONADO, codigoCliente).apply();

        sharedPreferenceConfig.edit().putString(context.getString(R.string.pref_key_cliente), cliente.getNome()).apply();

    }

    /**
     * -1 is the "none selected" sentinel set by removerClienteSelecionado. For example, after
     * removal getInt returns -1 and the method returns null without reading the session.
     */
    public static Cliente getClienteSelecionado(Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        int idCliente = sharedPreference.getInt(Constantes.SHARED_PREFERENCES_CLIENTE_SELECIONADO, -1);
        return idCliente > -1 ? buscarClientePorId(context, idCliente) : null;
    }

    /**
     * Writes -1 instead of removing the key, so getClienteSelecionado reads the sentinel rather
     * than a stale code.
     */
    public static void removerClienteSelecionado(Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        sharedPreference.edit().putInt(Constantes.SHARED_PREFERENCES_CLIENTE_SELECIONADO, -1).apply();
    }

    /**
     * Parses the stored session again on every call, then scans its client list in order and
     * returns the first one whose codigo matches. Returns null when no code matches.
     */
    private static Cliente buscarClientePorId(Context context, int idCliente) {
        for (Cliente cliente : getUsuarioAutenticado(context).getCliente()) {
            if (cliente.getCodigo() == idCliente) {
                return cliente;
            }
        }

        return null;
    }

    /**
     * A null argument clears the whole store, just as removerUsuarioAutenticado does. The name is
     * written under the same config key that setUsuarioAutenticado uses for the email, so
     * whichever login was saved last supplies that label.
     */
    public static void setUsuarioConsumidorAutenticado(Context context, UsuarioConsumidor resposta) {
        ObjectMapper mapper = new ObjectMapper();
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);

        SharedPreferences sharedPreferenceConfig = context.getSharedPreferences("br.com.lanrarix.sifiscal_preferences", Context.MODE_PRIVATE);

        try {

            if (resposta != null) {
                String json = mapper.writeValueAsString(resposta);
                sharedPreference.edit().putString(Constantes.SHARED_PREFERENCES_LOGIN_CONSUMIDOR, json).apply();

                sharedPreferenceConfig
                        .edit()
                        .putString(context.getString(R.string.pref_key_login_sair), resposta.getNome())
                        .apply();
            } else {
                sharedPreference.edit().clear().apply();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like getUsuarioAutenticado but reads the consumer key: null when nothing is stored or
     * the JSON fails to parse.
     */
    public static UsuarioConsumidor getUsuarioConsumidorAutenticado(Context context) {
        ObjectMapper mapper = new ObjectMapper();
        UsuarioConsumidor respostaWebservice = null;
        SharedPreferences sharedPreference = context.getSharedPreferences(Constantes.SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);
        String json = sharedPreference.getString(Constantes.SHARED_PREFERENCES_LOGIN_CONSUMIDOR, "");
        if (!json.isEmpty()) {
            try {
                respostaWebservice = mapper.readValue(json, UsuarioConsumidor.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return respostaWebservice;
    }
}
