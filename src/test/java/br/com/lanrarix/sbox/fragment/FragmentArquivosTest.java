package br.com.lanrarix.sbox.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.db.chart.view.HorizontalBarChartView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;
import br.com.lanrarix.sbox.activity.NavigationMain;
import br.com.lanrarix.sbox.activity.ResumoArquivosActivity;
import br.com.lanrarix.sbox.modelo.bean.Arquivo;
import br.com.lanrarix.sbox.modelo.bean.Modulo;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;
import br.com.lanrarix.sbox.modelo.bean.Sistema;
import br.com.lanrarix.sbox.modelo.dao.NotificacaoDAO;

public class FragmentArquivosTest extends TesteApp {

    @Test
    public void abasPorTipoComArquivosAtualizacaoEContador() throws Exception {
        Notificacao n = new Notificacao(0, "Novo arquivo", "NF-e enviada", 1, new Date(), false);
        n.setSistema(new Sistema(1, "SiFiscal", new Modulo(1, "Arquivos")));
        new NotificacaoDAO(RuntimeEnvironment.getApplication()).inserir(n);

        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        ListView nfe = lista(main, 1);
        assertEquals(asList("NF-e", "CT-e", "SPED Fiscal"), abas(main));
        assertEquals(15, arquivos(nfe).size());
        View linha = nfe.getChildAt(0);
        assertEquals(asList("nfe_23456789_0101.xml", "Ana Maria Souza", "339.4 KB"), asList(texto(linha, R.id.textViewNome),
                texto(linha, R.id.textViewUsuario), texto(linha, R.id.textViewTamanho)));

        View contador = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notifications).getActionView();
        assertEquals("1", texto(contador, R.id.actionbar_notifcation_textview));

