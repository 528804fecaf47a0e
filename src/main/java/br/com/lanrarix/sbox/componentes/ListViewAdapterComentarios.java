/*
 * Adapts a list of file comments to a ListView as chat-style rows. The constructor stores the code
 * of the logged-in user's first funcionario, and getView compares each comment's author code with
 * it to pick a layout before setUpItem fills the row. Comments by that user get item_listview.
 * Every other comment gets item_listview_left, and when it has an author it also shows that
 * author's name, or "Desconhecido(a)" when the name is null. addItem appends to the list the
 * adapter was given and refreshes the view.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.ArquivoComentario;
import br.com.lanrarix.sbox.util.Autenticacao;

import java.util.List;

public class ListViewAdapterComentarios extends BaseAdapter {

    private Context context;
    private List<ArquivoComentario> listaItens;
    /**
     * Code of the authenticated user, read once in the constructor from the first entry of its
     * funcionario list, so that list must hold at least one entry; both layout choice and name
     * display depend on it.
     */
    private int idUsuario;

    public ListViewAdapterComentarios(Context context, List<ArquivoComentario> lista) {
        this.context = context;
        this.listaItens = lista;
        this.idUsuario = Autenticacao.getUsuarioAutenticado(context).getFuncionario().get(0).getCodigo();
    }

    public static class ComentarioHolder {
        ArquivoComentario comentario;

        TextView textViewData;
        TextView textViewUsuario;
        TextView textViewMensagem;
    }

    @Override
    public int getCount() {
        return listaItens.size();
    }

    @Override
    public Object getItem(int position) {
        return listaItens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComentarioHolder holder;
        holder = new ComentarioHolder();
        holder.comentario = listaItens.get(position);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = null;

        // Own comments use the right-aligned layout, others the left-aligned one
        if(holder.comentario.getIdusuario() != null && holder.comentario.getIdusuario().getCodigo() == idUsuario){
            row = inflater.inflate(R.layout.item_listview, parent, false);
        }else{
            row = inflater.inflate(R.layout.item_listview_left, parent, false);
        }

        holder.textViewUsuario = (TextView) row.findViewById(R.id.textViewUsuario);
        holder.textViewMensagem = (TextView) row.findViewById(R.id.textViewMensagem);
        // The message size is set to 12sp in code on every row, whatever size the layout declares.
        holder.textViewMensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        holder.textViewData = (TextView) row.findViewById(R.id.textViewHorario);

        row.setTag(holder);

        setUpItem(holder);
        return row;
    }

    private void setUpItem(ComentarioHolder holder) {
        // The author name is written only when the comment has an author other than the current
        // user; own comments and comments with no author leave textViewUsuario as the layout
        // defines it.
        if(holder.comentario.getIdusuario() != null && holder.comentario.getIdusuario().getCodigo() != idUsuario){
            holder.textViewUsuario.setVisibility(View.VISIBLE);
            if(holder.comentario.getIdusuario() != null && holder.comentario.getIdusuario().getNome() != null) {
                holder.textViewUsuario.setText(holder.comentario.getIdusuario().getNome());
            }else{
                holder.textViewUsuario.setText("Desconhecido(a)");
            }
        }

        holder.textViewMensagem.setText(holder.comentario.getComentario());
        // Shows the date as a numeric date in the device's locale, then a space and the raw hora
        // value; getData must be non-null.
        holder.textViewData.setText(DateUtils.formatDateTime(context, holder.comentario.getData().getTime(), DateUtils.FORMAT_NUMERIC_DATE) + " " + holder.comentario.getHora());
    }

    /**
     * Appends at the end, refreshes the list and returns what List.add returned.
     */
    public boolean addItem(ArquivoComentario item) {
        boolean r = listaItens.add(item);
        notifyDataSetChanged();
        return r;
    }
}
