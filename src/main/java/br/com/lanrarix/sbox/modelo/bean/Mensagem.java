/*
 * Serializable message row with positional column names. Unlike the beans around it, it has no
 * Jackson annotation, and only id, data and enviada have setters, so the other fields are fixed at
 * construction.
 */
package br.com.lanrarix.sbox.modelo.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Row of the mensagem table. COLUNAS follows the CREATE TABLE order, as MensagemDAO reads by index.
 */
public class Mensagem implements Serializable {

    /**
     * Index i names the column read for field i, so inserting a name anywhere but the end shifts
     * every later read.
     */
    public static final String[] COLUNAS = {"id", "mensagem", "idusuario", "nome_usuario", "data", "fk_idconversa", "enviada"};

    private int id;
    private String mensagem;
    private int idUsuario;
    private String nomeUsuario;
    private Date data;
    private int idConversa;
    /**
     * The six-argument constructor leaves this false, so it changes only through setEnviada.
     */
    private boolean enviada;

    /**
     * Leaves every field at null, 0 or false.
     */
    public Mensagem() {
    }

    public Mensagem(int id, String mensagem, int idUsuario, String nomeUsuario, Date data, int idConversa) {
        this.id = id;
        this.mensagem = mensagem;
        this.idUsuario = idUsuario;
        this.nomeUsuario = nomeUsuario;
        this.data = data;
        this.idConversa = idConversa;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMensagem() {
        return mensagem;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getIdConversa() {
        return idConversa;
    }

    public boolean isEnviada() {
        return enviada;
    }

    public void setEnviada(boolean enviada) {
        this.enviada = enviada;
    }
}
