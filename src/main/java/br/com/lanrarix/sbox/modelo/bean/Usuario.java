/*
 * Serializable user bean, read by Jackson with unknown keys skipped. It can also be built from a
 * bare codigo when only the id is at hand. Primitive fields fall back to 0 or false when their key
 * is missing.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Employee of the login answer. JSON names follow the getters, so tipo_entidade keeps its underscore.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Usuario implements Serializable {

    private int codigo;
    private String nome;
    private String email;
    private String cpf;
    /**
     * The JSON key is cnpjCpfEmpresa, camel case as in the getter.
     */
    private String cnpjCpfEmpresa;
    private int tipo_entidade;
    /**
     * Starts false; a missing key therefore reads as offline.
     */
    private boolean online;

    /**
     * Jackson needs this no-argument constructor before calling the setters.
     */
    public Usuario() {
    }

    /**
     * Only codigo is set; nome, email and the rest stay null, 0 or false.
     */
    public Usuario(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getCnpjCpfEmpresa() {
        return cnpjCpfEmpresa;
    }

    public void setCnpjCpfEmpresa(String cnpjCpfEmpresa) {
        this.cnpjCpfEmpresa = cnpjCpfEmpresa;
    }

    public int getTipo_entidade() {
        return tipo_entidade;
    }

    public void setTipo_entidade(int tipo_entidade) {
        this.tipo_entidade = tipo_entidade;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
