/*
 * Serializable bean for one entry of the contabilidade list in RespostaWebservice. Unknown JSON
 * keys are ignored.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Contabilidade implements Serializable {

    private int codigo;
    private String nome;
    /**
     * Raw text; Utils.formatarCnpj can render it in the dotted form, restoring lost leading zeros.
     */
    private String cnpj;
    private String uf;
    private String cidade;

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

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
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
}
