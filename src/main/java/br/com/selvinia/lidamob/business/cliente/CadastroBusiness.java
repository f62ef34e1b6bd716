/*
 * Holds the state and database calls behind a client registration form: lookups of cities,
 * branches and carriers, field checks, CPF/CNPJ check-digit validation, and saving a new or edited
 * client with its contacts, partners and bank and commercial references. One instance, kept by
 * getInstance until releaseInstance, carries four public lists that the form fills. The getCodigo*
 * methods hand out the next code from the last item of each list, and salvarClienteNovo later
 * stamps each item with the client code and writes it. Each DAO use runs open, work, then close in
 * finally. DAO errors are printed rather than thrown, so lookups fall back to empty lists or null.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.CidadeDao;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteRamoDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasBancariasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasComerciaisDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteSociosDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTransportadoraDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Cidade;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CadastroBusiness {

    /**
     * Shared instance. The first getInstance call creates it with that call's Context, and later
     * calls return it unchanged whatever Context they pass, until releaseInstance clears it.
     */
    private static CadastroBusiness uniqueInstance = null;

    private Context mContext;

    /**
     * Partners gathered for the client being edited. salvaSocios writes them and getCodigoSocio
     * reads the last item.
     */
    public List<ClienteSocios> listSocios;

    /**
     * Contacts for the client being edited. setContatos replaces this list with stored rows and
     * leaves it null if that read fails.
     */
    public List<ClienteContatos> listContatos;

    /**
     * Bank references, written by salvaRefBancarias and numbered by getCodigoRefBancaria.
     */
    public List<ClienteReferenciasBancarias> listRefBancarias;

    /**
     * Commercial references, written by salvaRefComerciais and numbered by getCodigoRefComercial.
     */
    public List<ClienteReferenciasComerciais> listRefComerciais;

    public static CadastroBusiness getInstance(Context context) {
        if (CadastroBusiness.uniqueInstance == null) {
            CadastroBusiness.uniqueInstance = new CadastroBusiness(context);
        }
        return CadastroBusiness.uniqueInstance;
    }

    /**
     * After this, the next getInstance builds a fresh instance with four empty lists and the new
     * Context.
     */
    public static void releaseInstance() {
        CadastroBusiness.uniqueInstance = null;
    }

    private CadastroBusiness(Context context) {
        mContext = context;
        listContatos = new ArrayList<ClienteContatos>();
        listSocios = new ArrayList<ClienteSocios>();
        listRefBancarias = new ArrayList<ClienteReferenciasBancarias>();
        listRefComerciais = new ArrayList<ClienteReferenciasComerciais>();
    }

    /**
     * Reads all cities with a null condition. A DaoException or a null result yields an empty
     * list, so callers never get null.
     */
    public List<Cidade> getCidades() {
        List<Cidade> list = null;
        CidadeDao cidaDao = FactoryDao.getCidadeDao(mContext);
        try {
            cidaDao.open();
            list = cidaDao.getCidades(null);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            cidaDao.close();
        }
        if (list == null) {
            list = new ArrayList<Cidade>();
        }
        return list;
    }

    /**
     * Looks up one city by a condition string built from the code. For example, codigo 42 gives
     * Cidade.DB_FIELD_CODIGO followed by " = 42". Returns null when the DAO throws, otherwise
     * whatever findByKey returns, cast to Cidade.
     */
    public Cidade getCidade(long codigo){
        Cidade cidade = null;
        CidadeDao cidaDao = FactoryDao.getCidadeDao(mContext);
        try {
            cidaDao.open();
            cidade = (Cidade) cidaDao.findByKey(Cidade.DB_FIELD_CODIGO + " = " + codigo);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            cidaDao.close();
        }
        return cidade;
    }

    /**
     * Same pattern as getCidades for client branches: never returns null.
     */
    public List<ClienteRamo> getRamos() {
        List<ClienteRamo> list = null;
        ClienteRamoDao ramoDao = FactoryDao.getClienteRamoDao(mContext);
        try {
            ramoDao.open();
            list = ramoDao.getClienteRamos(null);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            ramoDao.close();
        }
        if (list == null) {
            list = new ArrayList<ClienteRamo>();
        }
        return list;
    }

    /**
     * Same pattern as getCidade for one branch; null when the DAO throws.
     */
    public ClienteRamo getRamo(long codigo){
        ClienteRamo ramo = null;

        ClienteRamoDao ramoDao = FactoryDao.getClienteRamoDao(mContext);
        try {
            ramoDao.open();
            ramo = (ClienteRamo) ramoDao.findByKey(ClienteRamo.DB_FIELD_CODIGO + " = " + codigo);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            ramoDao.close();
        }
        return ramo;
    }

    /**
     * Same pattern as getCidades for carriers: never returns null.
     */
    public List<PedidoTransportadora> getTransportadoras() {
        List<PedidoTransportadora> list = null;
        PedidoTransportadoraDao tpDao = FactoryDao.getPedidoTransportadoraDao(mContext);
        try {
            tpDao.open();
            list = tpDao.getPedidoTransportadora(null);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            tpDao.close();
        }
        if (list == null) {
            list = new ArrayList<PedidoTransportadora>();
        }
        return list;
    }

    /**
     * Same pattern as getCidade for one carrier; null when the DAO throws.
     */
    public PedidoTransportadora getTransportadora(long codigo){
        PedidoTransportadora transp = null;
        
        PedidoTransportadoraDao tpDao = FactoryDao.getPedidoTransportadoraDao(mContext);
        try {
            tpDao.open();
            transp = (PedidoTransportadora) tpDao.findByKey(PedidoTransportadora.DB_FIELD_CODIGO + " = " + codigo);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            tpDao.close();
        }
        return transp;
    }

    /**
     * Builds the two client types offered by the form: code F with the R.string.fisico label and J
     * with R.string.juridico. isValidaTipo compares the field text against these same labels.
     */
    public List<TipoCliente> getTipoCliente() {
        List<TipoCliente> list = new ArrayList<TipoCliente>();
        list.add(new TipoCliente("F", mContext.getString(R.string.fisico)));
        list.add(new TipoCliente("J", mContext.getString(R.string.juridico)));
        return list;
    }

    /**
     * Turns editing of a field on or off by setting click, cursor and both focus flags together. A
     * null field is ignored.
     */
    public void setEnable(EditText edit, boolean enable) {
        if (edit != null) {
            edit.setClickable(enable);
            edit.setCursorVisible(enable);
            edit.setFocusable(enable);
            edit.setFocusableInTouchMode(enable);
        }
    }

    /**
     * Asks ClienteDao for the next client code. The 1000000 default is returned only if opening or
     * querying the DAO throws before the assignment.
     */
    public long getCodigoNovoCliente() {
        long codigo = 1000000; //valor MIN - COD CLIENTE 1000000
        ClienteDao cliDao = FactoryDao.getClienteDao(mContext);
        try {
            cliDao.open();
            codigo = cliDao.getCodigoClienteNovo();
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            cliDao.close();
        }
        return codigo;
    }

    /**
     * Builds a Cliente from the form values and inserts it, or updates it when isUpdate is true,
     * then rewrites its child lists under the same code. Returns false only when the client insert
     * or update throws a DaoException. Failures in the child steps are printed and the method
     * still returns true. tipoCliente must be non-empty, since only its first character is stored.
     */
    public boolean salvarClienteNovo(long codigo, String cliente, String fantasia, String cnpj, String inscrEstadual,
                                  String tipoCliente, String endereco, String bairro, long cidadeId, String estado,
                                  String cep, String telefone, String fax, String email,
                                  long codigoRamo, long codigoTransportadora, boolean isUpdate, Cliente clienteUpdate) {
        ClienteDao cliDao = FactoryDao.getClienteDao(mContext);

        try {
            cliDao.open();

            Cliente cli = new Cliente();
            cli.setCodigo(codigo);
            cli.setNomeFantasia(fantasia);
            cli.setRazaoSocial(cliente);
            cli.setSituacao('A');
            cli.setCnpj(cnpj);
            cli.setTipoCliente(tipoCliente.charAt(0)); // F -> Pessoa Fisica / J -> Pessoa Juridica
            cli.setInscricaoEstadual(inscrEstadual);
            cli.setCodigoRamo(codigoRamo);
            cli.setEndereco(endereco);
            cli.setBairro(bairro);
            cli.setCodigoCidade(cidadeId);
            cli.setUf(estado);
            cli.setCep(cep);
            cli.setTelefone(telefone);
            cli.setFax(fax);
            cli.setEmail(email);
            // Payment, credit, tax and discount fields start at zero or empty on every save. An
            // update copies only the five fields below from clienteUpdate, so the rest reach the
            // DAO with these defaults.
            cli.setCodigoMeioPagamento(0);
            cli.setCodigoPrazoPagamento(0);
            cli.setCodigoTabelaDePreco(0);
            cli.setDescontoItem(0);
            cli.setLimiteCreditoTotal(0);
            cli.setLimiteCreditoDisponivel(0);
            cli.setSituacaoCredito(0);
            cli.setSituacaoFinanceira(0);
            cli.setDataFundacao(0);
            cli.setCapitalSocial(0);
            cli.setEstabelecimento(0);
            cli.setValorEstabelecimento(0);
            cli.setTempoEstabelecimento("");
            cli.setObservacao("");
            cli.setDestacaIpi(0);
            cli.setDestacaSituacaoTributaria(0);
            cli.setDescontoAvistaItem(0);

            cli.setCodigoTransportadora(codigoTransportadora);

            cli.setDescontoPadraoPedido(0);

            cli.setObrigaContagemEstoque(0);

            cli.setCicloCompras(0);
            //Sempre colocar como não enviado
            cli.setEnviado(0);

            // On update, stock counting, purchase cycle and the three volume-discount fields come
            // from clienteUpdate. If it is null, the first two stay zero and the volume-discount
            // fields stay as the new Cliente holds them.
            if (isUpdate) {

                if (clienteUpdate != null) {
                    cli.setObrigaContagemEstoque(clienteUpdate.getObrigaContagemEstoque());
                    cli.setCicloCompras(clienteUpdate.getCicloCompras());
                    cli.setTipoDescontoVolume(clienteUpdate.getTipoDescontoVolume());
                    cli.setDescontoMaximoVolume(clienteUpdate.getDescontoMaximoVolume());
                    cli.setDescontoMaximoQtde(clienteUpdate.getDescontoMaximoQtde());
                }
                cliDao.update(cli);
            } else {

                // A new client gets zeroed volume discounts, and destacaIpi is switched to 1,
                // overriding the 0 set above.
                cli.setObrigaContagemEstoque(0);
                cli.setCicloCompras(0);
                cli.setTipoDescontoVolume(0);
                cli.setDescontoMaximoVolume(0d);
                cli.setDescontoMaximoQtde(0d);
                cli.setDestacaIpi(1);
                cliDao.insert(cli);
            }
        } catch (DaoException e) {
            // A failed client save stops here, before any child rows are touched.
            e.printStackTrace();
            return false;
        }finally {
            cliDao.close();
        }

        /*
        * delete para a alteracao
        * rever o pk no banco para ver se é esta a opção
        * */
        if (isUpdate) {
            // On update, all contact rows of this client code are deleted first so the current
            // listContatos can be inserted in full. If the delete fails, the inserts below still
            // run.
            ClienteContatosDao cliContatosDao = FactoryDao.getClienteContatosDao(mContext);
            try {
                cliContatosDao.open();
                cliContatosDao.delete(ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + codigo);
            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliContatosDao.close();
            }
        }

        // These inserts run only if the client save above succeeded; each DAO block below catches
        // its own exception.
        if (listContatos != null && listContatos.size() > 0) {

            // Each contact is stamped with the client code before insert. An exception ends the
            // loop at that item and is only printed.
            ClienteContatosDao cliContatosDao = FactoryDao.getClienteContatosDao(mContext);
            try {
                cliContatosDao.open();

                for (ClienteContatos contato : listContatos) {
                    contato.setCodigoCliente(codigo);
                    cliContatosDao.insert(contato);
                }

            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliContatosDao.close();
            }
        }

        // Partners, bank references and commercial references follow the same delete-then-insert
        // steps, each in its own method.
        salvaSocios(isUpdate, codigo);

        salvaRefBancarias(isUpdate, codigo);

        salvaRefComerciais(isUpdate, codigo);
        return true;
    }

    /**
     * Same delete-then-insert as the contacts in salvarClienteNovo, keyed on codigoCliente, for
     * listSocios.
     */
    private void salvaSocios(boolean isUpdate, long codigoCliente) {

        /*
        delete para a alteracao
        rever o pk no banco para ver se é esta a opção
        */
        if (isUpdate) {
            ClienteSociosDao cliSociosDao = FactoryDao.getClienteSociosDao(mContext);
            try {
                cliSociosDao.open();
                cliSociosDao.delete(ClienteSocios.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliSociosDao.close();
            }
        }

        if (listSocios != null && listSocios.size() > 0) {

            ClienteSociosDao cliSociosDao = FactoryDao.getClienteSociosDao(mContext);
            try {
                cliSociosDao.open();

                for (ClienteSocios socio : listSocios) {
                    socio.setCodigoCliente(codigoCliente);
                    cliSociosDao.insert(socio);
                }

            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliSociosDao.close();
            }
        } // fim if - listSocios
    }

    /**
     * Same delete-then-insert as salvaSocios, for listRefBancarias.
     */
    private void salvaRefBancarias(boolean isUpdate, long codigoCliente) {

        /*
        delete para a alteracao
        rever o pk no banco para ver se é esta a opção
        */
        if (isUpdate) {
            ClienteReferenciasBancariasDao cliRefBancaDao = FactoryDao.getClienteReferenciasBancariasDao(mContext);
            try {
                cliRefBancaDao.open();
                cliRefBancaDao.delete(ClienteReferenciasBancarias.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliRefBancaDao.close();
            }
        }

        if (listRefBancarias != null && listRefBancarias.size() > 0) {

            ClienteReferenciasBancariasDao cliRefBancaDao = FactoryDao.getClienteReferenciasBancariasDao(mContext);
            try {
                cliRefBancaDao.open();

                for (ClienteReferenciasBancarias refBancaria : listRefBancarias) {
                    refBancaria.setCodigoCliente(codigoCliente);
                    cliRefBancaDao.insert(refBancaria);
                }

            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliRefBancaDao.close();
            }
        } // fim if - listRefBancarias
    }

    /**
     * Same delete-then-insert as salvaSocios, for listRefComerciais.
     */
    private void salvaRefComerciais(boolean isUpdate, long codigoCliente) {

        /*
        delete para a alteracao
        rever o pk no banco para ver se é esta a opção
        */
        if (isUpdate) {
            ClienteReferenciasComerciaisDao cliRefComerciaisDao = FactoryDao.getClienteReferenciasComerciaisDao(mContext);
            try {
                cliRefComerciaisDao.open();
                cliRefComerciaisDao.delete(ClienteReferenciasComerciais.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliRefComerciaisDao.close();
            }
        }

        if (listRefComerciais != null && listRefComerciais.size() > 0) {

            ClienteReferenciasComerciaisDao cliRefComerciaisDao = FactoryDao.getClienteReferenciasComerciaisDao(mContext);
            try {
                cliRefComerciaisDao.open();

                for (ClienteReferenciasComerciais refComercial : listRefComerciais) {
                    refComercial.setCodigoCliente(codigoCliente);
                    cliRefComerciaisDao.insert(refComercial);
                }

            } catch (DaoException e) {
                e.printStackTrace();
            }finally{
                cliRefComerciaisDao.close();
            }
        } // fim if - listRefComericiais
    }

    /**
     * Shows the required-field error when the field is empty and clears any error otherwise.
     * Returns whether the field had text.
     */
    public boolean isValidaCampo(EditText source) {
        boolean isValid;
        if (TextUtils.isEmpty(source.getText())){
            isValid = false;
            source.setError(mContext.getString(R.string.campo_obrigatorio));
        }else{
            isValid = true;
            source.setError(null);
        }
        return isValid;
    }

    /**
     * A city counts as filled if the field has text or carries a tag, so an empty field whose tag
     * was set still passes. The error is shown only when both are missing.
     */
    public boolean isValidaCidade(EditText source) {
        boolean isValid;
        if (TextUtils.isEmpty(source.getText()) && source.getTag() == null){
            isValid = false;
            source.setError(mContext.getString(R.string.campo_obrigatorio));
        }else{
            isValid = true;
            source.setError(null);
        }
        return isValid;
    }

    /*
    *  Aqui valida o tipo de cliente F -> Pessoa Fisica / J -> Pessoa Juridica
    */

    private static final int[] pesoCPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    /**
     * Weights for the CNPJ check digits. calcularDigito uses the last 12 for the first digit and
     * all 13 for the second, just as pesoCPF serves 9 and then 10 digits.
     */
    private static final int[] pesoCNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    /**
     * Clears the old error, then checks the document length against the chosen type label: the
     * juridico label needs 14 characters and the fisico label 11. The length is of cnpjCpf as
     * passed, so separators count. An empty cnpjCpf, or a label matching neither, passes.
     */
    public boolean isValidaTipo(EditText editTipo, String cnpjCpf ) {
        boolean isValid = false;

        editTipo.setError(null);

        if (!TextUtils.isEmpty(cnpjCpf) && editTipo != null) {
            String tipo =  editTipo.getText().toString();
            if (tipo.equals(mContext.getString(R.string.juridico))) {
                if (cnpjCpf.length() != 14) { //CNPJ
                    editTipo.setError(mContext.getString(R.string.tipo_invalido));
                    return isValid;
                }
            }
            if (tipo.equals(mContext.getString(R.string.fisico))) {
                if (cnpjCpf.length() != 11) { //CPF
                    editTipo.setError(mContext.getString(R.string.tipo_invalido));
                    return isValid;
                }
            }
        }
        return true;
    }

    /**
     * Strips separators, then treats exactly 11 characters as a CPF and any other length as a
     * CNPJ, so a 12-character value fails with the CNPJ message. For example, "123.456.789-09"
     * becomes "12345678909", which is checked as a CPF and passes.
     */
    public boolean isValidaCnpjCpf(EditText source) {
        boolean isValid = false;

        source.setError(null);

        if (TextUtils.isEmpty(source.getText())) {
            source.setError(mContext.getString(R.string.campo_obrigatorio));
        } else {
            String cnpjCpf = removeCaracteresEspeciais(source.getText().toString());

            if (cnpjCpf.length() == 11) { // Valida CPF
                if (isValidCPF(cnpjCpf)) {
                    isValid = true;
                } else {
                    source.setError(mContext.getString(R.string.cpf_invalido));
                }
            } else { // Valida CNPJ
                if (isValidCNPJ(cnpjCpf)) {
                    isValid = true;
                } else {
                    source.setError(mContext.getString(R.string.cnpj_invalido));
                }
            }
        }
        return isValid;
    }

    // Converte uma data no formato dd/MM/yyyy em milissegundos
    public long desformataData(String dataString) {
        // The DateFormat from getInstance is cast so its pattern can be replaced with dd/MM/yyyy
        // before parsing.
        SimpleDateFormat formatador = (SimpleDateFormat) SimpleDateFormat
                .getInstance();
        formatador.applyPattern("dd/MM/yyyy");
        Calendar data = Calendar.getInstance();
        try {

            // An empty string, and any text that fails to parse, both leave the Calendar at the
            // current time. The result is then now, not an error.
            if (TextUtils.isEmpty(dataString)) {
                data.setTime(new Date());
            }else{
                data.setTime(formatador.parse(dataString));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data.getTimeInMillis();
    }

    /**
     * The next contact code is the last item's code plus one. For example, codes 1, 2, 5 give 6,
     * and an empty or null list gives 1. Only the last item is read, not the largest code.
     */
    public long getCodigoContato() {
        long codigoContato = 1;
        if (listContatos != null && listContatos.size() > 0) {
            int index = listContatos.size() - 1; // Obtem a posicao do último contato
            ClienteContatos ultimoContato = listContatos.get(index);
            codigoContato = ultimoContato.getCodigo() + 1; //Codigo do ultimo contato + 1
        }
        return codigoContato;
    }

    /**
     * Same last-item-plus-one rule as getCodigoContato, over listSocios.
     */
    public long getCodigoSocio() {
        long codigoSocio = 1;
        if (listSocios != null && listSocios.size() > 0) {
            int index = listSocios.size() - 1; // Obtem a posicao do último socio
            ClienteSocios ultimoSocio = listSocios.get(index);
            codigoSocio = ultimoSocio.getCodigo() + 1; //Codigo do ultimo socio + 1
        }
        return codigoSocio;
    }

    /**
     * Same last-item-plus-one rule as getCodigoContato, over listRefBancarias.
     */
    public long getCodigoRefBancaria() {
        long codigoRefBancaria = 1;
        if (listRefBancarias != null && listRefBancarias.size() > 0) {
            int index = listRefBancarias.size() - 1; // Obtem a posicao da última referencia bancaria
            ClienteReferenciasBancarias ultimaRefBancarias = listRefBancarias.get(index);
            codigoRefBancaria = ultimaRefBancarias.getCodigo() + 1; //Codigo da ultima referencia bancaria + 1
        }
        return codigoRefBancaria;
    }

    /**
     * Same last-item-plus-one rule as getCodigoContato, over listRefComerciais.
     */
    public long getCodigoRefComercial() {
        long codigoRefComercial = 1;
        if (listRefComerciais != null && listRefComerciais.size() > 0) {
            int index = listRefComerciais.size() - 1; // Obtem a posicao da última referencia comercial
            ClienteReferenciasComerciais ultimaRefComerciais = listRefComerciais.get(index);
            codigoRefComercial = ultimaRefComerciais.getCodigo() + 1; //Codigo da ultima referencia comercial + 1
        }
        return codigoRefComercial;
    }

    /**
     * Replaces listContatos with the client's stored contacts, read with DB_FIELD_CODIGO as the
     * second argument. When the DAO throws, listContatos becomes null, which the save and code
     * methods pass through their null checks.
     */
    public void setContatos(long codigoCliente) {

        List<ClienteContatos> listSource =  null;

        ClienteContatosDao contatoDao = FactoryDao.getClienteContatosDao(mContext);
        try {
            contatoDao.open();
            String condition = ClienteContatos.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente;
            listSource = contatoDao.getContatos(condition, ClienteContatos.DB_FIELD_CODIGO);
        } catch (DaoException e) {
            e.printStackTrace();
        }finally{
            contatoDao.close();
        }
        listContatos = listSource;
    }

    /*
     * Start CPF-CNPJ-Format
     */
    private static int calcularDigito(String str, int[] peso) {
        // Weights digits right to left, aligning the last character with the last weight. A
        // 9-digit CPF base therefore uses weights 10 down to 2, and a 10-digit one uses 11 down to
        // 2. The digit is 11 minus the sum mod 11, with 10 or 11 turned into 0. For example,
        // 123456789 sums to 210; 210 mod 11 is 1, and 11 minus 1 is 10, so the digit is 0.
        int soma = 0;
        for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
            digito = Integer.parseInt(str.substring(indice, indice + 1));
            soma += digito * peso[peso.length - str.length() + indice];
        }
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    /**
     * Recomputes both check digits from the first nine and compares the rebuilt string. For
     * example, 123456789 gives 0 and then 9, so only 12345678909 passes. cpf must be digits only,
     * since any other character makes Integer.parseInt throw.
     */
    public static boolean isValidCPF(String cpf) {
        if ((cpf == null) || (cpf.length() != 11))
            return false;

        Integer digito1 = calcularDigito(cpf.substring(0, 9), pesoCPF);
        Integer digito2 = calcularDigito(cpf.substring(0, 9) + digito1, pesoCPF);
        return cpf.equals(cpf.substring(0, 9) + digito1.toString() + digito2.toString());
    }

    /**
     * Same as isValidCPF with 12 base digits and pesoCNPJ. The first digit comes from the 12 base
     * digits, the second from those plus the first, and the input must be digits only.
     */
    public static boolean isValidCNPJ(String cnpj) {
        if ((cnpj == null) || (cnpj.length() != 14))
            return false;

        Integer digito1 = calcularDigito(cnpj.substring(0,12), pesoCNPJ);
        Integer digito2 = calcularDigito(cnpj.substring(0, 12) + digito1, pesoCNPJ);
        return cnpj.equals(cnpj.substring(0, 12) + digito1.toString() + digito2.toString());
    }

    /**
     * Deletes each listed pattern in turn with replaceAll: dots, commas, dashes, colons, brackets,
     * pipes, slashes, backslashes, spaces and the two characters given as escapes. Null or empty
     * input comes back unchanged. For example, "12.345.678/0001-95" becomes "12345678000195".
     */
    public static String removeCaracteresEspeciais(String value) {
        if (TextUtils.isEmpty(value)) return value; // string vazia

        String[] regExs = { "\\.", ",", "-", ":",
                "\\(", "\\)", "\u0404", "\\|",
                "\\\\", "\u00b0", "\\/", " " };

        for (String regEx : regExs) {
            value = value.replaceAll(regEx, "");
        }
        return value;
    }
    /*
     * End
     */

    public static class TipoCliente{
        /**
         * Code F or J as built by getTipoCliente. descricao is the localized label that
         * isValidaTipo compares against.
         */
        public String tipo;
        public String descricao;

        public TipoCliente(String tipo, String descricao) {
            this.tipo = tipo;
            this.descricao = descricao;
        }
    }
}