        Object antes = pager.getAdapter();
        puxarParaAtualizar(main);
        esperar(() -> pager.getAdapter() != antes);
        assertEquals(asList("NF-e", "CT-e", "SPED Fiscal"), abas(main));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void avisoDeNotificacaoSemExtrasAtualizaOMenu() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        Object menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notifications);
        main.sendBroadcast(new Intent(FragmentArquivos.BROADCAST_NOTIFICACAO));
        esperar(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notifications) != menu);
    }

    @Test
    public void rolagemPedePaginasDepoisDoUltimoIdAteVirVazia() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        ListView nfe = lista(main, 1);
        rolarAoFim(nfe);
        esperar(() -> arquivos(nfe).size() == 18);
        int anterior = 0;
        for (Arquivo a : arquivos(nfe)) {
            assertTrue(a.getId() > anterior);
            anterior = a.getId();
        }
        assertEquals(23, anterior);
        rolarAoFim(nfe);
        View carregando = ((ViewGroup) nfe.getChildAt(nfe.getChildCount() - 1)).getChildAt(0);
        esperar(() -> carregando.getVisibility() == View.GONE);
        assertEquals(18, arquivos(nfe).size());
    }

    @Test
    public void estatisticasMostramDoisGraficosEDicaAoTocar() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        shadowOf(main).clickMenuItem(R.id.action_estatisticas);
        ResumoArquivosActivity resumo = proxima(main, ResumoArquivosActivity.class);
        HorizontalBarChartView percentual = (HorizontalBarChartView) resumo.findViewById(R.id.chartBarView);
        HorizontalBarChartView quantidade = (HorizontalBarChartView) resumo.findViewById(R.id.chartBarViewMb);
        esperar(() -> !quantidade.getData().isEmpty());
        assertEquals("NF-e", quantidade.getData().get(0).getLabel(0));
        assertEquals(18f, quantidade.getData().get(0).getValue(0), 0);
        assertEquals(4f, quantidade.getData().get(0).getValue(2), 0);
        assertEquals(66.7f, percentual.getData().get(0).getValue(0), 0.01);
        assertFalse(resumo.findViewById(R.id.progressBar1).isShown());

        TextView dica = tocar(quantidade, 2);
        assertEquals("4", dica.getText().toString());
        assertEquals("18", tocar(quantidade, 0).getText().toString());
        assertTrue(dica.getParent() == null);
        assertEquals("66.7", tocar(percentual, 0).getText().toString());
    }

    @Test
    public void abasDeOutroClienteVoltamComAsListasAoGirar() {
        ActivityController<NavigationMain> tela = tela("ana@contabil.example", "ana123");
        lista(tela.get(), 1);
        ((ListView) tela.get().findViewById(R.id.listDrawerEmpresas)).performItemClick(null, 1, 1);
        lista(tela.get(), 4);
        tela.recreate();
        assertTrue(lista(tela.get(), 4).isShown()); // the Balancete page is back in the pager, with its files
    }

    @Test
    public void estatisticasCarregamMesmoSaindoEVoltandoDuranteACarga() {
        NavigationMain main = entrarComoFuncionario("ana@contabil.example", "ana123");
        shadowOf(main).clickMenuItem(R.id.action_estatisticas);
        ActivityController<ResumoArquivosActivity> resumo = Robolectric.buildActivity(ResumoArquivosActivity.class,
                shadowOf(main).getNextStartedActivity()).create().start().resume(); // the load is still on its way
        resumo.pause().stop().restart().start().resume();
        HorizontalBarChartView quantidade = (HorizontalBarChartView) resumo.get().findViewById(R.id.chartBarViewMb);
        esperar(() -> !quantidade.getData().isEmpty());
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the bar of the given entry; returns the tooltip shown. */
    static TextView tocar(HorizontalBarChartView grafico, int entrada) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        float[] ponto = grafico.getData().get(0).getScreenPoints()[entrada];
        long t = SystemClock.uptimeMillis();
        grafico.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ponto[0] - 2, ponto[1], 0));
        grafico.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, ponto[0] - 2, ponto[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (TextView) grafico.getChildAt(grafico.getChildCount() - 1);
    }

    public static List<String> abas(NavigationMain main) {
        LinearLayout abas = (LinearLayout) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < abas.getChildCount(); i++) {
            r.add(((TextView) abas.getChildAt(i)).getText().toString());
        }
        return r;
    }

    /** A drag down from the top; the spinner's animation then ends (Robolectric draws no frames). */
    static void puxarParaAtualizar(NavigationMain main) throws Exception {
        ViewGroup v = (ViewGroup) main.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        Method fim = View.class.getDeclaredMethod("onAnimationEnd");
        fim.setAccessible(true);
        fim.invoke(v.getChildAt(1));
    }

    /** The list of the tab of the given file type, once its first page is in. */
    public static ListView lista(NavigationMain main, int tipo) {
        ListView[] r = new ListView[1];
        esperar(() -> {
            List<Fragment> paginas = new ArrayList<>(main.getSupportFragmentManager().getFragments());
            Fragment abas = main.getSupportFragmentManager().findFragmentByTag(FragmentArquivos.TAG);
            if (abas != null && abas.getChildFragmentManager().getFragments() != null) {
                paginas.addAll(abas.getChildFragmentManager().getFragments());
            }
            for (Fragment f : paginas) {
                if (f != null && f.getView() != null && f.getArguments() != null && f.getArguments().getInt("tipo") == tipo) {
                    r[0] = (ListView) f.getView().findViewById(R.id.listViewArquivos);
                }
            }
            return r[0] != null && !arquivos(r[0]).isEmpty();
        });
        return r[0];
    }

    public static List<Arquivo> arquivos(ListView lista) {
        List<Arquivo> r = new ArrayList<>();
        for (int i = 0; i < lista.getCount() - lista.getFooterViewsCount(); i++) {
            r.add((Arquivo) lista.getItemAtPosition(i));
        }
        return r;
    }

    static void rolarAoFim(ListView lista) {
        lista.setSelection(lista.getCount() - lista.getFooterViewsCount() - 1);
        esperar(() -> true);
    }
}
