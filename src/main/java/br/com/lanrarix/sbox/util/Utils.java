/*
 * Static helpers used across screens: drawer icon tables and titles, a connectivity check, CPF and
 * CNPJ formatting, currency and byte-size text, hex digests, and sizing a ListView to its rows.
 * Nothing here keeps state between calls. getTitleItem also reads the session through Autenticacao
 * to choose between the employee and the consumer menu.
 */
package br.com.lanrarix.sbox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import br.com.lanrarix.sbox.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {

    // One icon per drawer position; 0 where the menu array has a header.
    public static final int[] iconNavigation = {R.drawable.ic_arquivos, R.drawable.ic_solicitacoes,
            R.drawable.ic_configuracoes, 0, R.drawable.ic_ajuda, R.drawable.ic_sobre, R.drawable.ic_contato};
    /**
     * Index-aligned with iconNavigation, giving the drawable for a selected position; 0 again
     * marks the header.
     */
    public static final int[] iconSelectedNavigation = {R.drawable.ic_arquivos_selecionado,
            R.drawable.ic_solicitacoes_selecionado, R.drawable.ic_configuracoes_selecionado, 0,
            R.drawable.ic_ajuda_selecionado, R.drawable.ic_sobre_selecionado, R.drawable.ic_contato_selecionado};
    /**
     * Consumer drawer, five positions with the header at index 2, matched by
     * iconSelectedNavigationConsumidor.
     */
    public static final int[] iconNavigationConsumidor = {R.drawable.ic_notas, R.drawable.ic_configuracoes,
            0, R.drawable.ic_sobre, R.drawable.ic_contato};
    public static final int[] iconSelectedNavigationConsumidor = {R.drawable.ic_notas_selecionado,
            R.drawable.ic_configuracoes_selecionado, 0, R.drawable.ic_sobre_selecionado,
            R.drawable.ic_contato_selecionado};

    /**
     * Title of a drawer position, from the same menu array NavigationList uses for the session.
     */
    public static String getTitleItem(Context context, int position) {
        // Without a consumer session the employee array is used. The position must fit the chosen
        // array, or the indexing throws ArrayIndexOutOfBoundsException.
        int menu = Autenticacao.getUsuarioConsumidorAutenticado(context) == null
                ? R.array.nav_menu_items : R.array.nav_menu_items_consumidor;
        return context.getResources().getStringArray(menu)[position];
    }

    public static boolean isConectedNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String formatarCpf(String cpf) {
        // formatarCpf("1234567890") has 10 digits, is padded to "01234567890" and becomes
        // "012.345.678-90".
        return formatar(cpf, 11, "(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
    }

    public static String formatarCnpj(String cnpj) {
        // formatarCnpj("1234567000190") pads to "01234567000190" and becomes "01.234.567/0001-90".
        return formatar(cnpj, 14, "(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5");
    }

    // Leading zeros lost by numeric storage are put back; values that do not fit are left as given.
    private static String formatar(String valor, int tamanho, String regex, String mascara) {
        // Punctuation is stripped first, so text that is already formatted comes out the same; a
        // null valor throws NullPointerException here.
        String digitos = valor.replaceAll("\\D", "");
        // Text without any digit, such as "abc", is also returned untouched.
        if (digitos.isEmpty() || digitos.length() > tamanho) {
            return valor;
        }
        while (digitos.length() < tamanho) {
            digitos = "0" + digitos;
        }
        return digitos.replaceFirst(regex, mascara);
    }

    public static String currency(Locale locale, float valor) {
        // The float is widened to double, so values keep float precision before rounding to the
        // currency's decimals; symbol and separators come from locale.
        return NumberFormat.getCurrencyInstance(locale).format(valor);
    }

    public static String humanReadableByteCount(long bytes) {
        int unidade = 1024;
        // Anything under 1024 is printed as is, negatives included, e.g. -5 gives "-5 B".
        if (bytes < unidade) {
            return bytes + " B";
        }
        // exp is the power of 1024 at or below bytes: 1536 gives exp 1 and "1.5 KB", with a comma
        // in locales that use one. Long.MAX_VALUE gives exp 6 and the letter E, so charAt stays
        // inside "KMGTPE".
        int exp = (int) (Math.log(bytes) / Math.log(unidade));
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unidade, exp), "KMGTPE".charAt(exp - 1));
    }

    public static String md5(String texto) {
        return digest("MD5", texto);
    }

    public static String sha1(String texto) {
        return digest("SHA-1", texto);
    }

    private static String digest(String algoritmo, String texto) {
        try {
            // The text is encoded as UTF-8 so non-ASCII input gives the same digest on every
            // device.
            byte[] hash = MessageDigest.getInstance(algoritmo).digest(texto.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff; %02x pads 10
                // to 0a, giving 32 characters for MD5 and 40 for SHA-1.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Standard Java platforms must provide both algorithms, so this rethrows unchecked
            // instead of making callers handle it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives a ListView inside a ScrollView the height of all its rows, so it does not scroll itself.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // A known width lets rows wrap text to the list's width. Before layout the width is 0, so
        // rows are measured unconstrained, and wrapped rows can come out shorter.
        int largura = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int altura = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build every row anew, at the cost of one new
            // row view per item.
            View item = adapter.getView(i, null, listView);
            item.measure(largura, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            altura += item.getMeasuredHeight();
        }
        // The list must already sit in a parent, otherwise getLayoutParams returns null and the
        // next line throws.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 40 px with a 1 px divider give 122, and an
        // empty adapter gives 0.
        params.height = altura + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
