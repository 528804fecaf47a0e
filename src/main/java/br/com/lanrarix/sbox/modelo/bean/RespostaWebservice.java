/*
 * Groups three lists from one JSON answer. The field names are the JSON keys: funcionario, cliente
 * and contabilidade. No list has a default, so a key absent from the answer leaves its getter
 * returning null rather than an empty list.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of loginMobile, also kept as JSON in the SharedPreferences by Autenticacao.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RespostaWebservice implements Serializable {

    /**
     * Each element is parsed as a Usuario, so unknown keys inside it are skipped by that class's
     * own annotation.
     */
    private List<Usuario> funcionario;
    private List<Cliente> cliente;
    private List<Contabilidade> contabilidade;

    public List<Usuario> getFuncionario() {
        return funcionario;
    }

    public void setFuncionario(List<Usuario> funcionario) {
        this.funcionario = funcionario;
    }

    public List<Cliente> getCliente() {
        return cliente;
    }

    public void setCliente(List<Cliente> cliente) {
        this.cliente = cliente;
    }

    public List<Contabilidade> getContabilidade() {
        return contabilidade;
    }

    public void setContabilidade(List<Contabilidade> contabilidade) {
        this.contabilidade = contabilidade;
    }
}
