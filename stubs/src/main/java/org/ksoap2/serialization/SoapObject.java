// Stand-in for ksoap2-android (not served by any registry): the method call, written as one element per property.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String nome;
    private final List<String> nomes = new ArrayList<>();
    private final List<Object> valores = new ArrayList<>();

    public SoapObject(String namespace, String nome) {
        this.namespace = namespace;
        this.nome = nome;
    }

    /**
     * Returns nothing, unlike ksoap2, where addProperty returns the SoapObject so calls can be
     * chained.
     */
    public void addProperty(String nome, Object valor) {
        nomes.add(nome);
        valores.add(valor);
    }

    /** Writes this object as the method element; properties go unqualified, a null one as xsi:nil. */
    public void escrever(StringBuilder xml) {
        xml.append("<m:").append(nome).append(" xmlns:m=\"").append(escapar(namespace)).append("\">");
        for (int i = 0; i < nomes.size(); i++) {
            Object valor = valores.get(i);
            if (valor == null) {
                xml.append('<').append(nomes.get(i)).append(" xsi:nil=\"true\"/>");
            } else {
                // Values go out as toString() with no type attribute, while ksoap2's serializer by
                // default marks each property with its xsi type.
                xml.append('<').append(nomes.get(i)).append('>').append(escapar(valor.toString()))
                        .append("</").append(nomes.get(i)).append('>');
            }
        }
        xml.append("</m:").append(nome).append('>');
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
