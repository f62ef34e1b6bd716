/*
 * A row view for entering a stock count and an expiry date, inflated from its layout and tagged
 * with the id it was built with. Tapping the date button opens a date picker on today's date, and
 * onDatePickerSelect writes the chosen date to the expiry field as dd/MM/yyyy. A long press on the
 * same button instead asks the caller to delete the row by that id. getContagemEstoque reads both
 * fields back into a value object, or returns null when the row does not qualify.
 */
package br.com.selvinia.lidamob.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.util.DatePickerFragment;
import br.com.selvinia.lidamob.activity.util.IDatePickerFragmentCaller;
import br.com.selvinia.lidamob.business.estoquepdv.EstoquePdvBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LayoutContagemEstoque extends LinearLayout implements IDatePickerFragmentCaller
{
	public EditText edtEstoque;
	public EditText edtValidade;
	public ImageButton btnData;
	
	private ProgressAppCompatActivity activity;
	private Context context;
	private SimpleDateFormat mFormatDate;
	
	private ILayoutContagemEstoqueCaller mCaller;
	private int mId; 

	//region Construtor
	
	//Construtor
	public LayoutContagemEstoque(Context context, ProgressAppCompatActivity activity, ILayoutContagemEstoqueCaller caller, int id) 
	{
        super(context);

        this.activity = activity;
        this.context = context;
		// getInstance returns a DateFormat, which is cast here so applyPattern can force a
		// two-digit day and month and a four-digit year.
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mFormatDate.applyPattern("dd/MM/yyyy");
        mCaller = caller;
        mId = id;
        // The id is stored as the view tag so the row can be found by it, and it is also the value
        // the long press hands back through onClickDelete.
        this.setTag(id);
        
        //Faz a inicializacao propria dos componentes visuais
        init();
    }    

	//Inicializa componentes visuais
	private void init() 
	{
		//Captura o inflater
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Inflar o layout da aplicacao
        View container = mInflater.inflate(R.layout.layout_contagem_estoque, this, true);

		//Referencia os componentes visuais
        edtEstoque = container.findViewById(R.id.edit_estoque);
        edtValidade = container.findViewById(R.id.edit_validade);
        btnData = container.findViewById(R.id.seleciona_data);
        
        btnData.setOnClickListener(new View.OnClickListener() 
    	{	
            @Override
            public void onClick(View v) 
            {
            	// The picker starts on the current date. Its tag argument is null, so
            	// onDatePickerSelect ignores tag and index.
            	Calendar calendar = Calendar.getInstance();
				Date currentTime = new Date();
				calendar.setTime(currentTime);

				//Fragment de select data
				DatePickerFragment fragment = new DatePickerFragment(LayoutContagemEstoque.this, calendar, null);
				// The picker is shown through the hosting activity's support fragment manager,
				// which is why the constructor takes the activity as well as the context.
				fragment.show(activity.getSupportFragmentManager(), "recalculo");
            }
        });	

        btnData.setOnLongClickListener(new View.OnLongClickListener()
        {
			@Override
			public boolean onLongClick(View view)
			{
				mCaller.onClickDelete(mId);
				// Returning true consumes the long press, so no date picker follows on release.
				return true;
			}
        });
	}

	@Override
	public void onDatePickerSelect(Calendar calendar, Object tag, int index)
	{
		edtValidade.setText(mFormatDate.format(calendar.getTime()));
	}

	//endregion

	//region Metodos

	//Preenche o layout com os dados do item
	public void setEstoque(double estoque)
	{
		edtEstoque.setText(PedidoUtil.formataNumero(estoque, false));
	}

	public void setValidade(String validade)
	{
		// A null or empty validade clears the field instead of showing the text "null".
		edtValidade.setText(!TextUtils.isEmpty(validade) ? validade : "");
	}

	public double getEstoque()
	{
		String strEstoque = edtEstoque.getText().toString();
		// Empty input reads as 0, so a blank field counts as zero stock instead of failing to
		// parse.
		return !TextUtils.isEmpty(strEstoque) ? PedidoUtil.desformataNumero(strEstoque) : 0;
	}

	public String getValidade()
	{
		return edtValidade.getText().toString();
	}

	public EstoquePdvBusiness.EstoqueValidade getContagemEstoque(boolean exigirValidade)
	{
		double estoque = getEstoque();
		// Negative stock is rejected, but zero passes, so a blank stock field still yields a
		// result.
		if (estoque >= 0)
		{
			String validade = getValidade();
			// With an empty expiry, exigirValidade true leads to null, while false gives an object
			// whose expiry is an empty string.
			if (!TextUtils.isEmpty(validade))
				return new EstoquePdvBusiness.EstoqueValidade(estoque, validade);
			else if (!exigirValidade)
				return new EstoquePdvBusiness.EstoqueValidade(estoque, "");
		}

		return null;
	}

	//endregion
    
    
}
