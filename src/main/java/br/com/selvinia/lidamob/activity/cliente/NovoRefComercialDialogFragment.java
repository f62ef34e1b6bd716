/*
 * Dialog for creating or editing one commercial reference of a client, with name and phone fields.
 * The host sets mRefComercial, mEditando and mCaller before showing it, and the form is prefilled
 * from mRefComercial when present. Save validates both fields through CadastroBusiness, then calls
 * mCaller.onClickEditar or onClickNovo, depending on mEditando. Delete reports the reference's
 * code only in edit mode, and the dialog closes after a delete or a valid save.
 */
package br.com.selvinia.lidamob.activity.cliente;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.cliente.CadastroBusiness;
import br.com.selvinia.lidamob.model.cliente.ClienteReferenciasComerciais;

import java.text.SimpleDateFormat;

public class NovoRefComercialDialogFragment extends DialogFragment implements View.OnClickListener {

	private SimpleDateFormat mFormatDate;
	private EditText  nome, telefone;
	
	/**
	 * Reference being edited. It must be set whenever mEditando is true, since save and delete
	 * read its code.
	 */
	public ClienteReferenciasComerciais mRefComercial;
	private CadastroBusiness mCadastroBusiness;
	public boolean mEditando;
	public INovoRefComercialCaller mCaller;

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
					
	    // Requested before the dialog's content view is attached, as the window requires.
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.fragment_novo_ref_comercial, container, false);
		fillLayout(rootView);

		return rootView;
	}
	
	private View fillLayout(View view){
		
		
		nome = (EditText)view.findViewById(R.id.edit_text_nome);
		telefone = (EditText)view.findViewById(R.id.edit_text_telefone);

		if(mRefComercial!=null){
			// The getRazaoSocial value is shown in the name field and comes back as the name
			// argument of the callbacks.
			nome.setText(mRefComercial.getRazaoSocial());
			telefone.setText(mRefComercial.getTelefone());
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
				// In create mode there is nothing to delete, so the dialog only closes.
				if (mEditando)
					mCaller.onClickExcluir(mRefComercial.getCodigo());
				close();
			}
		});

		return view;
	}
	
	
	private void close(){
		NovoRefComercialDialogFragment.this.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.details_close) {
			close();
		}
	}

	/**
	 * Both checks run even if the first fails, since each ternary calls isValidaCampo. Any false
	 * result keeps the dialog open and skips mCaller.
	 */
	private void onClickSalvar(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(nome)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(telefone)?isValid:false;

		if (isValid){
			mCaller.onClickNovo(nome.getText().toString(), telefone.getText().toString());
			close();
		}
	}
	
	/**
	 * Runs the same checks as onClickSalvar; a valid form is reported with the code of
	 * mRefComercial.
	 */
	private void onClickEditar(){
		boolean isValid = true;
		isValid = mCadastroBusiness.isValidaCampo(nome)?isValid:false;
		isValid = mCadastroBusiness.isValidaCampo(telefone)?isValid:false;

		if (isValid){
			mCaller.onClickEditar(mRefComercial.getCodigo(), nome.getText().toString(), 
					telefone.getText().toString());
			close();
		}
		
	}
}
