/*
 * Formats an EditText's contents as the user types. The TextWatcher keeps only the digits, lays
 * them over the mask, writes the result back and puts the cursor at the end. The returned watcher
 * has to be added to the same EditText it was given, because afterTextChanged writes to that
 * field, not to the Editable it receives.
 */
package br.com.lanrarix.sbox.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input mask where each '#' takes one typed digit and every other character is inserted as is,
 * e.g. "#####-###" for a CEP.
 */
public class Mask {

    public static TextWatcher insert(final String mask, final EditText editText) {
        return new TextWatcher() {
            // Set while setText runs, because setText fires afterTextChanged again; without it the
            // watcher would re-enter itself.
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                // With "#####-###" and the text "123456", the digits are 123456 and the result is
                // "12345-6"; letters and old punctuation are thrown away first.
                String formatado = aplicar(mask, s.toString().replaceAll("[^0-9]", ""));
                // The comparison skips setText when the text is already formatted, which also ends
                // the second pass that setText triggers.
                if (!formatado.equals(s.toString())) {
                    atualizando = true;
                    editText.setText(formatado);
                    // Edits in the middle of the text therefore leave the cursor at the end after
                    // formatting.
                    editText.setSelection(formatado.length());
                    atualizando = false;
                }
            }
        };
    }

    // A literal is written only when a digit follows it, so deleting the last digit also drops it.
    private static String aplicar(String mask, String digitos) {
        StringBuilder formatado = new StringBuilder();
        int i = 0;
        // The loop walks the mask, so digits beyond its last '#' are dropped: "#####-###" with 10
        // digits keeps 8.
        for (char m : mask.toCharArray()) {
            if (i >= digitos.length()) {
                break;
            }
            if (m == '#') {
                formatado.append(digitos.charAt(i++));
            } else {
                formatado.append(m);
            }
        }
        return formatado.toString();
    }
}
