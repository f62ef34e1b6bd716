/*
 * Renders the client list. Each recycled row gets a status icon, two configurable text columns,
 * and a red highlight when the client has neither ordered nor bought within the CLIDIASCOMPRA day
 * limit read from ParametrosBusiness. getView caches the row views in a RecordHolder on the row
 * tag and also stores the parsed code and city there. A click listener set on every bind reads
 * that holder back and passes the code, the city and the displayed name text to
 * IListClientesCaller.onClickSelected. colunas picks which field goes in each text, and setColunas
 * swaps it for later binds.
 */
package br.com.selvinia.lidamob.adapter.cliente;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.cliente.ClienteBusiness.ClienteDados;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ListClientesAdapter extends ArrayAdapter<ClienteDados> {

	private List<ClienteDados> data = new ArrayList<>();
	private LayoutInflater mInflater;
	private IListClientesCaller mCaller;
	private Context mContext;
	private ParametrosBusiness mParametrosBusiness;
	/**
	 * Indexed at 1 and 2 in getView, so it must hold at least three entries. Index 1 picks the
	 * first text and index 2 the second.
	 */
	private int[] colunas;
	
    public ListClientesAdapter(Context context, List<ClienteDados> data, int[] colunas, IListClientesCaller caller) {
        super(context, R.layout.layout_list_clientes, data);
        this.data = data;
        mContext = context;
        mCaller = caller;
        this.colunas = colunas;
        mParametrosBusiness = ParametrosBusiness.getInstance(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public void setColunas(int[] colunas) {
    	this.colunas = colunas;
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        RecordHolder holder = null;
        ClienteDados dados = data.get(position);
        if (row == null) {
            row = mInflater.inflate(R.layout.layout_list_clientes, parent, false);
            holder = new RecordHolder();
            holder.ll_linha_cliente = (LinearLayout) row.findViewById(R.id.ll_linha_cliente);
            holder.situacao = (ImageView) row.findViewById(R.id.situacao);
            holder.razaoSocial = (TextView) row.findViewById(R.id.razao_social);
            holder.cidade = (TextView) row.findViewById(R.id.cidade);
            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }
        
        // situacao 2 wins over everything: situacao 2 with situacaoCredito 1 still shows the
        // analysis icon. Otherwise situacao 1 or situacaoCredito 1 shows blocked, for example
        // situacao 0 with situacaoCredito 1.
        if (dados.situacao == 2) {
        	holder.situacao.setImageResource(R.drawable.ic_situacao_analise);
        } else if (dados.situacao == 1 || dados.situacaoCredito == 1) { 
        	holder.situacao.setImageResource(R.drawable.ic_situacao_bloqueado);
        } else {
        	holder.situacao.setImageResource(R.drawable.ic_situacao_liberado);
        }
        
        // codigo must be a numeric string, since Long.parseLong throws NumberFormatException
        // otherwise. The parsed value and the city name ride on the holder for the click listener.
        holder.codigo = Long.parseLong(dados.codigo);
        holder.cidadeNome = dados.cidade;
        // 1 joins code and razaoSocial, so codigo "42" and razaoSocial "ABC" give "42 - ABC". 2
        // shows razaoSocial, 3 shows nomeFantasia, and any other value sets no text.
        if (colunas[1] == 2) {
        	holder.razaoSocial.setText(dados.razaoSocial);	
        } else if (colunas[1] == 3) {
        	holder.razaoSocial.setText(dados.nomeFantasia);
        } else if (colunas[1] == 1) {
        	holder.razaoSocial.setText(dados.codigo + " - " + dados.razaoSocial);
        }
        
        // 4 shows the city, 5 the bairro and 6 the cnpj; any other value sets no text.
        if (colunas[2] == 4) {
        	holder.cidade.setText(dados.cidade);
        } else if (colunas[2] == 5) {
        	holder.cidade.setText(dados.bairro);
        } else if (colunas[2] == 6) {
        	holder.cidade.setText(dados.cnpj);
        }
        
        // Both branches set the background and both text colors, so a recycled row never keeps
        // another client's highlight.
        if (validaUltimaCompra(dados.dataUltimoPedido, dados.dataUltimaCompra)) {
        	holder.ll_linha_cliente.setBackgroundColor(mContext.getResources().getColor(R.color.vermelho));
        	holder.razaoSocial.setTextColor(mContext.getResources().getColor(R.color.branco));
        	holder.cidade.setTextColor(mContext.getResources().getColor(R.color.branco));
        } else {
        	holder.ll_linha_cliente.setBackgroundColor(mContext.getResources().getColor(R.color.branco));
        	holder.razaoSocial.setTextColor(mContext.getResources().getColor(R.color.preto));
        	holder.cidade.setTextColor(mContext.getResources().getColor(R.color.preto));
        }
        
        // Re-set on every bind. The third argument is whatever the name text shows now, so with
        // colunas[1] equal to 1 it includes the code prefix.
        row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RecordHolder holder = (RecordHolder) view.getTag();
				if (holder != null) {
					mCaller.onClickSelected(holder.codigo, holder.cidadeNome, holder.razaoSocial.getText().toString());
				}
			}
		});
        
        return row;
    }
    
    /**
     * True means "highlight". A CLIDIASCOMPRA of 0 turns the check off and highlights no row.
     * Otherwise a recent order or purchase clears it: with 30 days, an order 29 days old returns
     * false.
     */
    private boolean validaUltimaCompra(long ultimoPedido, long ultimaCompra) {
    	// Read on each call, so every row bind consults the parameter again.
    	int clidiascompra = mParametrosBusiness.retornaValorInt("CLIDIASCOMPRA");
    	if (clidiascompra == 0) {
    		return false;
    	}
		// The order date is checked before the purchase date. A value of 0 counts as no date, so
		// with both at 0 and a nonzero limit the row is highlighted.
		if (ultimoPedido > 0 && getDias(ultimoPedido) < clidiascompra) {
			return false;
		} else if (ultimaCompra > 0 && getDias(ultimaCompra) < clidiascompra) {
			return false;
		}
		return true;
	}
    
    /**
     * Whole days from the given instant to now, truncated by integer division: 36 hours ago gives
     * 1, and 36 hours in the future gives -1. Zero or negative input returns 0. 24*60*60*1000 is
     * 86400000, within int range.
     */
    public static int getDias(long dataMillis) {
    	int diasUltimaCompra = 0;
    	if (dataMillis > 0) {
    		Calendar ultimaCompra = Calendar.getInstance();
    		ultimaCompra.setTime(new Date(dataMillis));
    		
    		Calendar agora = Calendar.getInstance();
    		
    		long diff = agora.getTimeInMillis() - ultimaCompra.getTimeInMillis();
    		diasUltimaCompra = (int)(diff / (24 * 60 * 60 * 1000));
    	}
    	return diasUltimaCompra;
    }
    
    public void setData(List<ClienteDados> data) {
    	// Empties and refills the list shared with ArrayAdapter. Null leaves it empty, and the
    	// view is not notified here.
    	this.data.clear();
    	if (data != null) {
    		this.data.addAll(data);
    	}
    }
    
    public void addData(ClienteDados row) {
    	this.data.add(row);
    }

	@Override
	public void clear() {
		data.clear();
	}
    
    static class RecordHolder {
        public LinearLayout ll_linha_cliente;
		public ImageView situacao;
        public TextView razaoSocial;
        public TextView cidade;
        public String cidadeNome;
        public long codigo;
    }
    
}
