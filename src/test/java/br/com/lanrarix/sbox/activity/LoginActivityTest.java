package br.com.lanrarix.sbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lanrarix.sbox.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void lancadorMostraOFormularioDeLogin() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(activity.findViewById(R.id.editTextEmail).isShown());
        assertTrue(activity.findViewById(R.id.editTextSenha).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEntrar).getVisibility());
    }
}
