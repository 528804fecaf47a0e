package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.consumidor.Xml;
import br.com.lanrarix.sbox.util.Utils;

import java.util.List;
import java.util.Locale;

/**
 * List adapter for Xml entries showing issuer, number or file name, total value and issue date.
 * The caller's list is used directly.
 */
public class ListViewAdapterArquivosXml extends BaseAdapter {

    private Context context;
    private List<Xml> listaItens;

    public ListViewAdapterArquivosXml(Context contexto, List<Xml> lista) {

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
        row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_listview_aquivo_xml, parent, false);

        ArquivoHolder holder = new ArquivoHolder();
        holder.arquivo = listaItens.get(position);
        holder.textViewEmitente = (TextView) row.findViewById(R.id.textViewEmitente);
        holder.textViewNome = (TextView) row.findViewById(R.id.textViewNome);
        holder.textViewValor = (TextView) row.findViewById(R.id.textViewValor);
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
        holder.textViewEmitente.setText(holder.arquivo.getNomeEmit());

        // Shows the NF-e number when present and falls back to the file name when it is null.
        if(holder.arquivo.getNumNfe() != null)
            holder.textViewNome.setText(holder.arquivo.getNumNfe());
        else
            holder.textViewNome.setText(holder.arquivo.getNome_arquivo());

        // The value is formatted as currency for the device's default locale, so the same amount
        // can look different on other devices.
        holder.textViewValor.setText(Utils.currency(Locale.getDefault(), holder.arquivo.getVlNf()));
        // The issue date is shown exactly as stored, with no formatting.
        holder.textViewData.setText(holder.arquivo.getDhEmi());
    }

    /**
     * Adiciona um item e atualiza a lista
     * @param item Item Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido o item.
     */
    public boolean addItem(Xml item) {
        // Always returns true and redraws the list.
        listaItens.add(item);
        notifyDataSetChanged();
        return true;
    }


    public boolean addItems(List<Xml> items) {
        listaItens.addAll(items);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Classe que define o layout (accessors ao Widgets) de cada view.
     */
    public static class ArquivoHolder {
        Xml arquivo;
        TextView textViewEmitente;
        TextView textViewNome;
        TextView textViewValor;
        TextView textViewData;

    }


}
