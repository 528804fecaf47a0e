/*
 * Holds one consumer account in plain strings and string lists. Jackson copies the values without
 * parsing any dates, numbers or codes, and skips unknown keys. The same object travels in both
 * directions, so a field set for one use may stay null in another. It is Serializable, so it can
 * also be written with Java serialization.
 */
package br.com.lanrarix.sbox.modelo.bean.consumidor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Consumer account: the login answer (with status "200", "401" or "404"), the sign-up payload and
 * the stored session. validationId is the Facebook id used in place of the password.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UsuarioConsumidor implements Serializable {

    /**
     * Kept as typed text; Utils.formatarCpf pads it to 11 digits and punctuates it for display.
     */
    private String cpf;
    /**
     * This field has a getter like the rest, so any JSON written from this object includes it
     * whenever it is set.
     */
    private String senha;
    private String nome;
    /**
     * Lists are taken as given. With no default, a missing key leaves them null rather than empty,
     * so check for null before iterating.
     */
    private List<String> emails;
    private List<String> telefones;
    private String endereco;
    private String bairro;
    private String uf;
    private String cidade;
    private String cep;
    /**
     * The birth date stays text, so its format is whatever the JSON or the form supplies; nothing
     * here parses or checks it.
     */
    private String dataNascimento;
    /**
     * Sent in place of senha when the account is linked that way, so either field may be null.
     */
    private String validationId;
    private String imagemPerfil;
    /**
     * The status is a string, so compare it with equals against values such as "200", not as a
     * number.
     */
    private String status;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getTelefones() {
        return telefones;
    }

    public void setTelefones(List<String> telefones) {
        this.telefones = telefones;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getValidationId() {
        return validationId;
    }

    public void setValidationId(String validationId) {
        this.validationId = validationId;
    }

    public String getImagemPerfil() {
        return imagemPerfil;
    }

    public void setImagemPerfil(String imagemPerfil) {
        this.imagemPerfil = imagemPerfil;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
