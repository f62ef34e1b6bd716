/*
 * Dialog for creating or editing one bank reference of a client, with fields for bank, branch and
 * phone. The host sets mRefBancaria, mEditando and mCaller before showing it, and the form is
 * prefilled from mRefBancaria when present. Save validates the three fields through
 * CadastroBusiness, then passes them to mCaller.onClickEditar or onClickNovo, depending on
 * mEditando. Delete reports the reference's code only in edit mode, and the dialog closes after a
 * delete or a valid save.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasBancarias;

import java.text.SimpleDateFormat;

public class NovoRefBancariaDialogFragment extends DialogFragment implements View.OnClickListener {

	private SimpleDateFormat mFormatDate;
	private EditText  banco, agencia, telefone;
	
	/**
	 * Reference being edited. It is required when mEditando is true, because save and delete read
	 * its code.
	 */
	public ClienteReferenciasBancarias mRefBancaria;
	private CadastroBusiness mCadastroBusiness;
	public boolean mEditando;
	public INovoRefBancariaCaller mCaller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mCaller and the edit state are not kept when the dialog is recreated, so such a dialog is closed.
		if (mCaller == null)
			dismiss();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCadastroBusiness = CadastroBusiness.getInstance(getActivity());
		mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
		mFormatDate.applyPattern("dd/MM/yyyy");	
					
	    // Must be requested before the dialog attaches its content view, or the window rejects the
	    // feature.
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.fragment_novo_ref_bancaria, container, false);
		fillLayout(rootView);

		return rootView;
	}
	
	private View fillLayout(View view){
		
		
		banco = (EditText)view.findViewById(R.id.edit_text_banco);
		agencia = (EditText)view.findViewById(R.id.edit_text_agencia);
		telefone = (EditText)view.findViewById(R.id.edit_text_telefone);
		// Caps the phone field at 11 characters.
		telefone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
				

		if(mRefBancaria!=null){
			// The reference's getNome value goes into the bank field, and comes back as the first
			// argument of onClickNovo or onClickEditar.
			banco.setText(mRefBancaria.getNome());
			agencia.setText(mRefBancaria.getAgencia());
			telefone.setText(mRefBancaria.getTelefone());
		}

		ImageButton btnSalvar = (ImageButton)view.findViewById(R.id.button_salvar);
		btnSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEditando)
					onClickEditar();
				else
					onClickSalvar();
			}
		});
		
		ImageButton btnExcluir = (ImageButton)view.findViewById(R.id.button_excluir);
		btnExcluir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside edit mode nothing is sent to mCaller; the button just closes the dialog.
				if (mEditando)
					mCaller.onClickExcluir(mRefBancaria.getCodigo());
				close();
			}
		});

		return view;
	}
	
	
	private void close(){
		NovoRefBancariaDialogFragment.this.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.details_close) {
			close();
		}
	}

	/**
	 * Every field's check runs even after a failure, because each ternary calls isValidaCampo. On
	 * any false result the dialog stays open and mCaller is not called.
	 */
	private void onClickSalvar(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(banco)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(agencia)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(telefone)?isValid:false;

		if (isValid){
			mCaller.onClickNovo(banco.getText().toString(), agencia.getText().toString(), telefone.getText().toString());
			close();
		}
	}
	
	/**
	 * Runs the same checks as onClickSalvar; a valid form is reported with the code of
	 * mRefBancaria so the host knows which reference to update.
	 */
	private void onClickEditar(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(banco)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(agencia)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(telefone)?isValid:false;

		if (isValid){
			mCaller.onClickEditar(mRefBancaria.getCodigo(), banco.getText().toString(), agencia.getText().toString(), 
					telefone.getText().toString());
			close();
		}
		
	}
}
