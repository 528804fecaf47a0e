/*
 * Serializable bean for one file entry, filled by Jackson through its setters. Unknown JSON
 * properties are skipped rather than failing the parse. Each JSON name comes from its accessor, so
 * the underscores in the date properties stay in the JSON.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Arquivo implements Serializable {

    /**
     * Primitive fields default to 0 when the JSON lacks them, so a missing id or versao reads as
     * 0, not as absent.
     */
    private int id;
    private String nome;
    private String autor;
    private long tamanho;
    private int versao;
    /**
     * The JSON key is data_modificacao, taken from getData_modificacao with the get prefix
     * removed.
     */
    private Date data_modificacao;
    /**
     * p_inicial and p_final likewise keep their underscores as JSON keys.
     */
    private Date p_inicial;
    private Date p_final;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public long getTamanho() {
        return tamanho;
    }

    public void setTamanho(long tamanho) {
        this.tamanho = tamanho;
    }

    public int getVersao() {
        return versao;
    }

    public void setVersao(int versao) {
        this.versao = versao;
    }

    public Date getData_modificacao() {
        return data_modificacao;
    }

    public void setData_modificacao(Date data_modificacao) {
        this.data_modificacao = data_modificacao;
    }

    public Date getP_inicial() {
        return p_inicial;
    }

    public void setP_inicial(Date p_inicial) {
        this.p_inicial = p_inicial;
    }

    public Date getP_final() {
        return p_final;
    }

    public void setP_final(Date p_final) {
        this.p_final = p_final;
    }
}
