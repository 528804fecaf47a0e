/*
 * One requested file type within a SolicitacaoDeArquivos, linked to it by id_solicitacao and read
 * from JSON with unknown properties ignored.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SolicitacaoTipos implements Serializable{

    private int id_sol_tipo;
    private int id_solicitacao;
    private String tipo;

    public SolicitacaoTipos() {}

    /**
     * Leaves id_sol_tipo at 0. Jackson reads through the empty constructor and setters instead.
     */
    public SolicitacaoTipos(int id_solicitacao, String tipo) {
        this.id_solicitacao = id_solicitacao;
        this.tipo = tipo;
    }

    public int getId_sol_tipo() {
        return id_sol_tipo;
    }

    public void setId_sol_tipo(int id_sol_tipo) {
        this.id_sol_tipo = id_sol_tipo;
    }

    public int getId_solicitacao() {
        return id_solicitacao;
    }

    public void setId_solicitacao(int id_solicitacao) {
        this.id_solicitacao = id_solicitacao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
