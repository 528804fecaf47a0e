/*
 * Conversation bean that also names the conversa table and its columns. Only the five fields in
 * COLUNAS map to that table. The member list, message list, last message and operacao exist only
 * on the object. Identity is the pair of id and idonline, so two objects for the same chat are
 * equal only when both ids match.
 */
package br.com.lanrarix.sbox.modelo.bean;

import java.io.Serializable;
import java.util.List;

public class Conversa implements Serializable {

    public static final String TABELA = "conversa";
    public static final String ID = "id";
    public static final String ADMIN = "admin";
    public static final String NOME = "nome";
    public static final String GRUPO = "grupo";
    public static final String ID_ONLINE = "idonline";

    /**
     * Order matches the CREATE statement: id, admin, nome, grupo, idonline.
     */
    public static final String[] COLUNAS = {ID, ADMIN, NOME, GRUPO, ID_ONLINE};

    private int id;
    private int admin;
    private String nome;
    private boolean grupo;
    private List<Usuario> usuarios;
    private List<Mensagem> mensagens;
    private Mensagem ultimaMensagem;
    private int idonline;
    private int operacao;

    public Conversa(){}

    public Conversa(int idConversa){
        id = idConversa;
    }

    /**
     * Stores the given list references without copying them, so later changes to the caller's
     * lists show through; operacao stays 0.
     */
    public Conversa(int id, int admin, String nome, boolean grupo, List<Usuario> usuarios, List<Mensagem> mensagens, Mensagem ultimaMensagem, int idOnline) {
        this.id = id;
        this.admin = admin;
        this.nome = nome;
        this.grupo = grupo;
        this.usuarios = usuarios;
        this.mensagens = mensagens;
        this.ultimaMensagem = ultimaMensagem;
        this.idonline = idOnline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Mensagem getUltimaMensagem() {
        return ultimaMensagem;
    }

    public void setUltimaMensagem(Mensagem ultimaMensagem) {
        this.ultimaMensagem = ultimaMensagem;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isGrupo() {
        return grupo;
    }

    public void setGrupo(boolean grupo) {
        this.grupo = grupo;
    }

    public List<Usuario> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }

    public List<Mensagem> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<Mensagem> mensagens) {
        this.mensagens = mensagens;
    }

    public int getIdonline() {
        return idonline;
    }

    public void setIdonline(int idOnline) {
        this.idonline = idOnline;
    }

    public int getOperacao() {
        return operacao;
    }

    public void setOperacao(int operacao) {
        this.operacao = operacao;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using instanceof rather than a class comparison lets a subclass instance equal a plain
        // Conversa with the same two ids.
        if (!(o instanceof Conversa)) return false;

        Conversa conversa = (Conversa) o;

        return id == conversa.id && idonline == conversa.idonline;

    }

    @Override
    public int hashCode() {
        // Combines the same two ids that equals compares; for example, id 2 and idonline 5 give 31
        // * 2 + 5 = 67.
        int result = id;
        result = 31 * result + idonline;
        return result;
    }
}
