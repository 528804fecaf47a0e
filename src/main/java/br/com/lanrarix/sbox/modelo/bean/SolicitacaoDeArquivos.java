/*
 * Carries one file request as JSON: month and year, search and request dates, company and
 * accounting ids, requester, status, search time and the list of requested types. Jackson uses the
 * implicit no-argument constructor and the accessor pairs, and drops unknown incoming properties.
 * Equality and hash code use idsolicitacao only.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Objeto para solicitar arquivos para o SBOX
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SolicitacaoDeArquivos implements Serializable {

    /**
     * Requests not yet given an id all hold 0, so any two of them are equal and collide in a set
     * or map.
     */
    private int idsolicitacao;
    private int mes;
    private int ano;
    private Date data_busca;
    private String cnpjEmpresa;
    private int empresa;
    private int contabilidade;
    private int solicitante;
    private Date data_solicitacao;
    private int status;
    private List<SolicitacaoTipos> tipos_solicitados;
    private int tempoBusca;


    public int getIdsolicitacao() {
        return idsolicitacao;
    }

    public void setIdsolicitacao(int idsolicitacao) {
        this.idsolicitacao = idsolicitacao;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    /**
     * Jackson takes the property name from the accessor, so this maps to the JSON key data_busca
     * with its underscore; data_solicitacao and tipos_solicitados behave the same way.
     */
    public Date getData_busca() {
        return data_busca;
    }

    public void setData_busca(Date data_busca) {
        this.data_busca = data_busca;
    }

    public int getEmpresa() {
        return empresa;
    }

    public void setEmpresa(int empresa) {
        this.empresa = empresa;
    }

    public int getContabilidade() {
        return contabilidade;
    }

    public void setContabilidade(int contabilidade) {
        this.contabilidade = contabilidade;
    }

    public Date getData_solicitacao() {
        return data_solicitacao;
    }

    public void setData_solicitacao(Date data_solicitacao) {
        this.data_solicitacao = data_solicitacao;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSolicitante() {
        return solicitante;
    }

    public void setSolicitante(int solicitante) {
        this.solicitante = solicitante;
    }

    public List<SolicitacaoTipos> getTipos_solicitados() {
        return tipos_solicitados;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setTipos_solicitados(List<SolicitacaoTipos> tipos_solicitados) {
        this.tipos_solicitados = tipos_solicitados;
    }

    public int getTempoBusca() {
        return tempoBusca;
    }

    public void setTempoBusca(int tempoBusca) {
        this.tempoBusca = tempoBusca;
    }

    public String getCnpjEmpresa() {
        return cnpjEmpresa;
    }

    public void setCnpjEmpresa(String cnpjEmpresa) {
        this.cnpjEmpresa = cnpjEmpresa;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SolicitacaoDeArquivos that = (SolicitacaoDeArquivos) o;

        return idsolicitacao == that.idsolicitacao;

    }

    @Override
    public int hashCode() {
        // Returns the id itself, matching equals.
        return idsolicitacao;
    }
}
