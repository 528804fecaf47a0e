/*
 * Stores and loads chat messages in the "mensagem" table, linked to conversations by
 * fk_idconversa. Dates are written as text in PATTERN_DATETIME and parsed back into Date on read,
 * with the two private getDateTime overloads handling each direction. ConversaDAO calls
 * buscarPorConversa and buscarUltima to fill each conversation it loads.
 */
package br.com.lanrarix.sbox.modelo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanrarix.sbox.modelo.banco.ConexaoSQLite;
import br.com.lanrarix.sbox.modelo.bean.Mensagem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MensagemDAO {

    /**
     * Twenty-four-hour date-time text layout, shared with NotificacaoDAO for its own date column.
     */
    public static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm:ss";

    SQLiteDatabase conexao;

    public MensagemDAO(Context context) {
        conexao = ConexaoSQLite.getInstance(context);
    }

    public List<Mensagem> buscarPorConversa(int idConversa) {
        List<Mensagem> lista = new ArrayList<>();
        // No orderBy is given, so messages come back in whatever order SQLite returns them.
        Cursor c = conexao.query("mensagem", Mensagem.COLUNAS, "fk_idconversa=" + idConversa, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                lista.add(preencherModelo(c));
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    public Mensagem buscarPorId(int idMensagem) {
        Mensagem r = null;
        Cursor c = conexao.query("mensagem", Mensagem.COLUNAS, "id=" + idMensagem, null, null, null, null);
        if (c.moveToFirst()) {
            r = preencherModelo(c);
        }
        c.close();
        return r;
    }

    /**
     * Insere a mensagem no banco de dados
     *
     * @param mensagem Objeto mensagem
     * @return O identificador da mensagem inserida no banco de dados.
     * poderá conter o valor -1, se houver algum erro ao inserir os dados
     */
    public long inserir(Mensagem mensagem) {
        ContentValues values = new ContentValues();
        values.put("mensagem", mensagem.getMensagem());
        values.put("idusuario", mensagem.getIdUsuario());
        values.put("nome_usuario", mensagem.getNomeUsuario());
        values.put("fk_idconversa", mensagem.getIdConversa());
        // mensagem.getData() must be set, because the Date is formatted to text before storage.
        values.put("data", getDateTime(mensagem.getData()));
        values.put("enviada", mensagem.isEnviada());
        long res = conexao.insert("mensagem", "", values);

        // A failed insert yields -1, which is stored on the message and returned.
        mensagem.setId((int) res);

        return mensagem.getId();
    }

    /**
     * Writes only data and enviada, leaving the text, the user and the conversation untouched.
     */
    public boolean atualizarEnviada(Mensagem mensagem) {
        ContentValues values = new ContentValues();
        values.put("data", getDateTime(mensagem.getData()));
        values.put("enviada", mensagem.isEnviada());
        int res = conexao.update("mensagem", values, "id=" + mensagem.getId(), null);
        return res > 0;
    }

    public Mensagem buscarUltima(int idConversa) {
        Mensagem r = null;
        // The highest id counts as the latest message, whatever the stored date says; the limit of
        // "1" keeps one row.
        Cursor c = conexao.query("mensagem", Mensagem.COLUNAS, "fk_idconversa=" + idConversa, null, null, null, "id DESC ", "1");
        if (c.moveToFirst()) {
            r = preencherModelo(c);
        }
        c.close();
        return r;
    }

    public boolean excluirPorConversa(int idConversa) {
        int res = conexao.delete("mensagem", "fk_idconversa=" + idConversa, null);
        return res > 0;
    }

    public boolean excluir(int idMensagem) {
        int res = conexao.delete("mensagem", "id=" + idMensagem, null);
        return res > 0;
    }

    /**
     * A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
     * Locale.ENGLISH keeps parsing independent of the device locale. Text that fails to parse
     * prints a stack trace and yields null.
     */
    private Date getDateTime(String data) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                PATTERN_DATETIME, Locale.ENGLISH);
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
                PATTERN_DATETIME, Locale.ENGLISH);
        return dateFormat.format(data);
    }

    private Mensagem preencherModelo(Cursor c) {
        // Indexes follow Mensagem.COLUNAS. Index 4 is the date text, passed as null here and
        // parsed into a Date just below. Index 6 is the sent flag, stored as an int.
        Mensagem m = new Mensagem(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), null, c.getInt(5));
        m.setData(getDateTime(c.getString(4)));
        m.setEnviada(c.getInt(6) > 0);
        return m;
    }
}
