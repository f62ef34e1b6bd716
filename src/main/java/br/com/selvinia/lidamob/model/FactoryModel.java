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

/**
 * Maps a numeric entity id to a fresh, empty entity instance.
 */
public class FactoryModel {

    /**
     * Returns null for any id not listed, so callers must check before calling createParser or
     * createDao. Each case label must be unique or the switch will not compile, so a new entity
     * needs an id no other case uses.
     */
    public static AbstractEntity getEntity(int entityId) {
        switch (entityId) {
            // HeaderArquivo.DB_ID is 0, the same value as the default entityId of a class that
            // never sets it.
            case HeaderArquivo.DB_ID: return new HeaderArquivo();
            case 2: return new Parametros();
            case 10: return new Usuarios();
            case 13: return new Cliente();
            case 15: return new ClienteRamo();
            case 14: return new ClienteCobranca();
            case 25: return new ClienteContatos();
            case 37: return new ClienteFinanceiro();
            case 27: return new ClienteHistoricoDeVendas();
            case 29: return new ClienteHistoricoDeVendasItens();
            case 31: return new ClienteHistoricoDeTitulos();
            case 73: return new ClienteSocios();
            case 74: return new ClienteReferenciasComerciais();
            case 75: return new ClienteReferenciasBancarias();
            case 42: return new Produto();
            case 19: return new ProdutoTabelaPreco();
            case 44: return new ProdutoPreco();
            case 46: return new ProdutoInformacoesTecnicas();
            case 38: return new ProdutoGrupo();
            case 40: return new ProdutoSubGrupo();
            case 58: return new ProdutoCores();
            case 59: return new ProdutoTamanhos();
            case 68: return new ProdutoLoteEstoque();
            case 67: return new ProdutoEstoque();
            case 86: return new ProdutoSemVenda();
            case 60: return new PedidoSubstituicaoTributaria();
            case 21: return new PedidoCondicaoPagamento();
            case 23: return new PedidoMeioPagamento();
            case 92: return new PedidoTransportadora();
            case 34: return new PedidoRotas();
            case 36: return new PedidoMotivos();
            case 95: return new PedidoTipos();
            case 87: return new PedidoCidadeGrupo();
            // Cases that use a DB_ID constant stay in step with the class; the literal cases must
            // be kept equal to the ids their classes set.
            case Cidade.DB_ID: return new Cidade();
            case Empresa.DB_ID: return new Empresa();
            case 53: return new Metas();
            case 79: return new Periodo();
            case 80: return new MetaValor();
            case MetaPeso.DB_ID: return new MetaPeso();
            case MetaGrupo.DB_ID: return new MetaGrupo();
            case 78: return new Volume();
            case 88: return new VolumeEspecial();
            case 89: return new VolumeLimiteCliente();
            case 83: return new Politica();
            case 84: return new PoliticaFamilia();
            // Configuracoes has no case here, so it cannot be created through this factory.
            default:
                return null;
        }
    }
}
