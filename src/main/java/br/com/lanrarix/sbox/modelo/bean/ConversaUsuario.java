/*
 * Carries no fields but the static COLUNAS array of two column names.
 */
package br.com.lanrarix.sbox.modelo.bean;

/**
 * Columns of the conversa_usuario table, in CREATE TABLE order (ConversaUsuarioDAO reads by index).
 */
public class ConversaUsuario {

    public static final String[] COLUNAS = {"idconversa", "idusuario"};
}
