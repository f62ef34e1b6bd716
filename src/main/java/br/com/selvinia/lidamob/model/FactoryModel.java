/*
 * Turns a numeric entity id into a fresh, empty instance of the matching entity class. Code that
 * only knows an id can then ask that object for its parser, DAO, table names and column map. Every
 * case label is some class's DB_ID constant, and Java rejects duplicate case labels, so two
 * classes sharing an id would fail to compile; this keeps the mapping one-to-one. Classes without
 * a DB_ID, such as Configuracoes, cannot be produced here.
 */
package br.com.selvinia.lidamob.model;

import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteCobranca;
import br.com.selvinia.lidamob.model.cliente.ClienteContatos;
import br.com.selvinia.lidamob.model.cliente.ClienteFinanceiro;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeTitulos;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.cliente.ClienteRamo;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;
import br.com.selvinia.lidamob.model.cliente.ClienteSocios;
import br.com.selvinia.lidamob.model.pedido.PedidoCidadeGrupo;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoMeioPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoMotivos;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;
import br.com.selvinia.lidamob.model.pedido.PedidoSubstituicaoTributaria;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;
import br.com.selvinia.lidamob.model.pedido.PedidoTransportadora;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoCores;
import br.com.selvinia.lidamob.model.produto.ProdutoEstoque;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoInformacoesTecnicas;
import br.com.selvinia.lidamob.model.produto.ProdutoLoteEstoque;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;
import br.com.selvinia.lidamob.model.produto.ProdutoTamanhos;
import br.com.selvinia.lidamob.model.produto.Volume;
import br.com.selvinia.lidamob.model.produto.VolumeEspecial;
import br.com.selvinia.lidamob.model.produto.VolumeLimiteCliente;

public class FactoryModel {

    /**
     * Returns a new object on every call, never a shared one, so callers may fill and keep it.
     * Traced through the switch: 0 gives a HeaderArquivo, 17 a Cidade, 66 an Empresa, 81 a
     * MetaPeso and 82 a MetaGrupo. For those shown classes the constructor sets entityId to the
     * same number, so getEntity(17).entityId is 17.
     */
    public static AbstractEntity getEntity(int entityId) {
        // To add an entity type, give it a public static final int DB_ID that is a compile-time
        // constant used by no other case, then add its case here. A non-final or non-constant
        // field cannot serve as a case label.
        switch (entityId) {
            case HeaderArquivo.DB_ID: return new HeaderArquivo();
            case Parametros.DB_ID: return new Parametros();
            case Usuarios.DB_ID: return new Usuarios();
            case Cliente.DB_ID: return new Cliente();
            case ClienteRamo.DB_ID: return new ClienteRamo();
            case ClienteCobranca.DB_ID: return new ClienteCobranca();
            case ClienteContatos.DB_ID: return new ClienteContatos();
            case ClienteFinanceiro.DB_ID: return new ClienteFinanceiro();
            case ClienteHistoricoDeVendas.DB_ID: return new ClienteHistoricoDeVendas();
            case ClienteHistoricoDeVendasItens.DB_ID: return new ClienteHistoricoDeVendasItens();
            case ClienteHistoricoDeTitulos.DB_ID: return new ClienteHistoricoDeTitulos();
            case ClienteSocios.DB_ID: return new ClienteSocios();
            case ClienteReferenciasComerciais.DB_ID: return new ClienteReferenciasComerciais();
            case ClienteReferenciasBancarias.DB_ID: return new ClienteReferenciasBancarias();
            case Produto.DB_ID: return new Produto();
            case ProdutoTabelaPreco.DB_ID: return new ProdutoTabelaPreco();
            case ProdutoPreco.DB_ID: return new ProdutoPreco();
            case ProdutoInformacoesTecnicas.DB_ID: return new ProdutoInformacoesTecnicas();
            case ProdutoGrupo.DB_ID: return new ProdutoGrupo();
            case ProdutoSubGrupo.DB_ID: return new ProdutoSubGrupo();
            case ProdutoCores.DB_ID: return new ProdutoCores();
            case ProdutoTamanhos.DB_ID: return new ProdutoTamanhos();
            case ProdutoLoteEstoque.DB_ID: return new ProdutoLoteEstoque();
            case ProdutoEstoque.DB_ID: return new ProdutoEstoque();
            case ProdutoSemVenda.DB_ID: return new ProdutoSemVenda();
            case PedidoSubstituicaoTributaria.DB_ID: return new PedidoSubstituicaoTributaria();
            case PedidoCondicaoPagamento.DB_ID: return new PedidoCondicaoPagamento();
            case PedidoMeioPagamento.DB_ID: return new PedidoMeioPagamento();
            case PedidoTransportadora.DB_ID: return new PedidoTransportadora();
            case PedidoRotas.DB_ID: return new PedidoRotas();
            case PedidoMotivos.DB_ID: return new PedidoMotivos();
            case PedidoTipos.DB_ID: return new PedidoTipos();
            case PedidoCidadeGrupo.DB_ID: return new PedidoCidadeGrupo();
            case Cidade.DB_ID: return new Cidade();
            case Empresa.DB_ID: return new Empresa();
            case Metas.DB_ID: return new Metas();
            case Periodo.DB_ID: return new Periodo();
            case MetaValor.DB_ID: return new MetaValor();
            case MetaPeso.DB_ID: return new MetaPeso();
            case MetaGrupo.DB_ID: return new MetaGrupo();
            case Volume.DB_ID: return new Volume();
            case VolumeEspecial.DB_ID: return new VolumeEspecial();
            case VolumeLimiteCliente.DB_ID: return new VolumeLimiteCliente();
            case Politica.DB_ID: return new Politica();
            case PoliticaFamilia.DB_ID: return new PoliticaFamilia();
            // Any id with no case, such as a negative number or one never registered, yields null,
            // so callers must check the result before calling methods on it.
            default:
                return null;
        }
    }
}
