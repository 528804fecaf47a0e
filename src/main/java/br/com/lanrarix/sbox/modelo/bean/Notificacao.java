/*
 * Notification bean shared between JSON and the local notificacao table, whose table and column
 * names it defines. Jackson ignores unknown JSON properties when reading and leaves null fields
 * out when writing. Equality and hash code depend on id alone, and toString prints every field.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Notificacao implements Serializable{

    private static final long serialVersionUID = 1L;

    public static final String TABELA = "notificacao";
    public static final String ID = "id";
    public static final String TITULO = "titulo";
    public static final String TEXTO = "texto";
    public static final String LIDA = "lida";
    public static final String DATA = "data";
    public static final String SISTEMA = "sistema";
    public static final String MODULO = "modulo";
    public static final String CNPJ_CLIENTE_REMETENTE = "cnpj_cliente_remetente";

    /**
     * Lists MODULO before SISTEMA, while the create script defines sistema first. A query that
     * projects this array returns columns in this array's order, so reads by index must follow it.
     */
    public static final String[] COLUNAS = {ID, TITULO, TEXTO, LIDA, DATA, MODULO, SISTEMA, CNPJ_CLIENTE_REMETENTE};

    private int id;
    private int idusuario;
    private String texto;
    /**
     * With an ObjectMapper on default settings, this Date is written as epoch milliseconds.
     */
    private Date data;
    private boolean lida;
    private String titulo;
    private String cnpjClienteRemetente;
    private Sistema sistema;

    public Notificacao() {
    }

    public Notificacao(int idnotificacao) {
        this.id = idnotificacao;
    }

    /**
     * Parameters arrive as id, user, title and text; data stays null and lida stays false.
     */
    public Notificacao(int idnotificacao, int idusuario, String titulo, String texto) {
        this.id = idnotificacao;
        this.idusuario = idusuario;
        this.texto = texto;
        this.titulo = titulo;
    }

    public Notificacao(int id, String titulo, String texto, int idusuario, Date data, boolean lida) {
        this.id = id;
        this.titulo = titulo;
        this.texto = texto;
        this.idusuario = idusuario;
        this.data = data;
        this.lida = lida;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public int getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(int idusuario) {
        this.idusuario = idusuario;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public boolean isLida() {
        return lida;
    }

    public void setLida(boolean lida) {
        this.lida = lida;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCnpjClienteRemetente() {
        return cnpjClienteRemetente;
    }

    public void setCnpjClienteRemetente(String cnpjClienteRemetente) {
        this.cnpjClienteRemetente = cnpjClienteRemetente;
    }

    public Sistema getSistema() {
        return sistema;
    }

    public void setSistema(Sistema sistema) {
        this.sistema = sistema;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain Notificacao, even
        // when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        Notificacao that = (Notificacao) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Consistent with equals: a read copy and an unread copy with the same id count as one
        // entry in a set or map.
        return id;
    }

    @Override
    public String toString() {
        return "Notificacao{" +
                "id=" + id +
                ", titulo='" + titulo + '\'' +
                ", texto='" + texto + '\'' +
                ", idusuario=" + idusuario +
                ", data=" + data +
                ", lida=" + lida +
                ", cnpjClienteRemetente='" + cnpjClienteRemetente + '\'' +
                ", sistema=" + sistema +
                '}';
    }
}
