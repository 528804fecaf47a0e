/*
 * Holds the shared string constants: the preference file name and the keys Autenticacao uses,
 * other extra and bundle keys, and every server address. Each remote service has a production,
 * beta and dev value. The one in use is picked once, when the class is initialized, by asking
 * MinhaAplicacao.isProducao() first, then isBeta(), and falling back to dev. Because these static
 * finals are fixed on first access, both flags must already hold their final values before any
 * code touches Constantes; changing them later has no effect on the chosen URLs.
 */
package br.com.lanrarix.sbox.util;

import br.com.lanrarix.sbox.MinhaAplicacao;

public class Constantes {
    /**
     * The preference file name plus the keys under which Autenticacao stores the serialized
     * logins.
     */
    public static final String SHARED_PREFERENCES = "br.com.charwebservice.SHARED_PREFERENCES";
    public static final String SHARED_PREFERENCES_LOGIN = "br.com.charwebservice.SHARED_PREFERENCES_LOGIN";
    public static final String SHARED_PREFERENCES_LOGIN_CONSUMIDOR = "br.com.charwebservice.SHARED_PREFERENCES_LOGIN_CONSUMIDOR";
    public static final String SHARED_PREFERENCES_CNPJ_CONTABILIDADE = "br.com.charwebservice.SHARED_PREFERENCES_CNPJ_CONTABILIDADE";

    /**
     * Holds an int client code, where -1 means no client is selected.
     */
    public static final String SHARED_PREFERENCES_CLIENTE_SELECIONADO = "br.com.charwebservice.SHARED_PREFERENCES_CLIENTE_SELECIONADO";
    public static final String SHARED_PREFERENCES_GCM_REGID = "CGM_REGID";
    public static final String SHARED_PREFERENCES_APP_VERSION = "APP_VERSION";

    public static final String NAMESPACE = "http://ns.vendor.example/";

    public static final String ID_USUARIO_DESTINO = "id_usuario_destino";

    public static final String INSTANCIA_USUARIO_DESTINO = "usuario_destino";
    public static final String INSTANCIA_CONVERSA_SELECIONADA = "conversa_selecionada";

    public static final String PARAM_NOTIFICACAO = "param_notificacao";
    public static final String PARAM_NOVA_NOTIFICACAO = "br.com.lanrarix.sifiscal.NOVA_NOTIFICACAO";

    public static final String LAST_POSITION = "LAST_POSITION";

    /**
     * The dev host is a local network address on port 8080. The web-service URLs below add their
     * path to these hosts.
     */
    public static final String PRODUCAO_HOST = "http://mobile.vendor.example";
    public static final String BETA_HOST = "http://test.vendor.example/serv";
    public static final String DEV_HOST = "http://192.168.56.1:8080/serv";

    public static final String PRODUCAO_URL_WS = PRODUCAO_HOST + "/service_ws";
    public static final String BETA_URL_WS = BETA_HOST + "/service_ws";
    public static final String DEV_URL_WS = DEV_HOST + "/service_ws";
    public static final String URL_WS = MinhaAplicacao.isProducao() ? PRODUCAO_URL_WS : (MinhaAplicacao.isBeta() ? BETA_URL_WS : DEV_URL_WS);

    public static final String HOSTNAME_PORTAL = "http://ambiente.vendor.example";
    public static final String URL_LANRARIX_HOME = "http://www.vendor.example";
    public static final String URL_LANRARIX_FACEBOOK = "http://facebook.com/vendor";
    public static final String URL_LANRARIX_TWITTER = "http://twitter.com/vendor";
    public static final String URL_LANRARIX_GOOGLE_PLUS = "http://plus.google.com/+vendor";
    public static final String URL_SIFISCAL = "http://www.produto.example";
    public static final String URL_SIDIGITAL = "http://www.parceiro.example";

    /**
     * Page links built on URL_SIFISCAL, each with a fixed query parameter.
     */
    public static final String URL_PRIVACIDADE = URL_SIFISCAL + "/produto/pagina.php?i=88caf14851ed0914b4023fe4e4a5ad3c";
    public static final String URL_PLATAFORMA = URL_SIFISCAL + "/produto/pagina.php?i=72f3b0f47ccf434997093bbfdabc58b9";

    /**
     * These addresses are written out in full rather than built from the hosts above, so changing
     * a host does not change them.
     */
    public static final String PRODUCAO_URL_WS_CLIENTENFE = "http://portal.vendor.example/service";
    public static final String BETA_URL_WS_CLIENTENFE = "http://test.vendor.example/sbox/service";
    public static final String DEV_URL_WS_CLIENTENFE = "http://192.168.56.1:8080/sbox/service";
    /**
     * Same selection order as URL_WS: production, then beta, then dev.
     */
    public static final String URL_WS_CLIENTENFE = MinhaAplicacao.isProducao() ? PRODUCAO_URL_WS_CLIENTENFE : (MinhaAplicacao.isBeta() ? BETA_URL_WS_CLIENTENFE : DEV_URL_WS_CLIENTENFE);

    public static final String PRODUCAO_URL_SOCKET = "ws://app.vendor.example/integracao";
    public static final String BETA_URL_SOCKET = "ws://test.vendor.example/integracao";
    public static final String DEV_URL_SOCKET = "ws://192.168.56.1:8080/integracao";
    /**
     * WebSocket endpoints using the ws scheme, chosen by the same flags when the class loads.
     */
    public static final String URL_SOCKET = MinhaAplicacao.isProducao() ? PRODUCAO_URL_SOCKET : (MinhaAplicacao.isBeta() ? BETA_URL_SOCKET : DEV_URL_SOCKET);

    public static final String PRODUCAO_URL_PORTAL_CONSUMIDOR = "http://portal.vendor.example";
    public static final String BETA_URL_PORTAL_CONSUMIDOR = "http://test.vendor.example/sbox";
    public static final String DEV_URL_PORTAL_CONSUMIDOR = "http://192.168.56.1:8080/sbox";
    public static final String URL_PORTAL_CONSUMIDOR = MinhaAplicacao.isProducao() ? PRODUCAO_URL_PORTAL_CONSUMIDOR : (MinhaAplicacao.isBeta() ? BETA_URL_PORTAL_CONSUMIDOR : DEV_URL_PORTAL_CONSUMIDOR);

    /**
     * Built from the portal URL already chosen, so it follows the same environment, and it ends
     * with a slash for relative paths.
     */
    public static final String URL_AJUDA = URL_PORTAL_CONSUMIDOR + "/ajuda/";
}
