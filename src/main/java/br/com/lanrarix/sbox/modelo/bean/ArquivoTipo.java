/*
 * Serializable bean for one file type, read by Jackson with unknown keys skipped. It also carries
 * the checkbox state of its row.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * checked holds the state of the row's checkbox in the type lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArquivoTipo implements Serializable {

    private int id;
    private String tipo;
    private String mascara;
    /**
     * This plain boolean starts false, so types arrive unchecked unless the JSON sends it; its
     * JSON key is checked, from isChecked.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String mascara) {
        this.mascara = mascara;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
