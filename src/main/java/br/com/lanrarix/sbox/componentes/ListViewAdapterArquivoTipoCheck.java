package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.ArquivoTipo;

import java.util.List;

/**
 * List adapter for ArquivoTipo with a checkbox per row. Ticking the box writes the state into the
 * item itself, so callers read the selection back from the list.
 */
public class ListViewAdapterArquivoTipoCheck extends BaseAdapter {

    private Context context;
    private List<ArquivoTipo> itens;

    private boolean enabled;

    private int checkVisible;

    public ListViewAdapterArquivoTipoCheck(Context contexto, List<ArquivoTipo> tipos) {

        context = contexto;
        itens = tipos;

        // By default the checkbox can be clicked and is shown.
        enabled = true;
        checkVisible = View.VISIBLE;
    }

    /**
     * checkVisible takes a View visibility constant such as View.VISIBLE or View.GONE;
     * enabled=false lets the rows serve as a read-only display.
     */
    public ListViewAdapterArquivoTipoCheck(Context contexto, List<ArquivoTipo> tipos, boolean enabled, int checkVisible) {

        context = contexto;
        itens = tipos;

        this.enabled = enabled;
        this.checkVisible = checkVisible;
    }

    /**
     * Define o tamanho da Lista.
     */
    @Override
    public int getCount() {
        return itens.size();
    }

    /**
     * Define um Objeto contendo os dados de acordo com a posição.
     */
    @Override
    public Object getItem(int position) {
        return itens.get(position);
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

        // The context must be an Activity or this cast throws.
        row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_listview_aquivo_tipo_check, parent, false);

        final TipoHolder holder = new TipoHolder();
        holder.tipo = itens.get(position);
        holder.textViewlabel = (TextView) row.findViewById(R.id.textViewLabel);
        holder.checkBox = (AppCompatCheckBox) row.findViewById(R.id.checkBox);
        row.setTag(holder);

        // Carrega os dados
        setUpItem(holder);
        return (row);
    }

    /**
     * Método utilizado para o carregar os dados contidos no Holder.
     */
    private void setUpItem(final TipoHolder holder) {
        holder.textViewlabel.setText(holder.tipo.getMascara());
        holder.checkBox.setChecked(holder.tipo.isChecked());
        // The listener copies the checkbox state into the ArquivoTipo, so the choice survives even
        // after the row view is discarded.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;

                holder.tipo.setChecked(checkBox.isChecked());
            }
        });
        holder.checkBox.setEnabled(enabled);
        holder.checkBox.setVisibility(checkVisible);
    }

    /**
     * Adiciona um item e atualiza a lista
     * @param item Item Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido o item.
     */
    public boolean addItem(ArquivoTipo item) {
        itens.add(item);
        notifyDataSetChanged();
        return true;
    }


    public boolean addItems(List<ArquivoTipo> items) {
        itens.addAll(items);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Classe que define o layout (accessors ao Widgets) de cada view.
     */
    public static class TipoHolder {

        ArquivoTipo tipo;
        TextView textViewlabel;
        AppCompatCheckBox checkBox;

    }

    public List<ArquivoTipo> getItens() {
        return itens;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so for the new list to show.
     */
    public void setItens(List<ArquivoTipo> itens) {
        this.itens = itens;
    }
}
