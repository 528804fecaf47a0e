package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;

import java.util.List;

/**
 * List adapter that shows the tipo of each ArquivoTipo. The list passed in is used directly, so
 * addItem and addItems also change the caller's list.
 */
public class ListViewAdapterArquivoTipo extends BaseAdapter {

    private Context context;
    private List<ArquivoTipo> listaItens;


    public ListViewAdapterArquivoTipo(Context contexto, List<ArquivoTipo> lista) {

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
        // The position doubles as the id, so ids shift whenever items are added before others.
        return position;
    }

    /**
     * Cria e Retorna um View que será mostrado a cada item da lista.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;

        // The context must be an Activity or this cast throws. A new row is inflated on every
        // call, so a holder never carries data from another position.
        row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_listview_aquivo_tipo, parent, false);

        ArquivoHolder holder = new ArquivoHolder();
        holder.tipo = listaItens.get(position);
        holder.textViewNome = (TextView) row.findViewById(R.id.textViewNome);
        row.setTag(holder);

        // Carrega os dados
        setUpItem(holder);
        return (row);
    }

    /**
     * Método utilizado para o carregar os dados contidos no Holder.
     */
    private void setUpItem(ArquivoHolder holder) {
        holder.textViewNome.setText(holder.tipo.getTipo());
    }

    /**
     * Adiciona um item e atualiza a lista
     * @param item Item Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido o item.
     */
    public boolean addItem(ArquivoTipo item) {
        // Always returns true, whether or not the list actually changed.
        listaItens.add(item);
        notifyDataSetChanged();
        return true;
    }


    public boolean addItems(List<ArquivoTipo> items) {
        listaItens.addAll(items);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Classe que define o layout (accessors ao Widgets) de cada view.
     */
    public static class ArquivoHolder {
        ArquivoTipo tipo;
        TextView textViewNome;
    }

}
