/*
 * Carries the fields of one document record as a mutable bean. Jackson reads and writes it through
 * the no-argument constructor and the getters and setters, while the three positional constructors
 * fill most fields in one call. For SOAP calls through ksoap2 it exposes only id, chave and
 * nome_arquivo, at indices 0 to 2, so getPropertyCount, getProperty, setProperty and
 * getPropertyInfo must agree on that index order. The static getLong, getFloat and getInt helpers
 * turn text into numbers and return -1 when parsing fails. The marcado flag and numNfe are set
 * only through their own setters.
 */
package br.com.lanrarix.sbox.modelo.bean.consumidor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * With ignoreUnknown set, JSON keys that match no property here are skipped instead of making
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Xml implements KvmSerializable
{

    /**
     * No constructor assigns this, so it stays null unless setNumNfe is called; it is also left
     * out of toString and the SOAP properties.
     */
    String numNfe;

    /**
     * Starts false and no constructor touches it; only setMarcado changes it, and neither toString
     * nor the SOAP properties include it.
     */
    boolean marcado=false;

    long versao;
    int finNfe;
    int tpNf;
    String NFRef;
    String tipoLinha;
    String chave;
    String NatOp;
    String CFOps;
    String chaveRef;
    int codMunDest;
    String cnpjCpfEmit;
    String nomeEmit;
    String cnpjCpfDest;
    String nomeDest;
    String IEdest;
    /**
     * Kept whole here, but getDhEmi hands out only its first 10 characters, so anything reading
     * through the getter (Jackson output included) sees the shortened value while toString, which
     * reads the field, shows all of it.
     */
    String dhEmi;
    float vlNf;
    int sitNFe;
    int sitConf;
    String xCorrecao;
    String cOrgaoEvento;
    String cMunEvento;
    String tpAmbDoc;
    String xJust;
    String s3_key;
    String nome_arquivo;
    String cnpj_empresa;
    String cnpj_prop;
    String finalidade;
    String situacao_nfe;
    String situacao_recebimento;
    int id;
    float tamanho;

    /**
     * Leaves every number at 0, marcado false and every string null; Jackson needs it when reading
     * JSON because no other constructor is marked for that use.
     */
    public Xml() {
    }
    /**
     * Sets the first 28 fields only, leaving finalidade, situacao_nfe and situacao_recebimento
     * null and id and tamanho at 0.
     */
    public Xml(long versao, int finNfe, int tpNf, String NFRef, String tipoLinha, String chave, String NatOp, String CFOps, String chaveRef, int codMunDest, String cnpjCpfEmit, String nomeEmit, String cnpjCpfDest, String nomeDest, String IEdest, String dhEmi, float vlNf, int sitNFe, int sitConf, String xCorrecao, String cOrgaoEvento, String cMunEvento, String tpAmbDoc, String xJust, String s3_key, String nome_arquivo, String cnpj_empresa, String cnpj_prop) {
        this.versao = versao;
        this.finNfe = finNfe;
        this.tpNf = tpNf;
        this.NFRef = NFRef;
        this.tipoLinha = tipoLinha;
        this.chave = chave;
        this.NatOp = NatOp;
        this.CFOps = CFOps;
        this.chaveRef = chaveRef;
        this.codMunDest = codMunDest;
        this.cnpjCpfEmit = cnpjCpfEmit;
        this.nomeEmit = nomeEmit;
        this.cnpjCpfDest = cnpjCpfDest;
        this.nomeDest = nomeDest;
        this.IEdest = IEdest;
        this.dhEmi = dhEmi;
        this.vlNf = vlNf;
        this.sitNFe = sitNFe;
        this.sitConf = sitConf;
        this.xCorrecao = xCorrecao;
        this.cOrgaoEvento = cOrgaoEvento;
        this.cMunEvento = cMunEvento;
        this.tpAmbDoc = tpAmbDoc;
        this.xJust = xJust;
        this.s3_key = s3_key;
        this.nome_arquivo = nome_arquivo;
        this.cnpj_empresa=cnpj_empresa;
        this.cnpj_prop = cnpj_prop;
    }
    /**
     * Same as the 28-argument form plus finalidade, situacao_nfe, situacao_recebimento and id;
     * tamanho stays 0.
     */
    public Xml(long versao, int finNfe, int tpNf, String NFRef, String tipoLinha, String chave, String NatOp, String CFOps, String chaveRef, int codMunDest, String cnpjCpfEmit, String nomeEmit, String cnpjCpfDest, String nomeDest, String IEdest, String dhEmi, float vlNf, int sitNFe, int sitConf, String xCorrecao, String cOrgaoEvento, String cMunEvento, String tpAmbDoc, String xJust, String s3_key, String nome_arquivo, String cnpj_empresa, String cnpj_prop, String finalidade, String situacao_nfe, String situacao_recebimento, int id) {
        this.versao = versao;
        this.finNfe = finNfe;
        this.tpNf = tpNf;
        this.NFRef = NFRef;
        this.tipoLinha = tipoLinha;
        this.chave = chave;
        this.NatOp = NatOp;
        this.CFOps = CFOps;
        this.chaveRef = chaveRef;
        this.codMunDest = codMunDest;
        this.cnpjCpfEmit = cnpjCpfEmit;
        this.nomeEmit = nomeEmit;
        this.cnpjCpfDest = cnpjCpfDest;
        this.nomeDest = nomeDest;
        this.IEdest = IEdest;
        this.dhEmi = dhEmi;
        this.vlNf = vlNf;
        this.sitNFe = sitNFe;
        this.sitConf = sitConf;
        this.xCorrecao = xCorrecao;
        this.cOrgaoEvento = cOrgaoEvento;
        this.cMunEvento = cMunEvento;
        this.tpAmbDoc = tpAmbDoc;
        this.xJust = xJust;
        this.s3_key = s3_key;
        this.nome_arquivo = nome_arquivo;
        this.cnpj_empresa = cnpj_empresa;
        this.cnpj_prop = cnpj_prop;
        this.finalidade = finalidade;
        this.situacao_nfe = situacao_nfe;
        this.situacao_recebimento = situacao_recebimento;
        this.id = id;
    }
    /**
     * Sets every field except numNfe and marcado, which keep their defaults.
     */
    public Xml(long versao, int finNfe, int tpNf, String NFRef, String tipoLinha, String chave, String NatOp, String CFOps, String chaveRef, int codMunDest, String cnpjCpfEmit, String nomeEmit, String cnpjCpfDest, String nomeDest, String IEdest, String dhEmi, float vlNf, int sitNFe, int sitConf, String xCorrecao, String cOrgaoEvento, String cMunEvento, String tpAmbDoc, String xJust, String s3_key, String nome_arquivo, String cnpj_empresa, String cnpj_prop, String finalidade, String situacao_nfe, String situacao_recebimento, int id, float tamanho) {
        this.versao = versao;
        this.finNfe = finNfe;
        this.tpNf = tpNf;
        this.NFRef = NFRef;
        this.tipoLinha = tipoLinha;
        this.chave = chave;
        this.NatOp = NatOp;
        this.CFOps = CFOps;
        this.chaveRef = chaveRef;
        this.codMunDest = codMunDest;
        this.cnpjCpfEmit = cnpjCpfEmit;
        this.nomeEmit = nomeEmit;
        this.cnpjCpfDest = cnpjCpfDest;
        this.nomeDest = nomeDest;
        this.IEdest = IEdest;
        this.dhEmi = dhEmi;
        this.vlNf = vlNf;
        this.sitNFe = sitNFe;
        this.sitConf = sitConf;
        this.xCorrecao = xCorrecao;
        this.cOrgaoEvento = cOrgaoEvento;
        this.cMunEvento = cMunEvento;
        this.tpAmbDoc = tpAmbDoc;
        this.xJust = xJust;
        this.s3_key = s3_key;
        this.nome_arquivo = nome_arquivo;
        this.cnpj_empresa = cnpj_empresa;
        this.cnpj_prop = cnpj_prop;
        this.finalidade = finalidade;
        this.situacao_nfe = situacao_nfe;
        this.situacao_recebimento = situacao_recebimento;
        this.id = id;
        this.tamanho = tamanho;
    }

    @Override
    public String toString() {
        // Lists only versao through xJust and reads the fields directly, so s3_key, nome_arquivo,
        // both cnpj fields, finalidade, the two situacao fields, id, tamanho, numNfe and marcado
        // never appear, and dhEmi is printed untruncated.
        return "Xml{" +
                "versao=" + versao +
                ", finNfe=" + finNfe +
                ", tpNf=" + tpNf +
                ", NFRef=" + NFRef +
                ", tipoLinha=" + tipoLinha +
                ", chave=" + chave +
                ", NatOp=" + NatOp +
                ", CFOps=" + CFOps +
                ", chaveRef=" + chaveRef +
                ", codMunDest=" + codMunDest +
                ", cnpjCpfEmit=" + cnpjCpfEmit +
                ", nomeEmit=" + nomeEmit +
                ", cnpjCpfDest=" + cnpjCpfDest +
                ", nomeDest=" + nomeDest +
                ", IEdest=" + IEdest +
                ", dhEmi=" + dhEmi +
                ", vlNf=" + vlNf +
                ", sitNFe=" + sitNFe +
                ", sitConf=" + sitConf +
                ", xCorrecao=" + xCorrecao +
                ", cOrgaoEvento=" + cOrgaoEvento +
                ", cMunEvento=" + cMunEvento +
                ", tpAmbDoc=" + tpAmbDoc +
                ", xJust=" + xJust +
                '}';
    }


    /**
     * Any exception from parsing is swallowed, so "123" gives 123 while "12.5", "abc" or null all
     * give -1; a caller cannot tell a parsed "-1" from a failure.
     */
    public static long getLong(String valor){
        long retorno=-1;
        try {
            retorno= Long.parseLong(valor);
        }catch (Exception e){

        }
        return retorno;
    }

    public String getCnpj_empresa() {
        return cnpj_empresa;
    }

    public void setCnpj_empresa(String cnpj_empresa) {
        this.cnpj_empresa = cnpj_empresa;
    }

    public String getCnpj_prop() {
        return cnpj_prop;
    }

    public void setCnpj_prop(String cnpj_prop) {
        this.cnpj_prop = cnpj_prop;
    }

    public String getNome_arquivo() {
        return nome_arquivo;
    }

    public void setNome_arquivo(String nome_arquivo) {
        this.nome_arquivo = nome_arquivo;
    }

    /**
     * A null argument makes Float.parseFloat throw NullPointerException rather than
     * NumberFormatException, and the catch of Exception turns both into -1; for example "12.5"
     * gives 12.5f and "abc" gives -1f.
     */
    public static float getFloat(String valor){
        float retorno=-1;
        try {
            retorno= Float.parseFloat(valor);
        }catch (Exception e){

        }
        return retorno;
    }
    /**
     * Integer.parseInt rejects decimals and values past the int range, so "12.5" and "3000000000"
     * both come back as -1, as does null.
     */
    public static int getInt(String valor){
        int retorno=-1;
        try {
            retorno= Integer.parseInt(valor);
        }catch (Exception e){

        }
        return retorno;
    }



    public long getVersao() {
        return versao;
    }

    public void setVersao(long versao) {
        this.versao = versao;
    }

    public int getFinNfe() {
        return finNfe;
    }

    public void setFinNfe(int finNfe) {
        this.finNfe = finNfe;
    }

    public int getTpNf() {
        return tpNf;
    }

    public void setTpNf(int tpNf) {
        this.tpNf = tpNf;
    }

    public String getNFRef() {
        return NFRef;
    }

    public void setNFRef(String NFRef) {
        this.NFRef = NFRef;
    }

    public String getTipoLinha() {
        return tipoLinha;
    }

    public void setTipoLinha(String tipoLinha) {
        this.tipoLinha = tipoLinha;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getNatOp() {
        return NatOp;
    }

    public void setNatOp(String natOp) {
        NatOp = natOp;
    }

    public String getCFOps() {
        return CFOps;
    }

    public void setCFOps(String CFOps) {
        this.CFOps = CFOps;
    }

    public String getChaveRef() {
        return chaveRef;
    }

    public void setChaveRef(String chaveRef) {
        this.chaveRef = chaveRef;
    }

    public int getCodMunDest() {
        return codMunDest;
    }

    public void setCodMunDest(int codMunDest) {
        this.codMunDest = codMunDest;
    }

    public String getCnpjCpfEmit() {
        return cnpjCpfEmit;
    }

    public void setCnpjCpfEmit(String cnpjCpfEmit) {
        this.cnpjCpfEmit = cnpjCpfEmit;
    }

    public String getNomeEmit() {
        return nomeEmit;
    }

    public void setNomeEmit(String nomeEmit) {
        this.nomeEmit = nomeEmit;
    }

    public String getCnpjCpfDest() {
        return cnpjCpfDest;
    }

    public void setCnpjCpfDest(String cnpjCpfDest) {
        this.cnpjCpfDest = cnpjCpfDest;
    }

    public String getNomeDest() {
        return nomeDest;
    }

    public void setNomeDest(String nomeDest) {
        this.nomeDest = nomeDest;
    }

    public String getIEdest() {
        return IEdest;
    }

    public void setIEdest(String IEdest) {
        this.IEdest = IEdest;
    }

    /**
     * Returns only the first 10 characters (the date) of the stored value, while the setter and
     * constructors keep it whole. A 25-character value comes back as its first 10. A null value,
     * or one shorter than 10 characters, comes back as it is.
     */
    public String getDhEmi() {
        // The length check keeps substring from throwing StringIndexOutOfBoundsException on values
        // shorter than 10 characters.
        return dhEmi == null || dhEmi.length() < 10 ? dhEmi : dhEmi.substring(0,10);
    }

    public void setDhEmi(String dhEmi) {
        this.dhEmi = dhEmi;
    }

    public float getVlNf() {
        return vlNf;
    }

    public void setVlNf(float vlNf) {
        this.vlNf = vlNf;
    }

    public int getSitNFe() {
        return sitNFe;
    }

    public void setSitNFe(int sitNFe) {
        this.sitNFe = sitNFe;
    }

    public int getSitConf() {
        return sitConf;
    }

    public void setSitConf(int sitConf) {
        this.sitConf = sitConf;
    }

    public String getxCorrecao() {
        return xCorrecao;
    }

    public void setxCorrecao(String xCorrecao) {
        this.xCorrecao = xCorrecao;
    }

    public String getcOrgaoEvento() {
        return cOrgaoEvento;
    }

    public void setcOrgaoEvento(String cOrgaoEvento) {
        this.cOrgaoEvento = cOrgaoEvento;
    }

    public String getcMunEvento() {
        return cMunEvento;
    }

    public void setcMunEvento(String cMunEvento) {
        this.cMunEvento = cMunEvento;
    }

    public String getTpAmbDoc() {
        return tpAmbDoc;
    }

    public void setTpAmbDoc(String tpAmbDoc) {
        this.tpAmbDoc = tpAmbDoc;
    }

    public String getxJust() {
        return xJust;
    }

    public void setxJust(String xJust) {
        this.xJust = xJust;
    }

    public String getS3_key() {
        return s3_key;
    }

    public void setS3_key(String s3_key) {
        this.s3_key = s3_key;
    }

    public String getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(String finalidade) {
        this.finalidade = finalidade;
    }

    public String getSituacao_nfe() {
        return situacao_nfe;
    }

    public void setSituacao_nfe(String situacao_nfe) {
        this.situacao_nfe = situacao_nfe;
    }

    public String getSituacao_recebimento() {
        return situacao_recebimento;
    }

    public void setSituacao_recebimento(String situacao_recebimento) {
        this.situacao_recebimento = situacao_recebimento;
    }

    public boolean isMarcado() {
        return marcado;
    }

    public void setMarcado(boolean marcado) {
        this.marcado = marcado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getTamanho() {
        return tamanho;
    }

    public void setTamanho(float tamanho) {
        this.tamanho = tamanho;
    }

    public String getNumNfe() {
        return numNfe;
    }

    /**
     * Only way to set numNfe, since none of the constructors takes it.
     */
    public void setNumNfe(String numNfe) {
        this.numNfe = numNfe;
    }




    /**
     * ksoap2 reads the object's SOAP fields by index through this method; the index order here
     * must match setProperty and getPropertyInfo.
     */
    @Override
    public Object getProperty(int i) {

        Object retorno=null;

        // Index 0 boxes id into an Integer; any index other than 0, 1 or 2 falls through and
        // returns null.
        switch (i){

            case 0:
                retorno=getId();
                break;
            case 1:
                retorno=getChave();
                break;
            case 2:
                retorno=getNome_arquivo();
                break;
        }

        return retorno;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in getProperty, setProperty and getPropertyInfo; exposing
        // another field means raising this and adding a case to all three.
        return 3;
    }

    /**
     * Fills the object from a SOAP response one index at a time, using the same index order as
     * getProperty.
     */
    @Override
    public void setProperty(int i, Object o) {
        switch (i){
            case 0:
                // The cast unboxes, so the value must be an Integer: any other type throws
                // ClassCastException and null throws NullPointerException.
                setId((int) o);
                break;
            case 1:
                // Stores the value's toString, so any non-null object is accepted here and at
                // index 2, while null throws NullPointerException.
                setChave(o.toString());
                break;
            case 2:
                setNome_arquivo(o.toString());
                break;
        }
    }

    /**
     * Gives ksoap2 the element name and type for each index; the hashtable argument is not read,
     * and an index outside 0 to 2 leaves propertyInfo unchanged.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i){
            case 0:
                propertyInfo.type= PropertyInfo.INTEGER_CLASS;
                // These names are the ones written into the SOAP message, so renaming them changes
                // what the other side must expect.
                propertyInfo.name="id";
                break;
            case 1:
                propertyInfo.type= PropertyInfo.STRING_CLASS;
                propertyInfo.name="chave";
                break;
            case 2:
                propertyInfo.type= PropertyInfo.STRING_CLASS;
                propertyInfo.name="nome_arquivo";
                break;
        }
    }
}
