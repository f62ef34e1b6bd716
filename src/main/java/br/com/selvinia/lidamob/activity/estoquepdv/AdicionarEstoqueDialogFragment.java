/*
 * Dialog for entering one product's count at a point of sale: a price field plus a list of rows,
 * each with a stock quantity and an expiry date, which the user can add to or remove. The opener
 * sets mProdutoContagemEstoque and mCaller before showing it. After recreation, both come back
 * from the saved bundle and the hosting activity. On the add button, the rows are read into the
 * product's listEstoque and estoqueTotal, then checked in order: required dates, typed date
 * format, near expiry, duplicate dates and zero stock. When all pass, the product goes to
 * mCaller.updateList and the dialog closes.
 */
package br.com.selvinia.lidamob.activity.estoquepdv;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness.EstoqueValidade;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness.ProdutoContagemEstoque;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.helpers.ILayoutContagemEstoqueCaller;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;
import br.com.selvinia.lidamob.helpers.LayoutContagemEstoque;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * Row removal goes through a yes/no question whose answer returns to onShowQuestionYes;
 * acknowledging the near-expiry warning returns to onShowMessage.
 */
public class AdicionarEstoqueDialogFragment extends DialogFragment
		implements View.OnClickListener, IShowMessageCaller,
		IShowQuestionYesNoCaller, ILayoutContagemEstoqueCaller {

	/**
	 * Doubles as the message tag: a near-expiry warning shown with this tag saves when
	 * acknowledged, once the duplicate-date and zero-stock checks pass.
	 */
	private static final int TAG_30_DIA = 30;
	/**
	 * Tag of the remove-row question; the row's key travels as the question's data.
	 */
	private static final int TAG_REMOVE = 5;
	private TextView mDescricao;
	private EditText mPreco;
	public ProdutoContagemEstoque mProdutoContagemEstoque;
	private LinearLayout mContainerEstoque;
	private EstoquePdvBusiness mPdvBusiness;
	/**
	 * Whether this product needs an expiry date, asked of EstoquePdvBusiness by product, group and
	 * subgroup codes; it is also passed to each row's getContagemEstoque.
	 */
	private boolean mObrigaValidade;
	/**
	 * Source of row keys; one key is drawn per row added, whether the row is blank or rebuilt from
	 * a saved entry.
	 */
	private Random mRandom;
	private Bundle mSavedInstanceState;

	/**
	 * Receives the finished product; it must be set before the dialog is shown, because
	 * onCreateView fills it from the activity only after a restore.
	 */
	public IUpdateAdicionarEstoque mCaller;
	/**
	 * Saved and restored with the product under the "position" key.
	 */
	public int mPosition;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The product carries the rows only as last read by onClickAdicionar; text typed since
		// then is not in it.
		outState.putInt("position", mPosition);
		outState.putSerializable("produto", mProdutoContagemEstoque);

		super.onSaveInstanceState(outState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// Must run before the view is returned, since a window feature can only be requested
    	// before its content is set.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	View view = inflater.inflate(R.layout.fragment_adiciona_estoque, container, false);
    	mRandom = new Random();
    	
		mSavedInstanceState = savedInstanceState;
		// A non-null bundle means recreation: the product and position come back under the keys
		// written in onSaveInstanceState.
		if( mSavedInstanceState != null ) {
			mPosition = mSavedInstanceState.getInt("position", 0);
			mProdutoContagemEstoque = (ProdutoContagemEstoque)mSavedInstanceState.getSerializable("produto");
			// The caller is not kept either; the count screen that opens this dialog is it.
			mCaller = (IUpdateAdicionarEstoque)getActivity();
		}

    	mPdvBusiness = EstoquePdvBusiness.getInstance(getActivity());
    	// Reads the product's codes, so on first creation mProdutoContagemEstoque must already be
    	// assigned.
    	mObrigaValidade = mPdvBusiness.isObrigaDataValidade(mProdutoContagemEstoque.codigo,
    			mProdutoContagemEstoque.codigoGrupo, mProdutoContagemEstoque.codigoSubGrupo);
    	
        // fillLayout adds one blank row; init later replaces it when the product already has
        // entries.
        fillLayout(view);
        // Focus and keyboard go to the price field first.
        KeyboardHelper.showKeyboard(getActivity(), mPreco);

		return view;
    }
    
    /**
     * Runs once per view, after its saved state: the rows share their ids, so that state would
     * give every row the last row's text. Saved rows replace the blank row that fillLayout added.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
    	super.onViewStateRestored(savedInstanceState);
		init();
    }

    /**
     * The product is restored in onCreateView and the rows rebuilt in onViewStateRestored, so
     * resuming keeps what the user typed.
     */
    public void onResume() {
    	super.onResume();
    }

    public void onStart() {
    	super.onStart();
    }
    
    public void	onPause() {
        super.onPause();
    }

    public void	onDestroy() {
    	super.onDestroy();
    }

    /**
     * Binds the views, starts the container with a single blank row, and wires three buttons:
     * cancel closes without saving, add validates and saves, and add-row appends a row; the
     * class's own onClick is not involved.
     */
    private View fillLayout(View view) {
    	mDescricao = (TextView)view.findViewById(R.id.descricao_produto);
    	
    	mPreco = (EditText)view.findViewById(R.id.edit_preco);
    	
    	mContainerEstoque = (LinearLayout)view.findViewById(R.id.container_estoque);
    	
    	// Clearing first ensures the container holds exactly one blank row after this call.
    	mContainerEstoque.removeAllViews();
    	onClickAdicionarEstoque();
    	
    	ImageButton btn = (ImageButton)view.findViewById(R.id.button_cancelar);
    	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
    	
    	btn = (ImageButton)view.findViewById(R.id.button_adicionar);
    	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickAdicionar();
			}
		});
    	
    	btn = (ImageButton)view.findViewById(R.id.button_adicionar_estoque);
    	btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickAdicionarEstoque();
			}
		});
    	
    	return view;
    }
    
    /**
     * Fails at the first row that has stock above zero and an empty date; rows with zero or less
     * stock may leave the date blank, and with mObrigaValidade false every row passes.
     */
    private boolean validaCampoValidade() {
    	if( !mObrigaValidade ) {
    		return true;
    	}
    	
    	boolean campoValido = true;

    	int childrenCount = mContainerEstoque.getChildCount();
    	// The loop condition stops at the first failing row.
    	for( int i = 0; i < childrenCount && campoValido; i++ ) {
    		
    		View view = mContainerEstoque.getChildAt(i);
    		if( view instanceof LayoutContagemEstoque ) {
        		LayoutContagemEstoque item = (LayoutContagemEstoque)view; 
    			if( (item != null) && (item.getEstoque() > 0) 
    					&& (TextUtils.isEmpty(item.getValidade())) ) {
    				campoValido = false;
    			}
    		}
    	}
    	
    	return campoValido;
    }
    
    /**
     * Fails when a row with stock above zero has a date whose getDiasPrazo result is 30 or less:
     * 30 days left fails, 31 passes. Empty dates are skipped here.
     */
    private boolean validaPrazoValidade() {
    	boolean prazoValido = true;

    	int childrenCount = mContainerEstoque.getChildCount();
    	for( int i = 0; i < childrenCount && prazoValido; i++ ) {
    		
    		View view = mContainerEstoque.getChildAt(i);
    		if( view instanceof LayoutContagemEstoque ) {
        		LayoutContagemEstoque item = (LayoutContagemEstoque)view; 
    			if( (item != null) && (item.getEstoque() > 0) ) {
    				String validade = item.getValidade();
    				if( !TextUtils.isEmpty(validade) ) {
    					if( mPdvBusiness.getDiasPrazo(validade) <= TAG_30_DIA ) {
        	    			prazoValido = false;
        	    		}
    				}
    			}
    		}
    	}
    	return prazoValido;
    }

    /**
     * Checks the date typed in each row; an empty date is left to validaCampoValidade.
     */
    private boolean validaDataDigitada() {
    	boolean campoValido = true;
    	int childrenCount = mContainerEstoque.getChildCount();
    	for( int i = 0; i < childrenCount && campoValido; i++ ) {
    		
    		View view = mContainerEstoque.getChildAt(i);
    		if( view instanceof LayoutContagemEstoque ) {
        		LayoutContagemEstoque item = (LayoutContagemEstoque)view; 
    			if( item != null ) {
    				String validade = item.getValidade();
    				// An empty date passes, and any other date must pass validaData; the loop ends
    				// at the first bad date.
    				campoValido = TextUtils.isEmpty(validade) || validaData(validade);
    			}
    		}
    	}
    	return campoValido;
    }
    
	/**
	 * Expects a 10-character dd?mm?yyyy string; only day 1-31 and month 1-12 are checked, so
	 * "31/02/2024" passes and the year is never read. A non-numeric day or month is rejected.
	 */
	private boolean validaData(String data) {
    	boolean campoValido = true;
		if( data.trim().length() == 10 ) {
			
			String strData = data.substring(0,2) + "/" + data.substring(3,5);
			
			 int dia;
		     int mes;
		     try {
		    	 // Characters 0-1 are read as the day and 3-4 as the month; the characters at
		    	 // positions 2 and 5 may be anything.
		    	 dia = Integer.valueOf(data.substring(0,2));
		    	 mes = Integer.valueOf(data.substring(3,5));
		     } catch( NumberFormatException e ) {
		    	 return false;
		     }
		     
		     if( mes < 1 || mes > 12 || dia < 1 || dia > 31 ) {
		    	 campoValido = false;
		     }
			
			
		} else {
			campoValido = false;
		}
		return campoValido;
	}
    
    /**
     * Reads the form into the product before the format, near-expiry, duplicate and zero checks
     * run, so a later failed check leaves the product's price and listEstoque already replaced by
     * what was typed.
     */
    private void onClickAdicionar() {
		// Runs before anything is stored, so a missing required date leaves the product unchanged.
		if( !validaCampoValidade() ) {
			new ShowMessage(
					getActivity(), 
					getString(R.string.e_obrigatorio_informar_data_validade_produto), 
					1, 
					null, 
					null);
			return;
		}
		
		
		String preco = mPreco.getText().toString();
		if( TextUtils.isEmpty(preco) ) {
			// An empty price is stored as zero through the same parse as a typed value.
			preco = "0.00";
		}
		
		mProdutoContagemEstoque.preco = PedidoUtil.desformataNumero(preco);
		// The list is rebuilt from the rows on every press; clearing instead of appending keeps
		// repeated presses from duplicating entries.
		if( mProdutoContagemEstoque.listEstoque == null ) {
			mProdutoContagemEstoque.listEstoque = new ArrayList<EstoqueValidade>();
		} else {
			mProdutoContagemEstoque.listEstoque.clear();
		}
		
		int estoqueTotal = 0;
    	int childrenCount = mContainerEstoque.getChildCount();
    	for( int i = 0; i < childrenCount; i++ ) {
    		
    		View view = mContainerEstoque.getChildAt(i);
    		if( view instanceof LayoutContagemEstoque ) {
        		LayoutContagemEstoque item = (LayoutContagemEstoque)view;
    			if( item != null ) {
    				// A row may return null, and then adds nothing to the list or the total; for
    				// example, rows of 4 and 6 give estoqueTotal 10.
    				EstoqueValidade estoqueValidade = item.getContagemEstoque(mObrigaValidade);
    				if( estoqueValidade != null ) {
    					estoqueTotal += estoqueValidade.estoque;
     					mProdutoContagemEstoque.listEstoque.add(estoqueValidade);
    				}
    			}
    		}
    	}
		mProdutoContagemEstoque.estoqueTotal = estoqueTotal;
		if( mProdutoContagemEstoque.listEstoque != null ) {
			// Date checks run only when at least one row produced an entry; with none, the product
			// is saved with an empty list and a total of zero.
			if( mProdutoContagemEstoque.listEstoque.size() != 0 ) {
		    	
		    	if( !validaDataDigitada() ) {
		    		// Tag 1 is not handled by onShowMessage, so dismissing this message only
		    		// returns to the form.
		    		new ShowMessage(getActivity(), "Data inválida digitada. Verifique!", 1, null, this);
				} else {
					if( !validaPrazoValidade() ) {
			    		// TAG_30_DIA makes onShowMessage continue to the final checks once the
			    		// user acknowledges the warning.
			    		new ShowMessage(getActivity(), getString(R.string.a_validade_deste_produto_menor_que_30_dias), 
			    				TAG_30_DIA, null, this);
			    	} else {
			    		salvaSeValidadesEEstoqueValidos();
			    	}
				}
			} else {
				mCaller.updateList(mProdutoContagemEstoque);
				dismiss();
			}
		} else {
			mCaller.updateList(mProdutoContagemEstoque);
			dismiss();
		}
	}
    
    /**
     * Compares every pair of entries by date string, so three entries need three comparisons, and
     * any equal pair fails; zero or one entry always passes.
     */
    private boolean validaValidadeIgual() {
    	if( mProdutoContagemEstoque.listEstoque.size() <= 1 ) {
    		return true;
    	}
    	
    	for( int i = 0; i < mProdutoContagemEstoque.listEstoque.size(); i++ ) {
    		EstoqueValidade validade = mProdutoContagemEstoque.listEstoque.get(i);
    		for( int j = i + 1; j < mProdutoContagemEstoque.listEstoque.size(); j++ ) {
    			EstoqueValidade validade2 = mProdutoContagemEstoque.listEstoque.get(j);
    			if( validade.validade.equals(validade2.validade) ) {
    				return false;
    			}
    		}
    	}
		return true;
	}
    
    private boolean validaEstoqueZero() {
    	for( EstoqueValidade validade : mProdutoContagemEstoque.listEstoque ) {
    		// Any entry with stock of zero or less rejects the whole save, even though the date
    		// checks skipped such rows.
    		if( validade.estoque <= 0 ) {
    			return false;
    		}
    	}
		return true;
	}

	/**
	 * Appends a blank row under a new random key; this fragment is passed as the row's caller, and
	 * its onClickDelete answers that row's delete request.
	 */
	private void onClickAdicionarEstoque() {
    	int key = mRandom.nextInt();
    	LayoutContagemEstoque contagemEstoque = new LayoutContagemEstoque(
    			getActivity(),
    			(ProgressAppCompatActivity)getActivity(), 
    			this,
    			key);
    	mContainerEstoque.addView(contagemEstoque);
    }
	
	/**
	 * Required by View.OnClickListener; the buttons use their own listeners instead.
	 */
	public void onClick(View view) {
	}

	/**
	 * Fills the description, and the price only when it is above zero, then replaces the rows with
	 * one per saved entry, each under a fresh random key; with no entries, the blank row from
	 * fillLayout stays.
	 */
	private void init() {
		if( mProdutoContagemEstoque != null ) {
			mDescricao.setText(mProdutoContagemEstoque.descricao);
			if( mProdutoContagemEstoque.preco > 0.0 ) {
				mPreco.setText(PedidoUtil.formataNumero(mProdutoContagemEstoque.preco, true));
			}
			if( mProdutoContagemEstoque.listEstoque != null ) {
				if( mProdutoContagemEstoque.listEstoque.size() > 0 ) {
					mContainerEstoque.removeAllViews();
					
					for( EstoqueValidade estoque : mProdutoContagemEstoque.listEstoque ) {
						int key = mRandom.nextInt();
						LayoutContagemEstoque contagem = new LayoutContagemEstoque(
								getActivity(), 
								(ProgressAppCompatActivity)getActivity(), 
								this,
								key);
						contagem.setEstoque(estoque.estoque);
						contagem.setValidade(estoque.validade);
						mContainerEstoque.addView(contagem);
					}
				}
			}
		}
	}

	@Override
	public void onShowQuestionYes(int tag, Object data) {
		if( TAG_REMOVE == tag ) {
			// The question's data is the key sent to onClickDelete; a key that matches no row
			// yields -1, and nothing is removed.
			int position = getPosition((Integer)data);
			if( (position < 0) || (position >= mContainerEstoque.getChildCount()) ) {
				return;
			}
			mContainerEstoque.removeViewAt(position);
		}
	}

	/**
	 * Linear search comparing each row's view tag with the key; returns the container index, or -1
	 * when none matches.
	 */
	private int getPosition(int key) {
    	int childrenCount = mContainerEstoque.getChildCount();
    	for( int i = 0; i < childrenCount; i++ ) {
    		View view = mContainerEstoque.getChildAt(i);
    		if( view instanceof LayoutContagemEstoque ) {
        		LayoutContagemEstoque item = (LayoutContagemEstoque)view; 
    			if( item != null ) {
    				Integer iTag = (Integer)item.getTag();
    				if( iTag == key ) {
    					return i;
    				}
    			}
    		}
    	}
    	return -1;
	}
	
	@Override
	public void onShowQuestionNo(int tag, Object data) {
	}

	@Override
	public void onShowMessage(int tag, Object data) {
		// Only the near-expiry warning continues the save; other messages shown with this fragment
		// as caller end here.
		if( TAG_30_DIA == tag ) {
			salvaSeValidadesEEstoqueValidos();
		}
	}

	/**
	 * The duplicate-date and zero-stock checks, each with its message, then the save; shared by
	 * the add button and the acknowledged near-expiry warning.
	 */
	private void salvaSeValidadesEEstoqueValidos() {
		// A duplicate date is reported before a zero stock, and updateList runs only when both
		// checks pass.
		if( !validaValidadeIgual() ) {
			new ShowMessage(getActivity(), 
					getString(R.string.nao_pode_haver_validades_iguais_para_produto),
					1, null, null);
		} else if( !validaEstoqueZero() ) {
			new ShowMessage(getActivity(),
					getString(R.string.nao_permitido_incluir_estoque_igual_zero),
					1, null, null);
		} else {
			mCaller.updateList(mProdutoContagemEstoque);
			dismiss();
		}
	}

	/**
	 * Returns the hosting activity to ShowMessage and row callers.
	 */
	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void onClickDelete(int tag) {
		// Asks for confirmation with the row's key as data; the answer arrives at
		// onShowQuestionYes with TAG_REMOVE.
		new ShowQuestionYesNo(
				getActivity(), 
				"Deseja remover o registro?", 
				TAG_REMOVE, 
				tag, 
				this);
	}
	
}
