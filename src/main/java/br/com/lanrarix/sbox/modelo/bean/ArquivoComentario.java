/*
 * Serializable bean for one comment, read by Jackson with unknown keys skipped. It can also be
 * built in code with the five-argument constructor.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * idusuario is the author and idversionamento the id of the commented file. hora is the time text
 * shown next to the date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArquivoComentario implements Serializable {

    private int id;
    private String comentario;
    /**
     * The author is a nested Usuario object, not a number, so the JSON must carry an object under
     * idusuario; Usuario's one-argument constructor builds one holding only codigo.
     */
    private Usuario idusuario;
    private int idversionamento;
    private Date data;
    /**
     * The five-argument constructor does not set hora, so it stays null until setHora is called.
     */
    private String hora;

    /**
     * Jackson needs this no-argument constructor to create the object before calling the setters.
     */
    public ArquivoComentario() {
    }

    public ArquivoComentario(int id, String comentario, Usuario idusuario, int idversionamento, Date data) {
        this.id = id;
        this.comentario = comentario;
        this.idusuario = idusuario;
        this.idversionamento = idversionamento;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public Usuario getIdusuario() {
        return idusuario;
    }

    public void setIdusuario(Usuario idusuario) {
        this.idusuario = idusuario;
    }

    public int getIdversionamento() {
        return idversionamento;
    }

    public void setIdversionamento(int idversionamento) {
        this.idversionamento = idversionamento;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }
}
