/*
 * Summary for one file type, holding its file count, a size and a percentage. Jackson fills it
 * through the no-argument constructor and setters and skips unknown JSON properties; code can also
 * build one with the four-argument constructor. With no equals override, instances compare by
 * reference.
 */
package br.com.lanrarix.sbox.modelo.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResumoArquivos implements Serializable {

    private String tipoArquivo;
    private int quantidade;
    private double tamanho;
    private float percentual;

    public ResumoArquivos() {
    }

    public ResumoArquivos(String tipoArquivo, int quantidade, double tamanho, float percentual) {
        this.tipoArquivo = tipoArquivo;
        this.quantidade = quantidade;
        this.tamanho = tamanho;
        this.percentual = percentual;
    }

    public String getTipoArquivo() {
        return tipoArquivo;
    }

    public void setTipoArquivo(String tipoArquivo) {
        this.tipoArquivo = tipoArquivo;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getTamanho() {
        return tamanho;
    }

    public void setTamanho(double tamanho) {
        this.tamanho = tamanho;
    }

    public float getPercentual() {
        return percentual;
    }

    public void setPercentual(float percentual) {
        this.percentual = percentual;
    }
}
