/*
 * Serializable bean holding an id, a name and a nested Modulo, read by Jackson with unknown keys
 * skipped.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sistema implements Serializable {

    private int id;
    private String nome;
    /**
     * Jackson builds this nested object with Modulo's no-argument constructor. A missing or null
     * key leaves it null, so callers of getModulo must allow for that.
     */
    private Modulo modulo;

    public Sistema() {
    }

    public Sistema(int id, String nome, Modulo modulo) {
        this.id = id;
        this.nome = nome;
        this.modulo = modulo;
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

    public Modulo getModulo() {
        return modulo;
    }

    public void setModulo(Modulo modulo) {
        this.modulo = modulo;
    }
}
