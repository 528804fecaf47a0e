/*
 * Persists notifications in the "notificacao" table and reports how many are unread. The related
 * Sistema and Modulo are saved only by name, next to the title, text, date, read flag and sender
 * CNPJ. Dates use MensagemDAO.PATTERN_DATETIME in both directions. Read state is switched by id
 * through marcarComoLida and marcarComoNaoLida, and quantidadeNaoLida counts rows whose lida is 0.
 */
package br.com.lanrarix.sbox.modelo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanrarix.sbox.modelo.banco.ConexaoSQLite;
import br.com.lanrarix.sbox.modelo.bean.Modulo;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;
import br.com.lanrarix.sbox.modelo.bean.Sistema;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotificacaoDAO {

    SQLiteDatabase conexao;

    public NotificacaoDAO(Context context) {
        conexao = ConexaoSQLite.getInstance(context);
    }

    public Notificacao buscarPorId(int idNotificacao) {
        Notificacao r = null;
        Cursor c = conexao.query("notificacao", Notificacao.COLUNAS, "id=" + idNotificacao, null, null, null, null);
        if (c.moveToFirst()) {
            r = preencherModelo(c);
        }
        c.close();
        return r;
    }

    /**
     * Busca todas as notificações do sistema. Quanto maior o valor de ID mais recente está a notificação
     *
     * @return Lista de Notificações em ordem decrescente (notificação mais recente em primeiro)
     */
    public List<Notificacao> buscarTudo() {
        List<Notificacao> lista = new ArrayList<>();
        // Sorting on id DESC in SQL gives the newest-first order the Javadoc promises, with no
        // sorting in Java.
        Cursor c = conexao.query("notificacao", Notificacao.COLUNAS, null, null, null, null, "id DESC");
        if (c.moveToFirst()) {
            do {
                lista.add(preencherModelo(c));
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    public int quantidadeNaoLida() {
        int qtd = 0;
        // COUNT(*) is requested as the only column, so the cursor holds one row with the total at
        // index 0. qtd stays 0 only if no row comes back.
        String colunas[] = new String[]{"COUNT(*)"};
        // The boolean written by inserir and marcarComoNaoLida is stored as 0 for false, which is
        // what this condition matches.
        Cursor c = conexao.query("notificacao", colunas, "lida=0", null, null, null, null);
        if (c.moveToFirst()) {
            qtd = c.getInt(0);
        }
        c.close();
        return qtd;
    }

    public long inserir(Notificacao notificacao) {
        ContentValues values = new ContentValues();
        values.put("titulo", notificacao.getTitulo());
        values.put("texto", notificacao.getTexto());
        values.put("data", getDateTime(notificacao.getData()));
        values.put("lida", notificacao.isLida());
        // getSistema() and its getModulo() must both be non-null, since only their names are read
        // here.
        values.put("modulo", notificacao.getSistema().getModulo().getNome());
        values.put("sistema", notificacao.getSistema().getNome());
        values.put("cnpj_cliente_remetente", notificacao.getCnpjClienteRemetente());
        long res = conexao.insert("notificacao", "", values);
        // As in MensagemDAO, a failed insert leaves -1 as the id.
        notificacao.setId((int) res);
        return notificacao.getId();
    }

    public boolean marcarComoLida(int idNotificacao) {
        ContentValues values = new ContentValues();
        values.put("lida", true);
        int res = conexao.update("notificacao", values, "id=" + idNotificacao, null);
        return res > 0;
    }

    public boolean marcarComoNaoLida(int idNotificacao) {
        ContentValues values = new ContentValues();
        values.put("lida", false);
        int res = conexao.update("notificacao", values, "id=" + idNotificacao, null);
        return res > 0;
    }

    /**
     * Same conversion as in MensagemDAO: a fresh formatter per call, and null when the stored text
     * cannot be parsed.
     */
    private Date getDateTime(String data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                MensagemDAO.PATTERN_DATETIME, Locale.ENGLISH);
        Date date = null;
        try {
            date = dateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private String getDateTime(Date data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                MensagemDAO.PATTERN_DATETIME, Locale.ENGLISH);
        return dateFormat.format(data);
    }

    private Notificacao preencherModelo(Cursor c) {
        // Indexes 0 to 4 follow Notificacao.COLUNAS: id, title, text, read flag and date text. The
        // read flag becomes true for any value above zero.
        Notificacao notificacao = new Notificacao();
        notificacao.setId(c.getInt(0));
        notificacao.setTitulo(c.getString(1));
        notificacao.setTexto(c.getString(2));
        notificacao.setLida(c.getInt(3) > 0);
        notificacao.setData(getDateTime(c.getString(4)));
        // Only names are stored, so Sistema and Modulo are rebuilt with id 0. Column 5 is the
        // module name and column 6 the system name.
        notificacao.setSistema(new Sistema(0, c.getString(6), new Modulo(0, c.getString(5))));
        return notificacao;
    }
}
