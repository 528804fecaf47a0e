/*
 * Logs in as a consumer, opens the profile screen from the drawer header, and checks that every
 * account field is shown, with the logo visible and the avatar hidden.
 */
package br.com.lanrarix.sbox.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.TesteApp;

import static br.com.lanrarix.sbox.fragment.FragmentLoginConsumidorTest.texto;

public class PerfilConsumidorActivityTest extends TesteApp {

    @Test
    public void perfilDoConsumidorPeloCabecalhoDoMenu() {
        NavigationMain main = entrarComoConsumidor("fernanda@email.example", "fer12345");
        main.findViewById(R.id.userDrawer).performClick();
        PerfilConsumidorActivity perfil = proxima(main, PerfilConsumidorActivity.class);
        // esperado and ids are parallel arrays: entry i of one is the text expected in the view at
        // entry i of the other, so a field added to one must go into the other at the same
        // position.
        String[] esperado = {"Fernanda Alves Ribeiro", "529.982.247-25", "fernanda@email.example", "(11)98765-4321",
                "Rua das Acácias, 120", "Jardim Primavera", "SP", "Campinas", "13000-100"};
        int[] ids = {R.id.textViewNome, R.id.textViewCpf, R.id.textViewEmail, R.id.textViewTelefone, R.id.textViewEndereco,
                R.id.textViewBairro, R.id.textViewUf, R.id.textViewCidade, R.id.textViewCep};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(esperado[i], texto(perfil, ids[i]));
        }
        assertEquals(View.VISIBLE, perfil.findViewById(R.id.imageViewLogo).getVisibility());
        assertEquals(View.GONE, perfil.findViewById(R.id.imageViewAvatar).getVisibility());
    }
}
