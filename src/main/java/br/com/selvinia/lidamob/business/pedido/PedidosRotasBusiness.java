/*
 * Handles a day's client visit route on top of DAOs. It lists route entries and dates, records a
 * visit reason with date, time and GPS, checks whether the previous working day's route was
 * finished, and gathers client addresses for a route. Each DAO-backed method opens its DAO, runs a
 * query or update, and closes it in a finally block. DaoExceptions are logged or swallowed, and
 * list methods return an empty list instead of null. Route dates arrive as dd/MM/yyyy and
 * formataData converts them to yyyyMMdd before they reach the DAOs.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoMotivosDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PedidosRotasBusiness {

    private Context mContext;
    /**
     * Cast from the constructor context; it supplies the current GPS location in
     * updateCodigoMotivo, so a context that is not a ProgressAppCompatActivity makes the
     * constructor throw ClassCastException.
     */
    private ProgressAppCompatActivity mActivity;
    private static PedidosRotasBusiness uniqueInstance;

    private PedidosRotasBusiness(Context c) {
        this.mContext = c;
        mActivity = (ProgressAppCompatActivity) mContext;
    }

    /**
     * Not synchronized, and the context argument is ignored once an instance exists: callers keep
     * the first context until releaseInstance clears the cached instance.
     */
    public static PedidosRotasBusiness getInstance (Context c) {
        if (uniqueInstance == null)
            uniqueInstance = new PedidosRotasBusiness (c);
        return uniqueInstance;
    }

    public static void releaseInstance () {
        uniqueInstance = null;
    }

    /**
     * Reorders a dd/MM/yyyy string into yyyyMMdd by parsing with one formatter and printing with
     * another. A null, empty or unparseable input yields the empty string.
     */
    private String formataData(String strData) {
        if (!TextUtils.isEmpty(strData)) {
            SimpleDateFormat sdfApp = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdfApp.applyPattern("dd/MM/yyyy");
            SimpleDateFormat sdfData = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdfData.applyPattern("yyyyMMdd");
            Calendar calendario = Calendar.getInstance();
            Date data;
            try {
                data = sdfApp.parse(strData);
                calendario.setTime(data);
                return sdfData.format(calendario.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * The converted yyyyMMdd key goes to getPedidoRotas. On DaoException the error is only logged
     * and the caller gets an empty list, so failure and "no route" look the same.
     */
    public List<PedidoRotasDados> listRotas(String strData) {
        List<PedidoRotasDados> pedidoRotas = null;
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(mContext);
        String data = formataData(strData);
        try {
            pedidoRotasDao.open();
            pedidoRotas = pedidoRotasDao.getPedidoRotas(data);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            pedidoRotasDao.close();
        }
        return pedidoRotas != null ? pedidoRotas : new ArrayList<PedidoRotasDados>();
    }

    /**
     * Same open/query/close pattern as listRotas, returning an empty list when the DAO fails or
     * finds nothing.
     */
    public List<String> listDatas() {
        List<String> datas = null;
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(mContext);
        try {
            pedidoRotasDao.open();
            datas = pedidoRotasDao.getPedidoData();
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            pedidoRotasDao.close();
        }
        return datas != null ? datas : new ArrayList<String>();
    }

    /**
     * Returns false as soon as one entry of the previous working day's route is unvisited; an
     * empty route, including one caused by a DAO error, counts as finished.
     */
    public boolean validaRotaFinalizada () {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        simpleDateFormat.applyPattern("dd/MM/yyyy");
        Calendar dataAtual = Calendar.getInstance();
        dataAtual.setTime(new Date());

        // Verifica se a rota do dia anterior foi finalizada. Se o dia atual for segunda ou
        // domingo, verifica a rota da sexta-feira anterior.
        if (dataAtual.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
            dataAtual.add(Calendar.DAY_OF_YEAR, -3);
        else if (dataAtual.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            dataAtual.add(Calendar.DAY_OF_YEAR, -2);
        else
            dataAtual.add(Calendar.DAY_OF_YEAR, -1);

        // The date is formatted back to dd/MM/yyyy because listRotas expects that form and
        // converts it again. Worked case: Monday minus 3 days is Friday, Sunday minus 2 is Friday,
        // Saturday minus 1 is Friday, Tuesday minus 1 is Monday.
        List<PedidoRotasDados> rotas = listRotas(simpleDateFormat.format(dataAtual.getTime()));
        if (rotas != null) {
            for (PedidoRotasDados pedidoRotasDados : rotas) {
                // An entry counts as visited when it has an order number or a reason code above
                // zero; only an entry with neither ends the check with false.
                if (pedidoRotasDados.numeroPedido > 0 ||
                    pedidoRotasDados.codigoMotivo > 0) {
                    continue;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a new PedidoRotas from the displayed row's ordem, data and client code plus the
     * chosen reason, stamps the visit with the current date, time and location, and hands it to
     * the DAO's update.
     */
    public void updateCodigoMotivo(PedidoRotasDados pedidoRotasDados, long codigoMotivo) {
        PedidoRotas pedidoRotas = new PedidoRotas();
        pedidoRotas.ordem = pedidoRotasDados.ordem;
        pedidoRotas.data = pedidoRotasDados.data;
        pedidoRotas.codigoCliente = pedidoRotasDados.codigoCliente;
        pedidoRotas.codigoMotivo = codigoMotivo;
        SimpleDateFormat formatadorData = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatadorData.applyPattern("yyyyMMdd");
        pedidoRotas.dataVisita = formatadorData.format(new Date());
        // The same formatter is reused by switching its pattern, so the date must be formatted
        // before this line changes it.
        formatadorData.applyPattern("HHmmss");
        pedidoRotas.horaVisita = formatadorData.format(new Date());
        pedidoRotas.localizacaoGps = mActivity.getLocationCurrent();
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(mContext);
        try {
            pedidoRotasDao.open();
            pedidoRotasDao.update(pedidoRotas);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            pedidoRotasDao.close();
        }
    }

    /**
     * Fetches visit reasons through getPedidoMotivos with a null argument; on failure an empty
     * list is returned.
     */
    public List<PedidoMotivos> listMotivos() {
        List<PedidoMotivos> motivos = null;
        PedidoMotivosDao pedidoMotivosDao = FactoryDao.getPedidoMotivosDao(mContext);
        try {
            pedidoMotivosDao.open();
            motivos = pedidoMotivosDao.getPedidoMotivos(null);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            pedidoMotivosDao.close();
        }
        return motivos != null ? motivos : new ArrayList<PedidoMotivos>();
    }

    /**
     * Any DaoException leaves the count at zero, so a failed query reports that no routes exist.
     */
    public boolean verificaSeExisteRotas() {
        int totalRecords = 0;
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(mContext);
        try {
            pedidoRotasDao.open();
            totalRecords = pedidoRotasDao.numRecords();
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            pedidoRotasDao.close();
        }
        return totalRecords > 0;
    }

    /**
     * Returns true when the daily notice should be shown: no value is stored under "IA", or the
     * stored value is not today's yyyyMMdd date.
     */
    public boolean verificaAviso() {
        ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(mContext);
        String ultimoAviso = configuracoesBusiness.retornaValor("IA");
        // The configuration singleton is released right after reading so it is not kept bound to
        // this context.
        ConfiguracoesBusiness.releaseInstance();
        if (!TextUtils.isEmpty(ultimoAviso)) {
            SimpleDateFormat formatadorData = (SimpleDateFormat) SimpleDateFormat.getInstance();
            formatadorData.applyPattern("yyyyMMdd");
            return !ultimoAviso.equals(formatadorData.format(new Date()));
        }
        return true;
    }

    /**
     * Stores today's yyyyMMdd date under "IA", which makes verificaAviso return false for the rest
     * of the day.
     */
    public void setDataAviso() {
        ConfiguracoesBusiness configuracoesBusiness = ConfiguracoesBusiness.getInstance(mContext);
        SimpleDateFormat formatadorData = (SimpleDateFormat) SimpleDateFormat.getInstance();
        formatadorData.applyPattern("yyyyMMdd");
        configuracoesBusiness.atualizaValor("IA", formatadorData.format(new Date()));
        ConfiguracoesBusiness.releaseInstance();
    }

    /**
     * Joins the route's client codes into one comma-separated text, for example codes 10, 20 and
     * 30 give "10, 20, 30", and passes it with the yyyyMMdd date to the client DAO. Uses the
     * supplied context rather than mContext.
     */
    public List<ClienteRoteiro> tracarRoteiro(Context c, List<PedidoRotasDados> rotas, String data) {
        data = formataData(data);
        List<ClienteRoteiro> clientesRoteiros = null;
        if (rotas != null && rotas.size() > 0) {
            String codigoClientes = "";
            for (PedidoRotasDados rota : rotas) {
                codigoClientes += ((!TextUtils.isEmpty(codigoClientes)) ? ", " : "") + rota.codigoCliente;
            }
            ClienteDao clienteDao = FactoryDao.getClienteDao(c);
            try {
                clienteDao.open();
                clientesRoteiros = clienteDao.getClientesRoteiros(codigoClientes, data);
            } finally {
                clienteDao.close();
            }
        }
        return clientesRoteiros != null ? clientesRoteiros : new ArrayList<ClienteRoteiro>();
    }

    /**
     * Linear search returning the first entry with the given client code, or null for a null or
     * empty list or no match.
     */
    private PedidoRotasDados getClienteRota(List<PedidoRotasDados> rotas, long codigoCliente) {
        if (rotas != null && rotas.size() > 0) {
            for (PedidoRotasDados rota : rotas) {
                if (rota.codigoCliente == codigoCliente) {
                    return rota;
                }
            }
        }
        return null;
    }

    public static class ClienteRoteiro {
        public long codigo;
        public String endereco;
        public String cidade;
        public String bairro;
        public String uf;
        public String cep;
    }

    /**
     * Row shown for one route stop; numeroPedido and codigoMotivo above zero mark the stop as
     * visited in validaRotaFinalizada.
     */
    public static class PedidoRotasDados {
        public long codigoCliente;
        public String cliente;
        public String data;
        public long numeroPedido;
        public long dtUltimaCompra;
        public long dtUltimoPedido;
        public boolean selecionado;
        public long codigoMotivo;
        public int ordem;
        public int obrigaContagemEstoque;
    }

    /**
     * Looks up the route record by client code, with the code concatenated into the key
     * expression, and returns its reason code. Returns 0 when no record exists or the DAO throws.
     */
    public static long getCodigoMotivo(Context c, long codigoCliente) {
        long codigoMotivo = 0;
        PedidoRotasDao pedidoRotasDao = FactoryDao.getPedidoRotasDao(c);
        try {
            pedidoRotasDao.open();
            PedidoRotas pedidoRotas = null;
            pedidoRotas = (PedidoRotas) pedidoRotasDao.findByKey(PedidoRotas.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
            if (pedidoRotas != null) {
                codigoMotivo = pedidoRotas.codigoMotivo;
            }
        } catch (DaoException e) {
        } finally {
            pedidoRotasDao.close();
        }
        return codigoMotivo;
    }

    /**
     * True only when a stock-count record exists for the client; a DaoException leaves it false.
     */
    private static boolean isContagemEstoque(Context context, long codigoCliente) {
        boolean result = false;
        ContagemEstoqueDao contagemEstoqueDao = FactoryDao.getContagemEstoqueDao(context);
        try {
            contagemEstoqueDao.open();
            ContagemEstoque contagemEstoque = null;
            contagemEstoque = (ContagemEstoque) contagemEstoqueDao.findByKey(ContagemEstoque.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente);
            result = contagemEstoque != null;
        } catch (DaoException e) {
        } finally {
            contagemEstoqueDao.close();
        }
        return result;
    }

    /**
     * Counting is required only when diaSemana is 1, the client has no stock-count record and
     * there is no order number above zero. Because of short-circuiting, the stock-count query runs
     * only when diaSemana is 1. Example: diaSemana 1, no count and numPedido 0 give true;
     * numPedido 5 gives false.
     */
    public static boolean obrigaRealizarContagemEstoque(Context c, int diaSemana, long codigoCliente, long numPedido) {
        return (diaSemana == 1 && !isContagemEstoque(c, codigoCliente)) && numPedido <= 0;
    }

    /**
     * When diaSemana is 1, looks up a client order whose send flag is 0 and copies it into a
     * PedidoDados marked selected with an empty razaoSocial. Returns null on other days, when no
     * such order exists, or on DaoException.
     */
    public PedidoBusiness.PedidoDados verificaPedidoContagemEstoque(int diaSemana, long codigoCliente) {
        PedidoBusiness.PedidoDados pedidoDados = null;
        if (diaSemana == 1) {
            PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
            try {
                pedidoDao.open();
                Pedido pedido = (Pedido) pedidoDao.findByKey(Pedido.DB_FIELD_CODIGO_CLIENTE + " = " + codigoCliente + " AND " +
                                                             Pedido.DB_FIELD_ENVIAR_PEDIDO_EMPRESA + " = 0");
                if (pedido != null) {
                    pedidoDados = new PedidoBusiness.PedidoDados();
                    pedidoDados.numero = pedido.numeroPedido;
                    pedidoDados.codigoEmpresa = pedido.codigoEmpresa;
                    pedidoDados.codigoCliente = pedido.codigoCliente;
                    pedidoDados.cnpjCliente = pedido.cnpjCliente;
                    pedidoDados.valorTotal = pedido.valorTotalPedidoLiquido;
                    pedidoDados.razaoSocial = "";
                    pedidoDados.selecionado = true;
                    pedidoDados.dataEmissao = pedido.dataEmissao;
                    pedidoDados.enviar = pedido.enviarPedidoEmpresa;
                }
            } catch (DaoException e) {
            } finally {
                pedidoDao.close();
            }
        }
        return pedidoDados;
    }
}
