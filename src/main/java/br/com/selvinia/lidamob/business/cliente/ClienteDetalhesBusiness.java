/*
 * Backs the client detail and edit screens. A shared instance, created on first use, caches one
 * client and the name of its city, and static helpers save an edited client and check required
 * text fields. setCliente(long) and setCidade(long) query the database only while their cache is
 * empty, so a cached value stays until the direct setters overwrite it or releaseInstance discards
 * the instance. The getSituacao-style methods map stored codes to localized labels through the
 * context's string resources. salvarClienteNovo and isValidaCampo are static and take their own
 * context, so they work without the instance.
 */
package br.com.selvinia.lidamob.business.cliente;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.dao.CidadeDao;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteRamoDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.Cidade;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;

public class ClienteDetalhesBusiness {

    private Context context;

    /**
     * Cached client. It stays null until one of the setCliente overloads fills it.
     */
    private Cliente cliente;
    /**
     * City name for the cached client. While it is null or empty, setCidade(long) will query the
     * database.
     */
    public String cidade;
    public long codigoCliente;

    private static ClienteDetalhesBusiness uniqueInstance;

    private ClienteDetalhesBusiness(Context context) {
        super();
        this.context = context;
        cliente = null;
    }

    public static ClienteDetalhesBusiness getInstance(Context context) {

        if (uniqueInstance == null) {
            // The context given here is kept for every later call, and further arguments are
            // ignored until releaseInstance.
            uniqueInstance = new ClienteDetalhesBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * A null argument is ignored, so this overload can replace the cached client but never clear
     * it.
     */
    public void setCliente(Cliente c) {
        if (c != null) {
            cliente = c;
        }
    }

    public void setCliente(long codigoCliente) {
        // The database is skipped once any client is cached, even if codigoCliente differs from
        // the cached client's code. For example, after loading code 10, a call with 20 still
        // leaves client 10. To switch clients, pass the new object to setCliente(Cliente) or call
        // releaseInstance first.
        if (cliente == null) {
            ClienteDao cDao = FactoryDao.getClienteDao(context);
            try {
                cDao.open();

                cliente = (Cliente) cDao.findByKey(Cliente.DB_FIELD_CODIGO + " = " + codigoCliente);
            } catch (DaoException e) {

                // On failure cliente stays null, so the next call retries the query.
                e.printStackTrace();
            } finally {
                cDao.close();
            }
        }
    }

    public void setCidade(long codigo) {
        // The same cache rule applies, keyed on the city text: a non-empty name blocks the lookup,
        // and setCidade(String) with null or an empty string allows it again.
        if (TextUtils.isEmpty(cidade)) {
            CidadeDao cDao = FactoryDao.getCidadeDao(context);
            try {
                cDao.open();

                Cidade c = (Cidade) cDao.findByKey(Cidade.DB_FIELD_CODIGO + " = " + codigo);
                // If no city row matches, cidade stays empty and a later call tries again.
                if (c != null) {
                    cidade = c.getDescricao();
                }
            } catch (DaoException e) {

                e.printStackTrace();
            } finally {
                cDao.close();
            }
        }
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCidade(String cid) {
        cidade = cid;
    }

    public void setCodigoCliente(long codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    /**
     * 0 maps to liberado and 1 to bloqueado. Any other value, such as 2 or -1, falls through to
     * analise.
     */
    public String getSituacaoCredito(int situacao) {
        if (situacao == 0) {
            return context.getString(R.string.liberado);
        } else if (situacao == 1) {
            return context.getString(R.string.bloqueado);
        } else {
            return context.getString(R.string.analise);
        }
    }

    /**
     * Only 0 counts as normal. Every nonzero value, negative ones included, maps to atrasado.
     */
    public String getSituacaoFinanceira(int situacao) {
        if (situacao == 0) {
            return context.getString(R.string.normal);
        } else {
            return context.getString(R.string.atrasado);
        }
    }

    /**
     * The match is case-sensitive: 'A' is ativo, 'I' is inativo, and any other character,
     * including lowercase 'a', is excluido.
     */
    public String getSituacao(char situacao) {
        if (situacao == 'A') {
            return context.getString(R.string.ativo);
        } else if (situacao == 'I') {
            return context.getString(R.string.inativo);
        } else {
            return context.getString(R.string.excluido);
        }
    }

    /**
     * Only 'F' gives fisico. Every other character gives juridico.
     */
    public String getTipoCliente(char tipo) {
        if (tipo == 'F') {
            return context.getString(R.string.fisico);
        } else {
            return context.getString(R.string.juridico);
        }
    }

    /**
     * Opens and closes its own DAO on each call. It returns null both when no row matches and when
     * the query throws, and these two cases cannot be told apart from the result.
     */
    public ClienteRamo getRamo(long codigoRamo) {
        ClienteRamoDao crDao = FactoryDao.getClienteRamoDao(context);
        try {
            crDao.open();
            return (ClienteRamo) crDao.findByKey(ClienteRamo.DB_FIELD_CODIGO + " = " + codigoRamo);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            crDao.close();
        }
        return null;
    }

    /**
     * Copies the client field by field into a new object, taking phone, fax and email from the
     * arguments instead of c; isAtualizacao picks update over insert. Returns whether it saved.
     */
    public static boolean salvarClienteNovo(Context context, Cliente c, String fone, String fax,
                                         String email, boolean isAtualizacao) {
        ClienteDao clienteDao = FactoryDao.getClienteDao(context);
        try {
            clienteDao.open();
            // The client is only read through getters. The saved row is this new object, whose
            // telephone, fax and email come from the arguments rather than from c.
            Cliente clienteNovo = new Cliente();
            clienteNovo.setCodigo(c.getCodigo());
            clienteNovo.setNomeFantasia(c.getNomeFantasia());
            clienteNovo.setRazaoSocial(c.getRazaoSocial());
            clienteNovo.setSituacao(c.getSituacao());
            clienteNovo.setCnpj(c.getCnpj());
            clienteNovo.setTipoCliente(c.getTipoCliente());
            clienteNovo.setInscricaoEstadual(c.getInscricaoEstadual());
            clienteNovo.setCodigoRamo(c.getCodigoRamo());
            clienteNovo.setEndereco(c.getEndereco());
            clienteNovo.setBairro(c.getBairro());
            clienteNovo.setCodigoCidade(c.getCodigoCidade());
            clienteNovo.setUf(c.getUf());
            clienteNovo.setCep(c.getCep());
            clienteNovo.setTelefone(fone);
            clienteNovo.setFax(fax);
            clienteNovo.setEmail(email);
            clienteNovo.setCodigoMeioPagamento(c.getCodigoMeioPagamento());
            clienteNovo.setCodigoPrazoPagamento(c.getCodigoPrazoPagamento());
            clienteNovo.setCodigoTabelaDePreco(c.getCodigoTabelaDePreco());
            clienteNovo.setDescontoItem(c.getDescontoPadraoItem());
            clienteNovo.setLimiteCreditoTotal(c.getLimiteCreditoTotal());
            clienteNovo.setLimiteCreditoDisponivel(c.getLimiteCreditoDisponivel());
            clienteNovo.setSituacaoCredito(c.getSituacaoCredito());
            clienteNovo.setSituacaoFinanceira(c.getSituacaoFinanceira());
            clienteNovo.setDataFundacao(c.getDataFundacao());
            clienteNovo.setCapitalSocial(c.getCapitalSocial());
            clienteNovo.setEstabelecimento(c.getEstabelecimento());
            clienteNovo.setValorEstabelecimento(c.getValorEstabelecimento());
            clienteNovo.setTempoEstabelecimento(c.getTempoEstabelecimento());
            clienteNovo.setObservacao(c.getObservacao());
            clienteNovo.setDestacaIpi(c.getDestacaIpi());
            clienteNovo.setDestacaSituacaoTributaria(c.getDestacaSituacaoTributaria());
            clienteNovo.setDescontoAvistaItem(c.getDescontoAvistaItem());
            clienteNovo.setCodigoTransportadora(c.getCodigoTransportadora());
            clienteNovo.setDescontoPadraoPedido(c.getDescontoPadraoPedido());
            clienteNovo.setObrigaContagemEstoque(c.getObrigaContagemEstoque());
            clienteNovo.setCicloCompras(c.getCicloCompras());
            clienteNovo.setObrigaContagemEstoque(c.getObrigaContagemEstoque());
            clienteNovo.setCicloCompras(c.getCicloCompras());
            clienteNovo.setTipoDescontoVolume(c.getTipoDescontoVolume());
            clienteNovo.setDescontoMaximoVolume(c.getDescontoMaximoVolume());
            clienteNovo.setDescontoMaximoQtde(c.getDescontoMaximoQtde());
            // 0 = not yet sent
            clienteNovo.setEnviado(0);

            // The same copied object goes to either update or insert. The flag alone decides
            // which, and nothing here checks whether a row with this code already exists.
            if (isAtualizacao) {
                clienteDao.update(clienteNovo);
            } else {
                clienteDao.insert(clienteNovo);
            }

        } catch (DaoException e) {
            e.printStackTrace();
            // Only a DaoException yields false. A null c throws NullPointerException at its first
            // getter, and that exception reaches the caller; finally still closes the DAO.
            return false;
        } finally {
            clienteDao.close();
        }
        return true;
    }

    /**
     * Marks the field and returns false when its text is null or has zero length. Whitespace-only
     * text counts as filled. Passing null to setError clears a message left by an earlier failed
     * check.
     */
    public static boolean isValidaCampo(Context context, EditText campo) {
        boolean isValida = true;
        if (TextUtils.isEmpty(campo.getText())) {
            campo.setError(context.getString(R.string.campo_obrigatorio));
            isValida = false;
        } else {
            campo.setError(null);
        }
        return isValida;
    }
}
