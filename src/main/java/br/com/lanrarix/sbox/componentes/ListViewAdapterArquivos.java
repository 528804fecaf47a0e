package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.util.Utils;

import java.util.List;

/**
 * List adapter for Arquivo rows showing author, name, size and modification date. The caller's
 * list is used directly, not copied.
 */
public class ListViewAdapterArquivos extends BaseAdapter {

    private Context context;
    private List<Arquivo> listaItens;

    public ListViewAdapterArquivos(Context contexto, List<Arquivo> lista) {

        context = contexto;
        listaItens = lista;
    }

    /**
     * Define o tamanho da Lista.
     */
    @Override
    public int getCount() {
        return listaItens.size();
    }

    /**
     * Define um Objeto contendo os dados de acordo com a posição.
     */
    @Override
    public Object getItem(int position) {
        return listaItens.get(position);
    }

    /**
     * Retorna o Id do Objeto(item) selecionado.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cria e Retorna um View que será mostrado a cada item da lista.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;

        // The context must be an Activity or this cast throws. Every call inflates a new row.
        row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_listview_aquivo, parent, false);

        ArquivoHolder holder = new ArquivoHolder();
        holder.arquivo = listaItens.get(position);
        holder.textViewUsuario = (TextView) row.findViewById(R.id.textViewUsuario);
        holder.textViewNome = (TextView) row.findViewById(R.id.textViewNome);
        holder.textViewTamanho = (TextView) row.findViewById(R.id.textViewTamanho);
        holder.textViewData = (TextView) row.findViewById(R.id.textViewData);
        row.setTag(holder);

        // Carrega os dados
        setUpItem(holder);
        return (row);
    }

    /**
     * Método utilizado para o carregar os dados contidos no Holder.
     */
    private void setUpItem(ArquivoHolder holder) {
        holder.textViewUsuario.setText(holder.arquivo.getAutor());
        holder.textViewNome.setText(holder.arquivo.getNome());
        holder.textViewTamanho.setText(Utils.humanReadableByteCount(holder.arquivo.getTamanho()));
        // getData_modificacao must not be null. The date is shown relative to now, for example "5
        // minutes ago".
        holder.textViewData.setText(DateUtils.getRelativeTimeSpanString(context, holder.arquivo.getData_modificacao().getTime()));
    }

    /**
     * Adiciona um item e atualiza a lista
     * @param item Item Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido o item.
     */
    public boolean addItem(Arquivo item) {
        // Always returns true and redraws the list.
        listaItens.add(item);
        notifyDataSetChanged();
        return true;
    }


    public boolean addItems(List<Arquivo> items) {
        listaItens.addAll(items);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Classe que define o layout (accessors ao Widgets) de cada view.
     */
    public static class ArquivoHolder {
        Arquivo arquivo;
        TextView textViewUsuario;
        TextView textViewNome;
        TextView textViewTamanho;
        TextView textViewData;
    }


}
