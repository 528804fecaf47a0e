/*
 * Serializable id and name pair read by Jackson with unknown keys skipped. Sistema nests one of
 * these.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Modulo implements Serializable {

    private int id;
    private String nome;

    /**
     * Jackson needs this no-argument constructor to create the object before calling setId and
     * setNome.
     */
    public Modulo() {
    }

    public Modulo(int id, String nome) {
        this.id = id;
        this.nome = nome;
    }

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
}
